/*
 * Holds model coordinates plus transformed sx, sy, rz, which transform fills from a fixed-point
 * matrix.
 */
package com.solmevio.graphics3d;

import com.solmevio.math.Matrix;

public class Vertex {

	public int x, y, z, sx, sy, rz;

	public Vertex() {
	}

	public Vertex(int x, int y, int z) {
		this.x = x;
		this.sx = x;
		this.sy = y;
		this.rz = z;
		this.y = sy;
		this.z = rz;
	}

	/**
	 * Only model coordinates change; sx, sy, rz stay stale until transform runs.
	 */
	public void set(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set2(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.sx = x;
		this.sy = y;
		this.rz = z;
	}

	public void transform(Matrix mtx) {
		int m00 = mtx.m00 >> 2;
		int m01 = mtx.m01 >> 2;
		int m02 = mtx.m02 >> 2;
		int m03 = mtx.m03;
		int m10 = mtx.m10 >> 2;
		int m11 = mtx.m11 >> 2;
		int m12 = mtx.m12 >> 2;
		int m13 = mtx.m13;
		int m20 = mtx.m20 >> 2;
		int m21 = mtx.m21 >> 2;
		int m22 = mtx.m22 >> 2;
		int m23 = mtx.m23;
		// Linear entries lose two bits first, acting as 14-bit fractions: m00 = 16384 becomes 4096
		// and maps x to x; translation adds unscaled.
		sx = (x * m00 >> 12) + (y * m01 >> 12) + (z * m02 >> 12) + m03;
		sy = (x * m10 >> 12) + (y * m11 >> 12) + (z * m12 >> 12) + m13;
		rz = (x * m20 >> 12) + (y * m21 >> 12) + (z * m22 >> 12) + m23;
	}
}
