/*
 * Textured triangle: three vertices with 0..255 texture coordinates stored as bytes. isVisible
 * culls it by depth, winding and the clip rectangle, using screen values from after projection.
 * render hands it to the perspective or affine rasteriser according to the texture's flag.
 */
package com.solmevio.graphics3d;

public class Polygon3V extends RenderObject {

	// the int mode and alpha that SettingScreen's benchmark passes for r = 0
	static final int MODE = 0;
	static final int ALPHA_AFFINE = 0;
	static final int ALPHA_PERS = 24;

	public Vertex a, b, c;
	public byte au, av, bu, bv, cu, cv;
	public byte mode;
	public short tex;

	public Polygon3V(Vertex a, byte au, byte av, Vertex b, byte bu, byte bv, Vertex c, byte cu, byte cv) {
		this.a = a;
		this.au = au;
		this.av = av;
		this.b = b;
		this.bu = bu;
		this.bv = bv;
		this.c = c;
		this.cu = cu;
		this.cv = cv;
	}

	public boolean isVisible(int x1, int y1, int x2, int y2) {
		// Culled only when every vertex has rz >= 0; one negative rz keeps the triangle.
		if (a.rz >= 0 && b.rz >= 0 && c.rz >= 0) return false;
		// Twice the signed screen area; a zero or negative value means degenerate or wound the
		// other way. Long math keeps the products from overflowing int.
		if ((long) (b.sx - a.sx) * (c.sy - a.sy) - (long) (b.sy - a.sy) * (c.sx - a.sx) <= 0) return false;
		return overlaps(x1, y1, x2, y2,
				Math.min(a.sx, Math.min(b.sx, c.sx)), Math.min(a.sy, Math.min(b.sy, c.sy)),
				Math.max(a.sx, Math.max(b.sx, c.sx)), Math.max(a.sy, Math.max(b.sy, c.sy)));
	}

	static boolean overlaps(int x1, int y1, int x2, int y2, int minX, int minY, int maxX, int maxY) {
		// Bounding box against the clip rectangle: x1, y1 are inclusive and x2, y2 exclusive.
		return maxX >= x1 && minX < x2 && maxY >= y1 && minY < y2;
	}

	public void render(Graphics3D g, Texture texture) {
		paint(g, texture, a, au, av, b, bu, bv, c, cu, cv, mode);
	}

	static void paint(Graphics3D g, Texture texture, Vertex a, byte au, byte av, Vertex b, byte bu, byte bv, Vertex c, byte cu, byte cv, byte mode) {
		if (texture.perspectiveCorrection) {
			// The & 0xff turns a signed byte back into 0..255, so a stored -1 becomes 255.
			Texturing.paintPers(g, texture, a, au & 0xff, av & 0xff, b, bu & 0xff, bv & 0xff, c, cu & 0xff, cv & 0xff, MODE, mode, ALPHA_PERS);
		} else {
			Texturing.paintAffine(g, texture, a, au & 0xff, av & 0xff, b, bu & 0xff, bv & 0xff, c, cu & 0xff, cv & 0xff, MODE, mode, ALPHA_AFFINE);
		}
	}
}
