/*
 * Renders meshes and sprites into Graphics3D buffers inside the host and checks single pixels,
 * masked to RGB. The tests cover the visible sides of a loaded cube, texture indices per polygon,
 * depth order, an untextured mesh, perspective division steps, culling, projection arithmetic and
 * additive sprites. Most scenes use the quadrants texture, so a pixel's colour tells which part of
 * the texture reached it; a new buffer is all 0.
 */
package com.solmevio.graphics3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravotix.Asset;
import com.demo.InHost;
import com.solmevio.math.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InHost.class)
public class RenderTest {
  private static final int RED = 0xFF0000;
  private static final int GREEN = 0x00FF00;
  private static final int BLUE = 0x0000FF;
  private static final int SIZE = 256;
  private static final int CENTRE = SIZE / 2;

  /**
   * A 16 x 16 texture: red, green, blue and yellow quadrants.
   */
  private static Texture quadrants() {
    int[] pixels = new int[256];
    for (int i = 0; i < pixels.length; i++) {
      // u is the low four bits of the index and v the rest, so rows 0 to 7 hold red then green and
      // rows 8 to 15 blue then yellow.
      int u = i & 15;
      int v = i >> 4;
      pixels[i] = v < 8 ? (u < 8 ? RED : GREEN) : (u < 8 ? BLUE : 0xFFFF00);
    }
    return Texture.createTexture(pixels, 16, 16);
  }

  /**
   * Identity rotation, with the translation set directly because that column is in plain units.
   */
  private static Matrix at(final int x, final int z) {
    Matrix matrix = new Matrix();
    matrix.m03 = x;
    matrix.m23 = z;
    return matrix;
  }

  private static Graphics3D render(final Mesh mesh, final Matrix matrix) {
    Graphics3D g = new Graphics3D(SIZE, SIZE);
    MeshImage image = new MeshImage(mesh);
    image.setMatrix(matrix);
    assertTrue(image.isVisible(0, 0, SIZE, SIZE));
    image.render(g);
    return g;
  }

  private static int pixel(final Graphics3D g, final int x, final int y) {
    return g.display[x + y * g.width] & 0xFFFFFF;
  }

  /**
   * A square of side 2 x size facing +z, its vertices in the order that the loaders give.
   */
  private static Polygon4V square(final int z, final int size, final int u) {
    // All four corners use texel (u, 4), so the square shows one colour: u 0 gives red, u 12
    // green.
    return new Polygon4V(new Vertex(-size, size, z), (byte) u, (byte) 4, new Vertex(size, size, z), (byte) u, (byte) 4,
        new Vertex(size, -size, z), (byte) u, (byte) 4, new Vertex(-size, -size, z), (byte) u, (byte) 4);
  }

  private static Mesh mesh(final Polygon4V[] polygons) {
    Vertex[] vertices = new Vertex[polygons.length * 4];
    for (int i = 0; i < polygons.length; i++) {
      vertices[i * 4] = polygons[i].a;
      vertices[i * 4 + 1] = polygons[i].b;
      vertices[i * 4 + 2] = polygons[i].c;
      vertices[i * 4 + 3] = polygons[i].d;
    }
    Mesh mesh = new Mesh(vertices, polygons);
    mesh.setTexture(quadrants());
    return mesh;
  }

  @Test
  public void aTexturedObjCubeShowsTheSidesThatFaceTheEye() throws Exception {
    Mesh cube = new Asset().getMesh("/cube.obj", 100, 100, 100, 16);
    Texture texture = quadrants();
    cube.setTexture(texture);
    for (int pass = 0; pass < 2; pass++) {
      // Pass 0 draws affine and pass 1 with perspective correction; both must give the same
      // pixels.
      texture.setPerspectiveCorrection(pass == 1);
      // the front face from x = -400 to -200 at z = -300, the right face from z = -300 to -500
      Graphics3D g = render(cube, at(-300, -400));
      // The front face lies at z -300, where x -400 projects to 128 - 400 x 150 / 450, about -5,
      // and x -200 to about 61, so column 30 is red. The right face runs back to z -500, where it
      // projects to about 82, covering column 72. The top edge projects to row 95, so row 60 stays
      // empty.
      assertEquals(RED, pixel(g, 30, CENTRE));
      assertEquals(GREEN, pixel(g, 72, CENTRE));
      assertEquals(0, pixel(g, 100, CENTRE));
      assertEquals(0, pixel(g, 30, 60));
      for (int i = 0; i < g.display.length; i++) {
        assertTrue(pixel(g, i % SIZE, i / SIZE) != BLUE);
      }
    }
  }

