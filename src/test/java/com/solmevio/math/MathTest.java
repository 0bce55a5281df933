/*
 * Exercises fixed-point math, where 16384 stands for one in matrices and trigonometry and 4096 for
 * one in several vector results. Each case pins exact integers, so any change of rounding or scale
 * shows up here.
 */
package com.solmevio.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solmevio.graphics3d.Vertex;

import org.junit.Test;

public class MathTest {

  private static Matrix rotX(final int degrees) {
    Matrix m = new Matrix();
    m.setRotX(degrees);
    return m;
  }

  @Test
  public void matricesMultiplyInOrderTranslateAlongTheirAxesAndRotateAboutX() {
    Matrix up = new Matrix();
    up.translate(0, 100, 0);
    Matrix a = new Matrix();
    a.set(up);
    // mul multiplies on the right, so the translation of up stays in y while the rotation fills
    // the rotation block.
    a.mul(rotX(90));
    assertEquals(100, a.m13);
    assertEquals(0, a.m23);
    assertEquals(-16384, a.m12);
    Matrix b = rotX(90);
    // With the rotation on the left, the y translation of 100 is turned into z.
    b.mul(up);
    assertEquals(0, b.m13);
    assertEquals(100, b.m23);

    Matrix half = rotX(90);
    half.mul(rotX(90));
    assertEquals(-16384, half.m11);
    assertEquals(-16384, half.m22);
    // Two quarter turns make a half turn: cos 180 is -16384 and sin 180 is 0.
    assertEquals(0, half.m12);

    Vertex v = new Vertex(0, 100, 0);
    b.m03 = 7;
    // setRotX is expected to drop the earlier translations, both the 7 and the 100 in z, so the
    // vertex is only rotated from y 100 to z 100.
    b.setRotX(90);
    v.transform(b);
    assertEquals(0, v.sx);
    assertEquals(0, v.sy);
    assertEquals(100, v.rz);
  }

  @Test
  public void vectorsAddScaleCrossAndTransform() {
    Vector3D v = new Vector3D(3, 4, 0);
    assertEquals(5, v.length());
    assertEquals(25, v.lengthSquared());
    v.add(new Vector3D(1, 1, 1));
    v.sub(new Vector3D(0, 1, 1));
    v.mul(3);
    v.div(2);
    // Traced: (3,4,0) plus (1,1,1) minus (0,1,1) is (4,4,0), times 3 is (12,12,0), halved is
    // (6,6,0).
    assertEquals("6 6 0", v.toString());
    assertEquals(36, v.dot(new Vector3D(1, 5, 9)));
    assertEquals(72, v.distanceSquared(new Vector3D()));
    assertEquals(0, v.cos(new Vector3D(0, 0, 1)), 0.001);

    Vector3D cross = new Vector3D();
    // The product 4096 times 4096 is shifted right by 12, leaving a unit z of 4096.
    cross.cross(new Vector3D(4096, 0, 0), new Vector3D(0, 4096, 0), 12);
    assertEquals("0 0 4096", cross.toString());
    cross.lerp(new Vector3D(0, 0, 0), new Vector3D(100, 200, 300), 2048);
    assertEquals("50 100 150", cross.toString());
    cross.invert();
    // Inverted to (-50,-100,-150), then a quarter turn about x makes the new y minus the old z and
    // the new z the old y.
    cross.mul(rotX(90));
    assertEquals("-50 150 -100", cross.toString());
  }

  @Test
  public void anglesWrapAndTrigonometryIsScaledBy16384() {
    assertEquals(16384, MathUtils.sin(90));
    assertEquals(-16384, MathUtils.sin(-90));
    assertEquals(16384, MathUtils.cos(720));
    assertEquals(330, MathUtils.fixDegree(-30));
    assertEquals(0.5f, MathUtils.invSqrt(4), 0.002f);
    // clockwise from +y, counted down from 360
    assertEquals(0, MathUtils.getAnglez(0, 1, 0, 0));
    assertEquals(90, MathUtils.getAnglez(-1, 0, 0, 0));
    assertEquals(180, MathUtils.getAnglez(0, -1, 0, 0));
    assertEquals(270, MathUtils.getAnglez(1, 0, 0, 0));
    assertEquals(315, MathUtils.getAnglez(1, 1, 0, 0));
    // atan2 answers by quadrant from +y
    assertEquals(0f, MathUtils.atan2(1, 0), 0f);
    // A zero delta makes these exact: a quarter turn is 1.58 and a half turn 3.16, coarser than pi
    // over 2 and pi.
    assertEquals(1.58f, MathUtils.atan2(0, 1), 0f);
    assertEquals(-1.58f, MathUtils.atan2(0, -1), 0f);
    assertEquals(3.16f, MathUtils.atan2(-1, 0), 0f);
  }

  @Test
  public void normalsDistancesAndPointsInPolygons() {
    Vector3D a = new Vector3D(0, 0, 0);
    Vector3D b = new Vector3D(10, 0, 0);
    Vector3D c = new Vector3D(10, 10, 0);
    Vector3D d = new Vector3D(0, 10, 0);
    Vector3D normal = MathUtils.createNormal(a, b, c);
    assertEquals("0 0 4096", normal.toString());

    assertEquals(25, MathUtils.distanceToLine(new Vector3D(5, 5, 0), a, b));
    // Distances are squared, and a point beyond b or behind a is measured to that end: 5 squared
    // plus 5 squared is 50.
    assertEquals(50, MathUtils.distanceToLine(new Vector3D(15, 5, 0), a, b));
    assertEquals(25, MathUtils.distanceToRay(new Vector3D(-5, 0, 0), a, b));

    Vector3D inside = new Vector3D(7, 2, 0);
    Vector3D outside = new Vector3D(2, 7, 0);
    assertTrue(MathUtils.isPointOnPolygon(inside, a, b, c, normal));
    // (7,2) lies below the diagonal from a to c, inside the triangle; (2,7) lies above it, inside
    // only the square.
    assertFalse(MathUtils.isPointOnPolygon(outside, a, b, c, normal));
    assertTrue(MathUtils.isPointOnPolygon(outside, a, b, c, d, normal));
    assertFalse(MathUtils.isPointOnPolygon(new Vector3D(12, 5, 0), a, b, c, d, normal));
    // in screen order, counter-clockwise with y down
    assertTrue(MathUtils.isPointOnPolygon(2, 7, 0, 0, 0, 10, 10, 10, 1));
    // The last argument must agree with the winding: 0 rejects the point that 1 accepts, and the
    // reversed corner order needs -1.
    assertFalse(MathUtils.isPointOnPolygon(2, 7, 0, 0, 0, 10, 10, 10, 0));
    assertTrue(MathUtils.isPointOnPolygon(2, 7, 10, 10, 0, 10, 0, 0, -1));
    assertTrue(MathUtils.isPointOnPolygon(9, 1, 0, 0, 0, 10, 10, 10, 10, 0, 1));
  }
}
