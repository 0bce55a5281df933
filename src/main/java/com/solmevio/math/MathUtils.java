package com.solmevio.math;

/**
 * 数学计算工具类
 */
public class MathUtils {
    public static final int NORMAL_FP_BITS = 12;
    public static final short[] ArcTan = {0, 4, 8, 12, 16, 20, 24, 28, 32, 36,
            40, 44, 48, 52, 56, 60, 64, 68, 72, 76, 80, 84, 88, 92, 96, 100, 104, 108, 112, 116, 120, 124, 128, 132,
            136, 140, 144, 148, 151, 155, 159, 163, 167, 171, 175, 179, 183,
            187, 191, 194, 198, 202, 206, 210, 214, 218, 221, 225, 229, 233,
            237, 240, 244, 248, 252, 256, 259, 263, 267, 271, 274, 278, 282,
            286, 289, 293, 297, 300, 304, 308, 311, 315, 319, 322, 326, 329,
            333, 337, 340, 344, 347, 351, 355, 358, 362, 365, 369, 372, 376,
            379, 383, 386, 390, 393, 397, 400, 403, 407, 410, 414, 417, 420,
            424, 427, 430, 434, 437, 440, 444, 447, 450, 454, 457, 460, 463,
            467, 470, 473, 476, 480, 483, 486, 489, 492, 495, 499, 502, 505,
            508, 511, 514, 517, 520, 523, 526, 529, 532, 535, 538, 541, 544,
            547, 550, 553, 556, 559, 562, 565, 568, 571, 574, 577, 580, 582,
            585, 588, 591, 594, 597, 599, 602, 605, 608, 610, 613, 616, 619,
            621, 624, 627, 629, 632, 635, 637, 640, 643, 645, 648, 651, 653,
            656, 658, 661, 663, 666, 669, 671, 674, 676, 679, 681, 684, 686,
            688, 691, 693, 696, 698, 701, 703, 705, 708, 710, 713, 715, 717,
            720, 722, 724, 727, 729, 731, 734, 736, 738, 740, 743, 745, 747,
            749, 752, 754, 756, 758, 760, 762, 765, 767, 769, 771, 773, 775,
            777, 780, 782, 784, 786, 788, 790, 792, 794, 796, 798, 800, 802,
            804,};
    private static final short[] sin = new short[360];
    private static final short[] cos = new short[360];

    static {
        for (int i = 0; i < 360; i++) {
            // Values are fixed point with 1 << 14 = 16384 as 1.0, so sin(90) is 16384. The cast
            // truncates toward zero.
            sin[i] = (short) (Math.sin(Math.toRadians(i)) * 16384);
            cos[i] = (short) (Math.cos(Math.toRadians(i)) * 16384);
        }
    }

    /**
     * 余弦
     *
     * @param a
     * @return
     */
    public static int cos(int a) {
        a = fixDegree(a);
        return cos[a];
    }

    /**
     * 正弦
     *
     * @param a
     * @return
     */
    public static int sin(int a) {
        a = fixDegree(a);
        return sin[a];
    }

    /**
     * 限定角度
     *
     * @param a
     * @return
     */
    public static int fixDegree(int a) {
        // The result is in [0, 360), for example -30 becomes 330 and 725 becomes 5. Each loop pass
        // moves the value by only 360, so large magnitudes take many passes.
        while (a < 0) {
            a += 360;
        }
        while (a >= 360) {
            a -= 360;
        }
        return a;
    }

    /**
     * 快速逆平方更号
     *
     * @param x
     * @return
     */
    public static float invSqrt(float x) {
        float xhalf = 0.5f * x;
        int i = Float.floatToIntBits(x);
        i = 0x5f3759df - (i >> 1); // 计算第一个近似根
        x = Float.intBitsToFloat(i);
        // Repeating this step once more gives a closer result at extra cost.
        x *= (1.5f - xhalf * x * x); // 牛顿迭代法
        return x;
    }

    /**
     * 返回一个整数的平方
     *
     * @param value 要平方的整数
     * @return 这个整数的平方
     */
    public static final int squared(int value) {
        // The result wraps for |value| > 46340.
        return value * value;
    }

    public static final long squared(long value) {
        return value * value;
    }

