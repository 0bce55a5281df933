package com.solmevio.math;

/**
 * 3x4 fixed-point transformation matrix: the rotation part is scaled so that
 * 1.0 is 16384, the translation column m03, m13, m23 is in plain units.
 */
public class Matrix {
    private static final int FP = 14;
    private static final int ONE = 1 << FP;

    public int m00, m01, m02, m03;
    public int m10, m11, m12, m13;
    public int m20, m21, m22, m23;

    public Matrix() {
        setIdentity();
    }

    private void setIdentity() {
        m00 = ONE; m01 = 0; m02 = 0; m03 = 0;
        m10 = 0; m11 = ONE; m12 = 0; m13 = 0;
        m20 = 0; m21 = 0; m22 = ONE; m23 = 0;
    }

    public void set(Matrix m) {
        m00 = m.m00; m01 = m.m01; m02 = m.m02; m03 = m.m03;
        m10 = m.m10; m11 = m.m11; m12 = m.m12; m13 = m.m13;
        m20 = m.m20; m21 = m.m21; m22 = m.m22; m23 = m.m23;
    }

    /**
     * this = this x m
     */
    public void mul(Matrix m) {
        int r00 = row(m00, m01, m02, m.m00, m.m10, m.m20);
        int r01 = row(m00, m01, m02, m.m01, m.m11, m.m21);
        int r02 = row(m00, m01, m02, m.m02, m.m12, m.m22);
        int r10 = row(m10, m11, m12, m.m00, m.m10, m.m20);
        int r11 = row(m10, m11, m12, m.m01, m.m11, m.m21);
        int r12 = row(m10, m11, m12, m.m02, m.m12, m.m22);
        int r20 = row(m20, m21, m22, m.m00, m.m10, m.m20);
        int r21 = row(m20, m21, m22, m.m01, m.m11, m.m21);
        int r22 = row(m20, m21, m22, m.m02, m.m12, m.m22);
        translate(m.m03, m.m13, m.m23);
        m00 = r00; m01 = r01; m02 = r02;
        m10 = r10; m11 = r11; m12 = r12;
        m20 = r20; m21 = r21; m22 = r22;
    }

    /**
     * this = this x translation(x, y, z): moves along the matrix's own axes.
     */
    public void translate(int x, int y, int z) {
        m03 += row(m00, m01, m02, x, y, z);
        m13 += row(m10, m11, m12, x, y, z);
        m23 += row(m20, m21, m22, x, y, z);
    }

    /**
     * Makes this a rotation about the x axis, in degrees.
     */
    public void setRotX(int angle) {
        int sin = MathUtils.sin(angle);
        int cos = MathUtils.cos(angle);
        setIdentity();
        m11 = cos; m12 = -sin;
        m21 = sin; m22 = cos;
    }

    private static int row(int a0, int a1, int a2, int b0, int b1, int b2) {
        return (int) (((long) a0 * b0 + (long) a1 * b1 + (long) a2 * b2) >> FP);
    }
}
