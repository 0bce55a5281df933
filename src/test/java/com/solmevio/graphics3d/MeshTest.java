/*
 * Plain JUnit tests of Mesh, run without the host: merging meshes and their bounds, joining near
 * vertices with optimize, copying, and passing a mode and depth offset to every polygon.
 */
package com.solmevio.graphics3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MeshTest {

  /**
   * One triangle moved along x by the argument, with its second corner at z -50 and u, v bytes 1
   * to 6.
   */
  private static Mesh triangle(final int x) {
    Vertex a = new Vertex(x, 0, 0);
    Vertex b = new Vertex(x + 100, 0, -50);
    Vertex c = new Vertex(x, 100, 0);
    return new Mesh(new Vertex[] {a, b, c},
        new RenderObject[] {new Polygon3V(a, (byte) 1, (byte) 2, b, (byte) 3, (byte) 4, c, (byte) 5, (byte) 6)});
  }

  @Test
  public void meshesMergeShareNearVerticesAndCopy() {
    Mesh mesh = new Mesh(new Mesh[] {triangle(0), triangle(105)});
    assertEquals(6, mesh.getVertices().length);
    assertEquals(2, mesh.getPolygons().length);
    assertEquals(0, mesh.minX());
    // The bounds span both parts: the second triangle starts at 105 and reaches 205, and its z of
    // -50 is the least.
    assertEquals(205, mesh.maxX());
    assertEquals(-50, mesh.minZ());
    assertEquals(100, mesh.maxY());

    // two copies of one triangle: vertices nearer than 10 become one
    Mesh joined = new Mesh(new Mesh[] {triangle(0), triangle(0)});
    joined.optimize();
    assertEquals(3, joined.getVertices().length);
    Polygon3V first = (Polygon3V) joined.getPolygons()[0];
    Polygon3V second = (Polygon3V) joined.getPolygons()[1];
    assertSame(first.a, second.a);
    assertSame(first.c, second.c);

    Texture texture = Texture.createTexture(new int[] {1}, 1, 1);
    joined.setTexture(texture);
    // The copy shares the texture but has its own vertices; its polygon points at the copy's
    // vertex 1, which keeps z -50, and u, v stay as given.
    Mesh copy = joined.copy();
    assertSame(joined.getTexture(), copy.getTexture());
    Polygon3V copied = (Polygon3V) copy.getPolygons()[1];
    assertNotSame(second.b, copied.b);
    assertSame(copy.getVertices()[1], copied.b);
    assertEquals(-50, copied.b.z);
    assertEquals(5, copied.cu);
  }

  @Test
  public void modeAndDepthOffsetReachEveryPolygon() {
    Vertex v = new Vertex(0, 0, 0);
    Polygon4V quad = new Polygon4V(v, (byte) 0, (byte) 0, v, (byte) 0, (byte) 0, v, (byte) 0, (byte) 0, v, (byte) 0, (byte) 0);
    Mesh mesh = new Mesh(new Mesh[] {triangle(0), new Mesh(new Vertex[] {v}, new RenderObject[] {quad})});
    // The merged polygons include a quad built from one vertex used four times, and every polygon
    // gets the mode and the offset.
    mesh.setMode((byte) 3);
    mesh.offsetSz(7);
    assertEquals(3, quad.mode);
    assertEquals(3, ((Polygon3V) mesh.getPolygons()[0]).mode);
    assertEquals(7, quad.sz);
    assertEquals(7, mesh.getPolygons()[0].sz);
  }
}