    /**
     * Create the Normal of a plane
     *
     * @param v1
     * @param v2
     * @param v3
     * @return Plane Normal
     */
    public static Vector3D createNormal(Vector3D v1, Vector3D v2, Vector3D v3) {
        Vector3D normal = new Vector3D();
        computeNormal(normal, v1, v2, v3);
        return normal;
    }

    /**
     * Create the Normal of a plane
     *
     * @param normal
     * @param v1
     * @param v2
     * @param v3
     */
    public static void computeNormal(Vector3D normal, Vector3D v1, Vector3D v2, Vector3D v3) {
        // cross product of the two edges, normalized to 12-bit fixed point length
        long edge1x = (long) (v1.y - v2.y) * (v1.z - v3.z) - (long) (v1.z - v2.z) * (v1.y - v3.y);
        long edge1y = (long) (v1.z - v2.z) * (v1.x - v3.x) - (long) (v1.x - v2.x) * (v1.z - v3.z);
        long edge1z = (long) (v1.x - v2.x) * (v1.y - v3.y) - (long) (v1.y - v2.y) * (v1.x - v3.x);
        // The cross product of (v1 - v2) and (v1 - v3) is divided by its length over 4096, so the
        // normal has length 1 << NORMAL_FP_BITS. For example, a cross product of (0, 0, 100) gives
        // (0, 0, 4096). Collinear points give 0 / 0.0, which is NaN, and the int cast turns that
        // into a zero vector.
        double sqrt = Math.sqrt(edge1x * edge1x + edge1y * edge1y + edge1z * edge1z) / (1 << NORMAL_FP_BITS);
        normal.set((int) (edge1x / sqrt), (int) (edge1y / sqrt), (int) (edge1z / sqrt));
    }

    /**
     * Distance of a point to a line
     *
     * @param point
     * @param linea
     * @param lineb
     * @return The distance of the point to the line
     */
    public static int distanceToLine(Vector3D point, Vector3D linea, Vector3D lineb) {
        int dx = lineb.x - linea.x;
        int dy = lineb.y - linea.y;
        int dz = lineb.z - linea.z;
        int px = point.x - linea.x;
        int py = point.y - linea.y;
        int pz = point.z - linea.z;
        long frac = ((long) dx * dx + (long) dy * dy + (long) dz * dz);
        long t = 0;
        if (frac != 0)
            t = (((long) px * dx + (long) py * dy + (long) pz * dz) << 14) / frac;
        // Clamping t to [0, 1 << 14] keeps the nearest point on the segment itself. The value
        // returned is the sum of squared offsets from that point.
        if (t < 0)
            t = 0;
        if (t > 1 << 14)
            t = 1 << 14;
        int nx = linea.x + (int) ((dx * t) >> 14);
        int ny = linea.y + (int) ((dy * t) >> 14);
        int nz = linea.z + (int) ((dz * t) >> 14);
        nx -= point.x;
        ny -= point.y;
        nz -= point.z;
        return nx * nx + ny * ny + nz * nz;
    }

    /**
     * Distance of a point to a ray
     *
     * @param point
     * @param pos
     * @param dir
     * @return The distance of the point to the ray
     */
    public static int distanceToRay(Vector3D point, Vector3D pos, Vector3D dir) {
        int dx = dir.x;
        int dy = dir.y;
        int dz = dir.z;
        int px = point.x - pos.x;
        int py = point.y - pos.y;
        int pz = point.z - pos.z;
        long frac = (long) dx * dx + (long) dy * dy + (long) dz * dz;
        long t = 0;
        if (frac != 0)
            t = (((long) px * dx + (long) py * dy + (long) pz * dz) << 14) / frac;
        // t is clamped to 1 << 14 here too, so only points between pos and pos + dir are
        // considered.
        if (t < 0)
            t = 0;
        if (t > 1 << 14)
            t = 1 << 14;
        int nx = pos.x + (int) ((dx * t) >> 14);
        int ny = pos.y + (int) ((dy * t) >> 14);
        int nz = pos.z + (int) ((dz * t) >> 14);
        nx -= point.x;
        ny -= point.y;
        nz -= point.z;
        return nx * nx + ny * ny + nz * nz;
    }

