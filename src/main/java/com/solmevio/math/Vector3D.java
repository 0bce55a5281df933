/*
 * Holds a mutable integer 3D vector whose methods change it in place, mixing plain integer math
 * with fixed-point steps. Interpolation uses 12 fractional bits, so 4096 means 1.0. Matrix
 * transforms treat the 3x3 entries as having 14 fractional bits and add the translation column
 * unscaled. Square roots come from MathUtils.invSqrt.
 */
package com.solmevio.math;

public final class Vector3D {
    public int x, y, z;

    public Vector3D() {
    }

    public Vector3D(final int x, final int y, final int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3D(final Vector3D v) {
        set(v);
    }

    public void set(final Vector3D v) {
        x = v.x;
        y = v.y;
        z = v.z;
    }

    public void set(final int x, final int y, final int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void add(final Vector3D v) {
        x += v.x;
        y += v.y;
        z += v.z;
    }

    public void sub(final Vector3D v) {
        x -= v.x;
        y -= v.y;
        z -= v.z;
    }

    public void add(final int x, final int y, final int z) {
        this.x += x;
        this.y += y;
        this.z += z;
    }

    /**
     * Integer division truncates toward zero, and a zero scalar throws ArithmeticException.
     */
    public void div(final int scalar) {
        x /= scalar;
        y /= scalar;
        z /= scalar;
    }

    public void mul(final int scalar) {
        x *= scalar;
        y *= scalar;
        z *= scalar;
    }

    public void invert() {
        x = -x;
        y = -y;
        z = -z;
    }

    /**
     * Takes the reciprocal of the inverse square root of the squared length, then truncates it to
     * an int.
     */
    public int length() {
        return (int) (1 / MathUtils.invSqrt(x * x + y * y + z * z));
    }

    public int lengthSquared() {
        return x * x + y * y + z * z;
    }

    /**
     * The squares are summed as longs so that large differences don't overflow, but each
     * difference is still an int subtraction.
     */
    public long distanceSquared(final Vector3D v) {
        final int x = this.x - v.x;
        final int y = this.y - v.y;
        final int z = this.z - v.z;
        return ((long) x * x) + ((long) y * y) + ((long) z * z);
    }

    /**
     * Scales by length/|v|. The compound float assignments truncate each product back to int. For
     * example, (3,4,0) set to length 10 scales by about 2, giving roughly (6,8,0).
     */
    public void setLength(final int length) {
        final int squaredLength = (x * x) + (y * y) + (z * z);
        // A vector that already has the requested length is left untouched.
        if (squaredLength == length * length) {
            return;
        }
        final float invSqrt = MathUtils.invSqrt(squaredLength) * length;
        x *= invSqrt;
        y *= invSqrt;
        z *= invSqrt;
    }

    public float cos(final Vector3D v) {
        final int x1 = x, y1 = y, z1 = z;
        final int x2 = v.x, y2 = v.y, z2 = v.z;
        return (x1 * x2 + y1 * y2 + z1 * z2) * (MathUtils.invSqrt(x1 * x1 + y1 * y1 + z1 * z1) * MathUtils.invSqrt(x2 * x2 + y2 * y2 + z2 * z2));
    }

    public int dot(final Vector3D v) {
        return x * v.x + y * v.y + z * v.z;
    }

    /**
     * The products of the components are shifted by fpShift so the result stays in the inputs'
     * fixed-point scale.
     */
    public void cross(final Vector3D v1, final Vector3D v2, final int fpShift) {
        set((v1.y * v2.z - v2.y * v1.z) >> fpShift,
                (v1.z * v2.x - v2.z * v1.x) >> fpShift,
                (v1.x * v2.y - v2.x * v1.y) >> fpShift);
    }

    /**
     * fpT is clamped to the range 0..4096. For source.x=0, target.x=100 and fpT=2048, x becomes
     * (100*2048)>>12 = 50.
     */
    public void lerp(final Vector3D source, final Vector3D target, final int fpT) {
        if (fpT < 0) {
            set(source);
            return;
        }
        if (fpT > 4096) {
            set(target);
            return;
        }
        x = source.x + (((target.x - source.x) * fpT) >> 12);
        y = source.y + (((target.y - source.y) * fpT) >> 12);
        z = source.z + (((target.z - source.z) * fpT) >> 12);
    }

    public void mul(final Matrix m) {
        mul(m, this);
    }

    public void mul(final Matrix m, final Vector3D dest) {
        // Shifting by 2 here and by 12 below makes a matrix entry of 16384 act as 1.0, since
        // x*4096>>12 = x.
        final int m00 = m.m00 >> 2, m01 = m.m01 >> 2, m02 = m.m02 >> 2;
        final int m10 = m.m10 >> 2, m11 = m.m11 >> 2, m12 = m.m12 >> 2;
        final int m20 = m.m20 >> 2, m21 = m.m21 >> 2, m22 = m.m22 >> 2;

        final int valx = ((x * m00) >> 12) + ((y * m01) >> 12) + ((z * m02) >> 12) + m.m03;
        final int valy = ((x * m10) >> 12) + ((y * m11) >> 12) + ((z * m12) >> 12) + m.m13;
        final int valz = ((x * m20) >> 12) + ((y * m21) >> 12) + ((z * m22) >> 12) + m.m23;

        // All three results are computed before dest is written, so dest may be this, as
        // mul(Matrix) relies on.
        dest.x = valx;
        dest.y = valy;
        dest.z = valz;
    }

    public static void mul(final Matrix m, final Vector3D in[], final Vector3D out[]) {
        final int m00 = m.m00 >> 2, m01 = m.m01 >> 2, m02 = m.m02 >> 2;
        final int m10 = m.m10 >> 2, m11 = m.m11 >> 2, m12 = m.m12 >> 2;
        final int m20 = m.m20 >> 2, m21 = m.m21 >> 2, m22 = m.m22 >> 2;
        // out must be at least as long as in. Copying each input into locals first allows in[i]
        // and out[i] to be the same object.
        for (int i = 0, length = in.length; i < length; i++) {
            final Vector3D inv = in[i];
            final Vector3D outv = out[i];

            final int x = inv.x;
            final int y = inv.y;
            final int z = inv.z;

            outv.x = ((x * m00) >> 12) + ((y * m01) >> 12) + ((z * m02) >> 12) + m.m03;
            outv.y = ((x * m10) >> 12) + ((y * m11) >> 12) + ((z * m12) >> 12) + m.m13;
            outv.z = ((x * m20) >> 12) + ((y * m21) >> 12) + ((z * m22) >> 12) + m.m23;
        }
    }

    public String toString() {
        return x + " " + y + " " + z;
    }
}
