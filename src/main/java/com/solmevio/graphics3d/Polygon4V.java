/*
 * Textured quad with the same vertex and coordinate layout as the triangle. It is culled the same
 * way and drawn as two triangles through Polygon3V.paint.
 */
package com.solmevio.graphics3d;

public class Polygon4V extends RenderObject {

	public Vertex a, b, c, d;
	public byte au, av, bu, bv, cu, cv, du, dv;
	public byte mode;
	public short tex;

	public Polygon4V(Vertex a, byte au, byte av, Vertex b, byte bu, byte bv, Vertex c, byte cu, byte cv, Vertex d, byte du, byte dv) {
		this.a = a;
		this.au = au;
		this.av = av;
		this.b = b;
		this.bu = bu;
		this.bv = bv;
		this.c = c;
		this.cu = cu;
		this.cv = cv;
		this.d = d;
		this.du = du;
		this.dv = dv;
	}

	public boolean isVisible(int x1, int y1, int x2, int y2) {
		// Culled only when all four corners have rz >= 0.
		if (a.rz >= 0 && b.rz >= 0 && c.rz >= 0 && d.rz >= 0) return false;
		// the sign of the quad's area, from its diagonals
		if ((long) (c.sx - a.sx) * (d.sy - b.sy) - (long) (c.sy - a.sy) * (d.sx - b.sx) <= 0) return false;
		// The box spans all four corners, so it also covers both triangles drawn by render.
		return Polygon3V.overlaps(x1, y1, x2, y2,
				Math.min(Math.min(a.sx, b.sx), Math.min(c.sx, d.sx)), Math.min(Math.min(a.sy, b.sy), Math.min(c.sy, d.sy)),
				Math.max(Math.max(a.sx, b.sx), Math.max(c.sx, d.sx)), Math.max(Math.max(a.sy, b.sy), Math.max(c.sy, d.sy)));
	}

	public void render(Graphics3D g, Texture texture) {
		// Split along the a-c diagonal into a, b, c and a, c, d. Both keep the quad's vertex
		// order, so they share its winding.
		Polygon3V.paint(g, texture, a, au, av, b, bu, bv, c, cu, cv, mode);
		Polygon3V.paint(g, texture, a, au, av, c, cu, cv, d, du, dv, mode);
	}
}