    /**
     * Point in polygon test
     *
     * @param point
     * @param a
     * @param b
     * @param c
     * @param d
     * @param normal
     * @return True if the point is in the polygon
     */
    public static boolean isPointOnPolygon(Vector3D point, Vector3D a, Vector3D b, Vector3D c, Vector3D d, Vector3D normal) {
        int normalX = (normal.x > 0) ? normal.x : -normal.x;
        int normalY = (normal.y > 0) ? normal.y : -normal.y;
        int normalZ = (normal.z > 0) ? normal.z : -normal.z;
        // The polygon is projected onto the plane that drops the normal's largest axis. The vertex
        // order is reversed when that component's sign flips, so the edges keep the winding the 2D
        // test expects.
        if (normalX >= normalY && normalX >= normalZ) {
            if (normal.x >= 0)
                return isPointOnPolygon(point.z, point.y, a.z, a.y, b.z, b.y, c.z, c.y, d.z, d.y);
            else
                return isPointOnPolygon(point.z, point.y, d.z, d.y, c.z, c.y, b.z, b.y, a.z, a.y);
        } else if (normalY >= normalX && normalY >= normalZ) {
            if (normal.y >= 0)
                return isPointOnPolygon(point.x, point.z, a.x, a.z, b.x, b.z, c.x, c.z, d.x, d.z);
            else
                return isPointOnPolygon(point.x, point.z, d.x, d.z, c.x, c.z, b.x, b.z, a.x, a.z);
        } else if (normalZ >= normalX && normalZ >= normalY) {
            if (normal.z <= 0)
                return isPointOnPolygon(point.x, point.y, a.x, a.y, b.x, b.y, c.x, c.y, d.x, d.y);
            else
                return isPointOnPolygon(point.x, point.y, d.x, d.y, c.x, c.y, b.x, b.y, a.x, a.y);
        }
        return true;
    }

    /**
     * Point in triangle test
     *
     * @param point
     * @param a
     * @param b
     * @param c
     * @param normal
     * @return True if the point is in the triangle
     */
    public static boolean isPointOnPolygon(Vector3D point, Vector3D a, Vector3D b, Vector3D c, Vector3D normal) {
        int normalX = (normal.x > 0) ? normal.x : -normal.x;
        int normalY = (normal.y > 0) ? normal.y : -normal.y;
        int normalZ = (normal.z > 0) ? normal.z : -normal.z;
        if (normalX >= normalY && normalX >= normalZ) {
            if (normal.x >= 0)
                return isPointOnPolygon(point.z, point.y, a.z, a.y, b.z, b.y, c.z, c.y);
            else
                return isPointOnPolygon(point.z, point.y, c.z, c.y, b.z, b.y, a.z, a.y);
        } else if (normalY >= normalX && normalY >= normalZ) {
            if (normal.y >= 0)
                return isPointOnPolygon(point.x, point.z, a.x, a.z, b.x, b.z, c.x, c.z);
            else
                return isPointOnPolygon(point.x, point.z, c.x, c.z, b.x, b.z, a.x, a.z);
        } else if (normalZ >= normalX && normalZ >= normalY) {
            if (normal.z <= 0)
                return isPointOnPolygon(point.x, point.y, a.x, a.y, b.x, b.y, c.x, c.y);
            else
                return isPointOnPolygon(point.x, point.y, c.x, c.y, b.x, b.y, a.x, a.y);
        }
        return true;
    }

    /**
     * Point in quad test
     *
     * @param x
     * @param y
     * @param ax
     * @param ay
     * @param bx
     * @param by
     * @param cx
     * @param cy
     * @param dx
     * @param dy
     * @param flag
     * @return True if the point is on the quad
     */
    public static boolean isPointOnPolygon(int x, int y, int ax, int ay, int bx, int by, int cx, int cy, int dx, int dy,
                                           int flag) {
        // The sign of flag picks the winding. A flag of zero always returns false.
        if (flag > 0)
            return isPointOnPolygon(x, y, ax, ay, bx, by, cx, cy, dx, dy);
        if (flag < 0)
            return isPointOnPolygon(x, y, dx, dy, cx, cy, bx, by, ax, ay);
        return false;
    }

    /**
     * Point in triangle test
     *
     * @param x
     * @param y
     * @param ax
     * @param ay
     * @param bx
     * @param by
     * @param cx
     * @param cy
     * @param flag
     * @return True if the point is on the triangle
     */
    public static boolean isPointOnPolygon(int x, int y, int ax, int ay, int bx, int by, int cx, int cy, int flag) {
        if (flag > 0)
            return isPointOnPolygon(x, y, ax, ay, bx, by, cx, cy);
        if (flag < 0)
            return isPointOnPolygon(x, y, cx, cy, bx, by, ax, ay);
        return false;
    }

