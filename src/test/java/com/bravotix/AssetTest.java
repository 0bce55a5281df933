/*
 * Checks how Asset loads and caches textures and meshes, run in the headless host so that resource
 * paths resolve against the MIDlet's class path. A repeated request for a cached path returns the
 * same object. The last test ties how long entries stay to Main.precache, remove, clear and
 * removeMeshes, and leaves that static false for later tests in the same host.
 */
package com.bravotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.demo.InHost;
import com.demo.Main;
import com.solmevio.graphics3d.Mesh;
import com.solmevio.graphics3d.Polygon3V;
import com.solmevio.graphics3d.Polygon4V;
import com.solmevio.graphics3d.RenderObject;
import com.solmevio.graphics3d.Texture;
import com.solmevio.graphics3d.Vertex;
import com.solmevio.input.LoaderObj;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InHost.class)
public class AssetTest {
  /**
   * The expected first pixel of /logo.png, compared as a whole int with its alpha byte included.
   */
  private static final int LOGO = 0xFF2060C8;

  @Test
  public void texturesLoadOnceFromPngAndAreMadeFromImagesPixelsOrCopies() throws Exception {
    Asset asset = new Asset();
    Texture logo = asset.getTexture("/logo.png");
    assertEquals(64, logo.getWidth());
    assertEquals(LOGO, logo.getPixels()[0]);
    // The one-argument call and the call with true both return the first object, so the flag makes
    // no second entry for a path already loaded.
    assertSame(logo, asset.getTexture("/logo.png"));
    assertSame(logo, asset.getTexture("/logo.png", true));
    assertTrue(logo.getPerspectiveCorrection());
    // a missing file gives no texture, and is not cached
    assertNull(asset.getTexture("/missing.png"));
    assertNull(asset.getTexture("/missing.png", true));
    // Passes only if prepareTexture returns normally for a path that gives no texture.
    asset.prepareTexture("/missing.png");

    asset.prepareTexture("/dark.png");
    assertSame(asset.getTexture("/dark.png"), asset.getTexture("/dark.png", false));

    Texture fromImage = Texture.createTexture(Image.createImage("/serverside.png"));
    assertEquals(32, fromImage.getHeight());
    Texture fromPixels = Texture.createTexture(new int[] {1, 2, 3, 4}, 2, 2);
    // The copy owns its pixels: writing 9 into it leaves the source's first pixel at 1.
    Texture copy = Texture.createCopyTexture(fromPixels);
    copy.getPixels()[0] = 9;
    assertEquals(1, fromPixels.getPixels()[0]);
    assertEquals(2, copy.getWidth());
  }

  @Test
  public void objModelsGiveVerticesUvTrianglesQuadsAndOneMeshAnObject() throws Exception {
    Asset asset = new Asset();
    Mesh cube = asset.getMesh("/cube.obj", 100, 100, 100, 16);
    assertSame(cube, asset.getMesh("/cube.obj", 100, 100, 100, 16));
    assertEquals(8, cube.getVertices().length);
    assertEquals(-100, cube.minX());
    assertEquals(100, cube.maxZ());
    RenderObject[] polygons = cube.getPolygons();
    assertEquals(7, polygons.length);
    // the file's order reversed, u and v in texels of a 16 wide texture
    Polygon3V front = (Polygon3V) polygons[0];
    Vertex[] v = cube.getVertices();
    assertSame(v[2], front.a);
    assertSame(v[0], front.c);
    assertEquals(5, front.au);
    assertEquals(5, front.av);
    Polygon4V right = (Polygon4V) polygons[2];
    assertSame(v[2], right.a);
    assertSame(v[1], right.d);
    assertEquals(13, right.au);

    // getMeshes splits one OBJ file into its named parts, here three, and the second of them is
    // named frame2.
    Mesh[] frames = asset.getMeshes("/morph.obj", 1, 1, 1, 16);
    assertEquals(3, frames.length);
    assertEquals("frame2", frames[1].getName());
    assertEquals(100, frames[1].minX());
    // Vertex indices are local to each part: frames[1]'s first vertex is the last corner of its
    // first triangle.
    assertSame(frames[1].getVertices()[0], ((Polygon3V) frames[1].getPolygons()[0]).c);
    // LoaderObj.load reads the same file as one mesh of 9 vertices instead of splitting it.
    assertEquals(9, LoaderObj.load("/morph.obj", 1, 1, 1, 16).getVertices().length);

    // faces with no texture coordinates take texel (0, 0)
    RenderObject[] plain = asset.getMesh("/plain.obj", 1, 1, 1, 16).getPolygons();
    assertEquals(2, plain.length);
    assertEquals(0, ((Polygon3V) plain[1]).bu);
    assertEquals(0, ((Polygon3V) plain[1]).bv);
  }

  @Test
  public void binaryModelsGiveMeshesWithTextureChanges() throws Exception {
    Asset asset = new Asset();
    Mesh[] meshes = asset.getMeshes_iceberg("/model.bin", 100, 100, 100);
    assertSame(meshes, asset.getMeshes_iceberg("/model.bin", 100, 100, 100));
    assertEquals(1, meshes.length);
    assertEquals(-200, meshes[0].minX());
    RenderObject[] polygons = meshes[0].getPolygons();
    assertEquals(2, polygons.length);
    // Each quad keeps its own texture index, 0 then 1, which selects a texture from the mesh's
    // MultyTexture.
    assertEquals(0, ((Polygon4V) polygons[0]).tex);
    assertEquals(1, ((Polygon4V) polygons[1]).tex);
    assertSame(meshes[0].getVertices()[3], ((Polygon4V) polygons[0]).a);
    assertNull(asset.getMeshes_iceberg("/missing.bin", 1, 1, 1));
  }

  @Test
  public void theCacheKeepsTexturesWhilePrecacheIsOnAndForgetsOnRemoveOrClear() throws Exception {
    Asset asset = new Asset();
    Texture logo = asset.getTexture("/logo.png");
    // With precache on, remove leaves the entry in place and the next request returns the same
    // texture.
    Main.precache = true;
    asset.remove("/logo.png");
    assertSame(logo, asset.getTexture("/logo.png"));
    Main.precache = false;
    // With precache off, remove drops the entry and sets the texture's pixels to null; the next
    // request then builds a new Texture.
    asset.remove("/logo.png");
    assertNull(logo.getPixels());
    Texture again = asset.getTexture("/logo.png");
    assertNotSame(logo, again);

    asset.clear();
    assertNotSame(again, asset.getTexture("/logo.png"));

    Mesh[] meshes = asset.getMeshes_iceberg("/model.bin", 1, 1, 1);
    // removeMeshes nulls the cached array's entries in place, so a caller still holding that array
    // sees null meshes, and the next call builds a new array.
    asset.removeMeshes("/model.bin");
    assertNull(meshes[0]);
    assertNotSame(meshes, asset.getMeshes_iceberg("/model.bin", 1, 1, 1));
  }
}
