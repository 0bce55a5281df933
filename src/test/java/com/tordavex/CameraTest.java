/*
 * Checks a camera that follows a target matrix: set2 jumps straight to the target plus an offset
 * turned with it, while set takes the target's m03 at once and eases the rotation over elapsed
 * time. The matrix from getCamera is updated in place, so it is read again after each call without
 * being fetched anew.
 */
package com.tordavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solmevio.math.MathUtils;
import com.solmevio.math.Matrix;

import org.junit.Test;

public class CameraTest {

  private static Matrix target(final int degrees, final int x, final int z) {
    Matrix m = new Matrix();
    m.setRotX(degrees);
    m.m03 = x;
    m.m23 = z;
    return m;
  }

  @Test
  public void set2JumpsToTheTargetAndTheOffsetsMoveTheCamera() {
    Camera camera = new Camera();
    camera.set2(target(0, 1000, 2000));
    Matrix c = camera.getCamera();
    // An offset of 500, 1400 and 1000 from the unrotated target, with a tilt of -8 degrees about
    // x.
    assertEquals(1500, c.m03);
    assertEquals(1400, c.m13);
    assertEquals(3000, c.m23);
    assertEquals(MathUtils.cos(-8), c.m11);
    assertEquals(-MathUtils.sin(-8), c.m12);

    camera.addX(100);
    camera.addY(-400);
    camera.addZ(500);
    camera.addAngle(8);
    camera.set2(target(0, 1000, 2000));
    assertEquals(1600, c.m03);
    assertEquals(1000, c.m13);
    assertEquals(3500, c.m23);
    // The offsets now total 600, 1000 and 1500, and the angle of -8 plus 8 leaves no tilt.
    assertEquals(0, c.m12);

    // the offset turns with the target
    camera.set2(target(90, 0, 0));
    // Turned a quarter about x, the offset's y of 1000 becomes z and its z of 1500 becomes minus
    // y.
    assertEquals(600, c.m03);
    assertEquals(-1500, c.m13);
    assertEquals(1000, c.m23);
  }

  private static long follow(final Camera camera, final Matrix target, final int frames, final int frameTime)
      throws InterruptedException {
    long start = System.currentTimeMillis();
    for (int i = 0; i < frames; i++) {
      Thread.sleep(frameTime);
      int before = camera.tmpPos.m12;
      camera.set(target);
      Matrix pos = camera.tmpPos;
      assertEquals(target.m03, pos.m03);
      // Each frame the row must move toward the target without passing it, and keep a length near
      // 16384.
      assertTrue("no overshoot", pos.m12 <= before && pos.m12 >= target.m12);
      double length = Math.sqrt((double) pos.m10 * pos.m10 + (double) pos.m11 * pos.m11 + (double) pos.m12 * pos.m12);
      assertEquals(16384, length, 100);
    }
    return System.currentTimeMillis() - start;
  }

  /**
   * The share of the gap that is left, as a rate per second.
   */
  private static double rate(final int gapBefore, final int gapAfter, final long millis) {
    // A gap halved in 1386 ms gives ln 2 times 1000 over 1386, about 0.5 per second.
    return -Math.log((double) gapAfter / gapBefore) * 1000 / millis;
  }

  @Test
  public void setEasesTheRotationAtTheSamePaceAtFewAndManyFramesAndNeverOvershoots() throws Exception {
    Camera camera = new Camera();
    camera.set(target(0, 0, 0));
    Matrix target = target(10, 700, 0);
    int gap = target.m12;
    long time = follow(camera, target, 4, 250);
    int gapFew = target.m12 - camera.tmpPos.m12;
    double few = rate(gap, gapFew, time);
    time = follow(camera, target, 50, 20);
    // Four long frames and fifty short ones must give the same rate, so the easing depends on
    // elapsed time, not on the frame count.
    double many = rate(gapFew, target.m12 - camera.tmpPos.m12, time);
    assertEquals(0.5, few, 0.15);
    assertEquals(few, many, 0.15);

    // below half a frame a second it reaches the target at once, but for the rows' renormalisation
    follow(camera, target, 1, 2100);
    assertEquals(target.m12, camera.tmpPos.m12, 40);
    assertEquals(target.m11, camera.tmpPos.m11, 40);
  }
}