    /**
     * Point in quad test
     *
     * @param x
     * @param y
     * @param ax
     * @param ay
     * @param bx
     * @param by
     * @param cx
     * @param cy
     * @param dx
     * @param dy
     * @return True if the point is on the quad
     */
    public static boolean isPointOnPolygon(int x, int y, int ax, int ay, int bx, int by, int cx, int cy, int dx, int dy) {
        // Lines are counterclockwise
        return ((bx - ax) * (y - ay) <= (x - ax) * (by - ay) && (cx - bx) * (y - by) <= (x - bx) * (cy - by)
                && (dx - cx) * (y - cy) <= (x - cx) * (dy - cy) && (ax - dx) * (y - dy) <= (x - dx) * (ay - dy));
    }

    /**
     * Point in triangle test
     *
     * @param x
     * @param y
     * @param ax
     * @param ay
     * @param bx
     * @param by
     * @param cx
     * @param cy
     * @return True if the point is on the triangle
     */
    public static boolean isPointOnPolygon(int x, int y, int ax, int ay, int bx, int by, int cx, int cy) {
        // Lines are counterclockwise
        return ((bx - ax) * (y - ay) <= (x - ax) * (by - ay) && (cx - bx) * (y - by) <= (x - bx) * (cy - by)
                && (ax - cx) * (y - cy) <= (x - cx) * (ay - cy));
    }

    /**
     * 反正切（当前始终返回 0）
     *
     * @param z
     * @return
     */
    public static float atan(int z) {
        return 0;
    }

    /**
     * 返回弧切
     *
     * @param y
     * @param x
     * @return
     */
    public static float atan2(int y, int x) {
        float angle = 0;
        // This check has to come first. In every branch that divides, the divisor is at least as
        // large in magnitude as the other value, so only (0, 0) could reach a division by zero.
        if (y == 0 && x == 0)
            angle = 0;
            // first quad
        else if (y >= x) {
            if (y >= -x)
                angle = atan(x / y);
            else
                angle = -1.58f - atan(y / x);

        }
        // second major quad
        else if (y >= -x)
            angle = 1.58f - atan(y / x);
            // third major quad
        else if (x >= 0)
            angle = 3.16f + atan(x / y);// +180
        else
            angle = -3.16f + atan(x / y);// -180
        return angle;
    }

    public static float atan2_deg(int y, int x) {
        float angle = 0;
        if (y == 0 && x == 0)
            angle = 0;
            // first quad
        else if (y >= x) {
            if (y >= -x)
                angle = atan(x / y);
            else
                angle = -1.58f - atan(y / x);

        }
        // second major quad
        else if (y >= -x)
            angle = 1.58f - atan(y / x);
            // third major quad
        else if (x >= 0)
            angle = 3.16f + atan(x / y);// +180
        else
            angle = -3.16f + atan(x / y);// -180
        // This uses the same branches as atan2, with the radian result converted to degrees.
        return (float) Math.toDegrees(angle);
    }

    public static int getAnglez(int x1, int y1, int x2, int y2) {
        int angle = 0;
        int fracs = Math.abs(x1 - x2) + Math.abs(y1 - y2);
        if (fracs == 0)
            return 0;
        // The offset is scaled so that |x| + |y| is about 4000. For example, an offset of (1, 0)
        // gives x = 4000, so angle = 360 - 90 = 270. An offset of (0, 1) gives y = 4000, so angle
        // = 90 - 90 = 0.
        int x = (x1 - x2) * 4000 / fracs;
        int y = (y1 - y2) * 4000 / fracs;
        // When x is strictly between 0 and 4000 and y is positive, x is dropped and only y sets
        // the angle.
        if (x < 4000 && x > 0) {
            if (y > 0)
                x = 0;
        }
        if (x > 0)
            angle += x * 360;
        if (x < 0)
            angle -= x * 180;
        if (y > 0)
            angle += y * 90;
        if (y < 0)
            angle -= y * 270;
        angle = angle / 4000;
        angle -= 90;// 减少90度
        return fixDegree(angle);
    }
}
