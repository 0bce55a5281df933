/*
 * Draws a texture as a sprite that is added onto the display buffer. Scale is fixed point with fp
 * fraction bits, so FP (1024) is 1.0. project transforms the position by the view matrix, stores
 * opposite screen corners in pos and size, and projects both. isVisible and render read those
 * corners, so project goes first.
 */
package com.solmevio.graphics3d;

import com.solmevio.math.Matrix;

public class SpriteAdd extends RenderObject {

	/**
	 * Number of fraction bits in scale. For example, scale 512 halves the sprite, so a 64-wide
	 * texture gives getWidth 32.
	 */
	public final static int fp = 10;
	public final static int FP = 1 << fp;

	private Texture texture;
	private Vertex pos;
	private Vertex size;
	private boolean mirX;
	private boolean mirY;
	private int scale;
	private int rad;
	private int offsetX;
	private int offsetY;

	public SpriteAdd(Texture texture) {
		this(texture, FP, 0, 0, 0);
	}

	public SpriteAdd(Texture texture, int scale, int x, int y, int z) {
		pos = new Vertex();
		size = new Vertex();
		mirX = false;
		mirY = false;
		offsetX = 0;
		offsetY = 0;
		
		this.texture = texture;
		this.scale = scale;
		rad = scale / 2;
		pos.set(x, y, z);
	}
	
	public void destroy() {
		texture = null;
		pos = null;
		size = null;
	}
	
	public void setOffset(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
	
	public int getOffsetX() {
		return offsetX;
	}
	
	public int getOffsetY() {
		return offsetY;
	}
	
	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getScale() {
		return scale;
	}

	public void setMirror(boolean mirX, boolean mirY) {
		this.mirX = mirX;
		this.mirY = mirY;
	}

	public boolean isMirX() {
		return mirX;
	}

	public boolean isMirY() {
		return mirY;
	}

	public void mirrorX() {
		mirX = !mirX;
	}

	public void mirrorY() {
		mirY = !mirY;
	}

	public void setPosition(int x, int y, int z) {
		pos.set(x, y, z);
	}

	public Vertex getPosition() {
		return pos;
	}

	public Texture getTexture() {
		return texture;
	}

	public int getWidth() {
		return (texture.w * scale) >> fp;
	}

	public int getHeight() {
		return (texture.h * scale) >> fp;
	}

	public boolean isVisible(int sx0, int sy0, int sx1, int sy1) {
		sz = pos.rz;
		if (sz > scale)
			return false;
		if (pos.sx - scale >= sx1 || pos.sy - scale >= sy1)
			return false;
		if (size.sx + scale <= sx0 || size.sy + scale <= sy0)
			return false;
		return true;
	}

	public void project(Graphics3D g3d, Matrix mview) {
		pos.transform(mview);
		// Centres the sprite horizontally on the transformed point, and size takes the opposite
		// corner.
		pos.sx = pos.sx - (getWidth() / 2) + offsetX;
		pos.sy = pos.sy + getHeight() + offsetY;
		size.sx = pos.sx + getWidth();
		size.sy = pos.sy - getHeight();
		size.rz = pos.rz;
		
		if (pos.rz > 0) size.sy += pos.rz;
		
		g3d.project(pos);
		g3d.project(size);
	}
	
	public void render(Graphics3D g3d, Texture texture) {
		render(g3d, getTexture(), pos.sx, pos.sy, size.sx, size.sy, mirX, mirY);
	}
	
	private void render(Graphics3D g3d, Texture texture, int x0, int y0, int x1, int y1, boolean mirX, boolean mirY) {
		// Corners are ordered so the loops run left to right and top to bottom. Mirroring changes
		// only the texture start and end.
		if (x0 > x1) {
			int temp = x0;
			x0 = x1;
			x1 = temp;
		}

		if (y0 > y1) {
			int temp = y0;
			y0 = y1;
			y1 = temp;
		}

		int[] tPx = texture.pixels;
		int texW = texture.w;
		int texH = texture.h;
		int texPx = tPx.length;
		int[] gPx = g3d.display;
		int graphicsW = g3d.width;
		int xFrom = 0;
		int xTo = texW;
		int yFrom = 0;
		int yTo = texH;
		
		if (mirX) {
			xFrom = texW;
			xTo = 0;
		}

		if (mirY) {
			yFrom = texH;
			yTo = 0;
		}

		// Texture coordinates carry 12 fraction bits, so xStep is texels per screen pixel. A
		// 64-wide texture over 128 pixels gives xStep 2048, which is half a texel.
		int xPos = xFrom << 12;
		int xMax = xTo << 12;
		int yPos = yFrom << 12;
		int yMax = yTo << 12;

		if (x1 == x0 || y1 == y0)
			return;

		int xStep = (xMax - xPos) / (x1 - x0);
		int yStep = (yMax - yPos) / (y1 - y0);
		int tx = xPos;
		int ty = yPos;

		// Clipping the top edge advances ty by the skipped rows, so the visible part still maps to
		// the same texels.
		if (y0 < 0) {
			ty -= yStep * y0;
			y0 = 0;
		}

		if (y1 > g3d.height)
			y1 = g3d.height;

		if (x0 < 0) {
			tx -= xStep * x0;
			x0 = 0;
		}

		if (x1 > graphicsW)
			x1 = graphicsW;

		while (y0 < y1) {
			int gp = x0 + y0 * graphicsW;
			int gpMax = x1 + y0 * graphicsW;
			// Masks ty to its whole row, multiplies by the row length and adds tx, giving a flat
			// index with 12 fraction bits.
			int ui = (ty & 0xfffff000) * texW + tx;

			// One sample fills a pair of pixels, so the bound stops one short to keep gp + 1
			// inside the row.
			while (gp < gpMax - 1) {
				int ti = ui >> 12 & 0x7fffffff;
				ti %= texPx;
				int rgb = tPx[ti];

				if (rgb != 0) {
					// additive blending, channels saturated at 0xff
					rgb &= 0xfefefe;
					rgb += gPx[gp] & 0xfefefe;
					rgb |= (rgb >> 8 & 0x010101) * 0xff;
					gPx[gp] = rgb;
					gPx[gp + 1] = rgb;
				}

				gp += 2;
				ui += xStep << 1;
			}

			ty += yStep;
			y0++;
		}
	}
}
