package com.solmevio.graphics3d;

import com.solmevio.math.Matrix;

/**
 * The frame buffer that the rasteriser draws into, and the projection of
 * camera-space vertices onto it.
 */
public class Graphics3D {

	// the same perspective as Texturing.paintPers
	private static final int FOV = 150;
	private static final int PERSPECTIVE = 262294;

	public int[] display;
	public int width;
	public int height;

	public Graphics3D(int width, int height) {
		this.width = width;
		this.height = height;
		display = new int[width * height];
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void destroy() {
		display = null;
	}

	/**
	 * Turns the camera-space sx, sy of a vertex into screen coordinates about the
	 * centre of the display; rz is kept for the rasteriser.
	 */
	public void project(Vertex v) {
		long num;
		long den;
		if (v.rz < 0) {
			num = FOV;
			den = FOV - v.rz;
		} else {
			// at or behind the projection plane, as in paintPers: no division by depth
			num = PERSPECTIVE + v.rz;
			den = PERSPECTIVE;
		}
		v.sx = (width >> 1) + (int) (v.sx * num / den);
		v.sy = (height >> 1) - (int) (v.sy * num / den);
	}

	public void transformAndProjectVertices(Vertex[] vertices, Matrix matrix) {
		for (int i = 0; i < vertices.length; i++) {
			Vertex v = vertices[i];
			v.transform(matrix);
			project(v);
		}
	}
}
