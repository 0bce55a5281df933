/*
 * Renders a mesh with the Morphing of /morph.obj for up to two seconds. It follows the first
 * vertex's x to see positions between frames and the step back from the last frame to the first.
 */
package com.solmevio.graphics3d;

import static org.junit.Assert.assertTrue;

import com.bravotix.Asset;
import com.demo.InHost;
import com.solmevio.math.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InHost.class)
public class MorphingTest {

  @Test
  public void aMorphingMovesTheVerticesThroughTheFramesAndBackToTheFirst() throws Exception {
    Asset asset = new Asset();
    Mesh mesh = asset.getMeshes("/morph.obj", 1, 1, 1, 16)[0];
    mesh.setTexture(Texture.createTexture(new int[] {1}, 1, 1));
    MeshImage image = new MeshImage(mesh, asset.getMorphing("/morph.obj", 1, 1, 1));
    Matrix matrix = new Matrix();
    matrix.m23 = -300;
    image.setMatrix(matrix);
    Graphics3D g = new Graphics3D(64, 64);
    Vertex first = mesh.getVertices()[0];

    // frames at x = 0, 100 and 200: a round of the three takes a few tenths of a second
    boolean between = false;
    boolean forward = false;
    boolean backToFirst = false;
    int last = first.x;
    // Morphing spends 100 ms on each frame, so one round of three frames lasts 300 ms and two
    // seconds hold several rounds.
    long end = System.currentTimeMillis() + 2000;
    while (System.currentTimeMillis() < end && !backToFirst) {
      image.isVisible(0, 0, 64, 64);
      image.render(g);
      int x = first.x;
      between |= x % 100 != 0;
      // forward needs x above 150 and still rising, so backToFirst can only come from the wrap
      // from the last frame to the first, with x falling below 50.
      forward |= x > 150 && x > last;
      backToFirst |= forward && x < last && x < 50;
      last = x;
      Thread.sleep(3);
    }
    assertTrue(between);
    assertTrue(backToFirst);
  }
}