  @Test
  public void aBinaryModelDrawsEachPolygonWithTheTextureThatItsIndexNames() throws Exception {
    Mesh mesh = new Asset().getMeshes_iceberg("/model.bin", 100, 100, 100)[0];
    MultyTexture textures = new MultyTexture(Texture.createTexture(new int[] {RED}, 1, 1));
    textures.textures = new Texture[] {textures.textures[0], Texture.createTexture(new int[] {GREEN}, 1, 1)};
    mesh.setTexture(textures);
    // Each polygon's tex picks from the MultyTexture array: 0 the red texel, 1 the green one.
    Graphics3D g = render(mesh, at(0, -300));
    assertEquals(RED, pixel(g, 95, CENTRE));
    assertEquals(GREEN, pixel(g, 160, CENTRE));
  }

  @Test
  public void theNearerOfTwoOverlappingPolygonsIsSeen() {
    Polygon4V near = square(-100, 50, 0);
    Polygon4V far = square(-300, 100, 12);
    // The near square reaches 50 x 150 / 250 = 30 pixels either side of centre and the far one 100
    // x 150 / 450 = 33; both cover the centre, and either polygon order must leave the near, red
    // one on top.
    assertEquals(RED, pixel(render(mesh(new Polygon4V[] {near, far}), new Matrix()), CENTRE, CENTRE));
    assertEquals(RED, pixel(render(mesh(new Polygon4V[] {far, near}), new Matrix()), CENTRE, CENTRE));
  }

  @Test
  public void aMeshWithoutATextureDrawsNothing() {
    Mesh mesh = mesh(new Polygon4V[] {square(-100, 50, 0)});
    // With no texture set, render leaves the buffer at 0.
    mesh.setTexture();
    assertEquals(0, pixel(render(mesh, new Matrix()), CENTRE, CENTRE));
  }

  @Test
  public void perspectiveTexturingFillsTheSameSpansWhateverItsDivisionStep() {
    // mode 0 divides by depth every alpha pixels, 0 for only at each span's ends
    int[] alphas = {24, 0, 10, 32};
    int[] expected = null;
    for (int i = 0; i < alphas.length; i++) {
      Graphics3D g = new Graphics3D(64, 64);
      // With a one-texel texture every covered pixel is red, so equal buffers mean the same spans
      // were filled at each step; the first buffer is kept and compared with the rest.
      Texturing.paintPers(g, Texture.createTexture(new int[] {RED}, 1, 1), new Vertex(4, 4, -100), 0, 0,
          new Vertex(60, 8, -100), 255, 0, new Vertex(8, 60, -100), 0, 255, 0, (byte) 0, alphas[i]);
      if (expected == null) {
        expected = g.display;
      } else {
        assertArrayEquals(expected, g.display);
      }
    }
  }

  @Test
  public void polygonsAreVisibleOnlyOnScreenInFrontOfTheEyeAndFacingIt() {
    Mesh mesh = mesh(new Polygon4V[] {square(0, 50, 0)});
    Polygon4V quad = (Polygon4V) mesh.getPolygons()[0];
    Graphics3D g = new Graphics3D(SIZE, SIZE);
    mesh.project(g, at(0, -100));
    // The square, 30 pixels either side of centre, spans columns 98 to 158, so it shows on the
    // full screen but not in the 0 to 50 corner.
    assertTrue(quad.isVisible(0, 0, SIZE, SIZE));
    assertFalse(quad.isVisible(0, 0, 50, 50));

    Matrix turned = at(0, -100);
    Matrix half = new Matrix();
    // Half a turn about x makes the square face away from the eye; at z +100 it lies behind the
    // eye. In both cases isVisible is false.
    half.setRotX(180);
    turned.mul(half);
    mesh.project(g, turned);
    assertFalse(quad.isVisible(0, 0, SIZE, SIZE));

    mesh.project(g, at(0, 100));
    assertFalse(quad.isVisible(0, 0, SIZE, SIZE));
  }

