/*
 * Builds the camera matrix from a target transform, then offsets it by x, y, z and multiplies on
 * an X rotation by angle. set eases the stored orientation in tmpPos toward the target a step per
 * call, while set2 jumps straight to the target. tmpPos carries the eased state between calls.
 */
package com.tordavex;

import com.solmevio.graphics3d.Fps;
import com.solmevio.math.MathUtils;
import com.solmevio.math.Matrix;

public class Camera {
    public Matrix tmpPos = new Matrix();
    private Matrix tmp = new Matrix();
    private Matrix camera = new Matrix();
    public int angle = -8;
    public int y = 1400;
    public int x = 500;
    public int z = 1000;

    public void set(Matrix desiredPos) {

        // Only orientation is eased; the position is copied straight from the target inside
        // interpolation.
        interpolation(tmpPos, desiredPos);

        camera.set(tmpPos);

        camera.translate(x, y, z);

        tmp.setRotX(angle);
        camera.mul(tmp);
    }

    public void set2(Matrix desiredPos) {
        camera.set(desiredPos);
        // Seeds tmpPos so that a later set eases from this pose rather than from an older one.
        tmpPos.set(desiredPos);
        camera.translate(x, y, z);



        tmp.setRotX(angle);
        camera.mul(tmp);
    }

    private void interpolation(Matrix pos, Matrix desiredPos) {
        // interpolation
        float d = 8.0F * Fps.getFps2() / 400.0F;
        // d is fps2 divided by 50, so at an fps2 of 400 each entry moves an eighth of its
        // remaining gap. The int cast turns any step smaller than one unit into zero, so entries
        // can stop short of the target.
        pos.m00 += (int) ((desiredPos.m00 - pos.m00) / (d));
        pos.m01 += (int) ((desiredPos.m01 - pos.m01) / (d));
        pos.m02 += (int) ((desiredPos.m02 - pos.m02) / (d));
        pos.m10 += (int) ((desiredPos.m10 - pos.m10) / (d));
        pos.m11 += (int) ((desiredPos.m11 - pos.m11) / (d));
        pos.m12 += (int) ((desiredPos.m12 - pos.m12) / (d));
        pos.m20 += (int) ((desiredPos.m20 - pos.m20) / (d));
        pos.m21 += (int) ((desiredPos.m21 - pos.m21) / (d));
        pos.m22 += (int) ((desiredPos.m22 - pos.m22) / (d));

        // position
        pos.m03 = desiredPos.m03;
        pos.m13 = desiredPos.m13;
        pos.m23 = desiredPos.m23;

        // normalization
        float scale = invLength(pos.m00, pos.m01, pos.m02) * 16384.0F;
        // Scales each rotation row back to length 16384, since the per-entry steps change the row
        // lengths.
        pos.m00 *= scale;
        pos.m01 *= scale;
        pos.m02 *= scale;

        scale = invLength(pos.m10, pos.m11, pos.m12) * 16384.0F;
        pos.m10 *= scale;
        pos.m11 *= scale;
        pos.m12 *= scale;

        scale = invLength(pos.m20, pos.m21, pos.m22) * 16384.0F;
        pos.m20 *= scale;
        pos.m21 *= scale;
        pos.m22 *= scale;
    }

    private float invLength(int x, int y, int z) {
        return MathUtils.invSqrt(x * x + y * y + z * z);
    }

    public void addAngle(int angle) {
        this.angle += angle;
    }

    public void addY(int y) {
        this.y += y;
    }

    public void addZ(int z) {
        this.z += z;
    }

    public void addX(int x) {
        this.x += x;
    }

    public Matrix getCamera() {
        return camera;
    }
}