  @Test
  public void projectionScalesByDepthAboutTheCentre() {
    Graphics3D g = new Graphics3D(SIZE, 128);
    Vertex v = new Vertex(0, 0, 0);
    // At z -150 the factor is 150 / 300, so x 30 lands 15 right of centre; at z -600 it is 150 /
    // 750, so 50 becomes 10, and sy goes up the screen to 64 - 10.
    g.transformAndProjectVertices(new Vertex[] {v}, at(30, -150));
    assertEquals(CENTRE + 15, v.sx);
    assertEquals(64, v.sy);
    assertEquals(-150, v.rz);
    v.set2(50, 50, -600);
    g.project(v);
    assertEquals(CENTRE + 10, v.sx);
    assertEquals(64 - 10, v.sy);
    // at and behind the eye
    v.set2(30, 30, 150);
    // These calls take the branch for rz at or above zero, which does no division by depth; the
    // test only checks that they return.
    g.project(v);
    v.set2(30, 30, 1000);
    g.project(v);
  }

  @Test
  public void spritesAddTheirTexelsWhereTheyAreProjected() {
    Graphics3D g = new Graphics3D(SIZE, SIZE);
    for (int i = 0; i < g.display.length; i++) {
      g.display[i] = 0xF01010;
    }
    int[] pixels = new int[256];
    for (int i = 0; i < pixels.length; i++) {
      pixels[i] = 0x804020;
    }
    SpriteAdd sprite = new SpriteAdd(Texture.createTexture(pixels, 16, 16), SpriteAdd.FP, 0, 0, -150);
    sprite.project(g, new Matrix());
    assertTrue(sprite.isVisible(0, 0, SIZE, SIZE));
    sprite.render(g, null);
    // 16 x 16 at half size, standing on the centre: channels added, saturated at 0xff
    assertEquals(0xFF5030, pixel(g, CENTRE, CENTRE - 4));
    // At this depth the sprite is 16 x 150 / 300 = 8 pixels across, so 4 rows below the centre and
    // 6 columns to its right are untouched.
    assertEquals(0xF01010, pixel(g, CENTRE, CENTRE + 4));
    assertEquals(0xF01010, pixel(g, CENTRE + 6, CENTRE - 4));

    SpriteAdd behind = new SpriteAdd(Texture.createTexture(pixels, 16, 16), SpriteAdd.FP, 0, 0, 2000);
    behind.project(g, new Matrix());
    assertFalse(behind.isVisible(0, 0, SIZE, SIZE));
  }

  private static Graphics3D drawn(final SpriteAdd sprite) {
    Graphics3D g = new Graphics3D(SIZE, SIZE);
    sprite.project(g, new Matrix());
    sprite.render(g, null);
    return g;
  }

  @Test
  public void spritesScaleMirrorAndOffset() {
    // near its bottom the sprite shows the blue (left) and yellow (right) quadrants, lowest bits dropped
    SpriteAdd sprite = new SpriteAdd(quadrants(), SpriteAdd.FP, 0, 0, -150);
    Graphics3D g = drawn(sprite);
    assertEquals(0x0000FE, pixel(g, CENTRE - 2, CENTRE - 2));
    assertEquals(0, pixel(g, CENTRE + 6, CENTRE - 2));
    // Mirrored across, the pixel left of centre shows the yellow quadrant.
    sprite.setMirror(true, false);
    assertEquals(0xFEFE00, pixel(drawn(sprite), CENTRE - 2, CENTRE - 2));
    sprite.setMirror(false, false);
    // At double scale the sprite is 16 pixels wide, so 6 right of centre still lies on its yellow
    // quadrant.
    sprite.setScale(SpriteAdd.FP * 2);
    assertEquals(0xFEFE00, pixel(drawn(sprite), CENTRE + 6, CENTRE - 2));
    sprite.setScale(SpriteAdd.FP);
    sprite.setOffset(8, 0);
    g = drawn(sprite);
    assertEquals(0, pixel(g, CENTRE - 2, CENTRE - 2));
    assertEquals(0xFEFE00, pixel(g, CENTRE + 6, CENTRE - 2));

    // made from a texture alone, a sprite is at full scale
    SpriteAdd plain = new SpriteAdd(quadrants());
    plain.setPosition(0, 0, -150);
    assertEquals(0x0000FE, pixel(drawn(plain), CENTRE - 2, CENTRE - 2));
  }
}
