/*
 * Rasterizes one screen-space triangle into the integer pixel array of a Graphics3D, sampling a
 * Texture at u,v coordinates given with each Vertex. paintAffine and paintPers are the public
 * entries, and both choose a per-pixel operation from the byte r: 0 copies, 1 and 2 are saturating
 * adds, 3 tints, 4 blends by texel alpha, 5 and 6 darken, 7 displaces screen pixels and 8 draws
 * one flat colour. The affine path sorts the vertices by sy and walks both edges in 12-bit fixed
 * point inside each paintAffine_ method. paintPers sets up perspective-weighted edges once per
 * triangle and hands the upper and lower halves to a paintMiniTrianglePers_ or paintPers_glass
 * filler. The drawing methods write g.display in place, so later triangles cover earlier ones.
 */
package com.solmevio.graphics3d;

/**
 * Holds no state apart from the FOV constant; every method is static and works on its arguments,
 * so triangles can be drawn in any order, with later calls drawing over earlier ones.
 */
public class Texturing {

	/**
	 * Dispatches on r to one affine filler, which interpolates u and v linearly on screen with no
	 * depth correction. Values of r outside 0 to 8 draw nothing, and 6 is drawn exactly as 5. mode
	 * and alpha are passed through unchanged and their meaning depends on the filler: alpha is a
	 * colour for 1 and a weight for 3 and 5, mode is the tint colour for 3, and both are unused by
	 * 0, 2, 4, 7 and 8.
	 */
	public static final void paintAffine(Graphics3D g, Texture texture, Vertex a, int ua, int va, Vertex b, int ub, int vb, Vertex c, int uc, int vc, int mode, byte r, int alpha) {
		switch (r) {
		default:
			break;
		case 0:
			paintAffine_0(g, texture, a, ua, va, b, ub, vb, c, uc, vc, mode, alpha);
			break;
		case 1:
			paintAffine_1(g, texture, a, ua, va, b, ub, vb, c, uc, vc, mode, alpha);
			break;
		case 2:
			paintAffine_2(g, texture, a, ua, va, b, ub, vb, c, uc, vc, mode, alpha);
			break;
		case 3:
			paintAffine_3(g, texture, a, ua, va, b, ub, vb, c, uc, vc, mode, alpha);
			break;
		case 4:
			paintAffine_4(g, texture, a, ua, va, b, ub, vb, c, uc, vc, mode, alpha);
			break;
		case 5:
			paintAffine_5(g, texture, a, ua, va, b, ub, vb, c, uc, vc, mode, alpha);
			break;
		case 6:
			paintAffine_5(g, texture, a, ua, va, b, ub, vb, c, uc, vc, mode, alpha);
			break;
		case 7:
			// Mode 7 writes no texture colour; it reads each texel's red and green as a
			// displacement into the image already on screen.
			paint_glass(g, texture, a, ua, va, b, ub, vb, c, uc, vc, mode, alpha);
			break;
		case 8: // flat colour taken from a single texel
			paintAffine_8(g, texture, a, ua, va, b, ub, vb, c, uc, vc, mode, alpha);
			break;
		}
	}

	/**
	 * Copies texels straight into the display, alpha byte included, with no transparency test;
	 * mode and alpha are unused. The vertices are reordered so ta is topmost and tc bottommost,
	 * then each scanline between them is filled from left to right.
	 */
	static final void paintAffine_0(Graphics3D g, Texture texture, Vertex ta, int ua, int va, Vertex tb, int ub, int vb, Vertex tc, int uc, int vc, int mode, int alpha) {
		Vertex v0;
		int u0;
		int v0a;
		int y;
		int stripStart; // left x
		int stripEnd; // right x

		// sort the vertices by screen y
		if (tb.sy < ta.sy) {
			v0 = ta;
			ta = tb;
			tb = v0;
			u0 = ua;
			ua = ub;
			ub = u0;
			v0a = va;
			va = vb;
			vb = v0a;
		}
		if (tc.sy < ta.sy) {
			v0 = tc;
			tc = ta;
			ta = v0;
			u0 = uc;
			uc = ua;
			ua = u0;
			v0a = vc;
			vc = va;
			va = v0a;
		}
		// After these three compare-and-swap steps ta.sy <= tb.sy <= tc.sy holds, and each u,v
		// pair has travelled with its vertex.
		if (tc.sy < tb.sy) {
			v0 = tb;
			tb = tc;
			tc = v0;
			u0 = ub;
			ub = uc;
			uc = u0;
			v0a = vb;
			vb = vc;
			vc = v0a;
		}
		// A triangle whose top and bottom rows coincide has no scanlines; returning here also
		// keeps dy1_3 below from being zero.
		if (ta.sy == tc.sy) {
			return;
		}
		int[] pixels = texture.pixels;
		// ANDing with length - 1 always yields an index from 0 to length - 1, so any u,v is
		// accepted; for a power-of-two length this repeats the texture.
		int pixelsMask = pixels.length - 1;
		// A texel index is (v << widthBIT) + u, so widthBIT is the shift that moves down one
		// texture row.
		int textureSize = texture.widthBIT;
		int[] display = g.display;

		int dy1_3 = tc.sy - ta.sy;
		// Long edge ta to tc: per-scanline change of x, u and v, each with 12 fraction bits (4096
		// is one unit). Example: tc.sx - ta.sx = 20 over 20 rows gives dx1_3 = 4096, one pixel per
		// row.
		int dx1_3 = ((tc.sx - ta.sx) << 12) / dy1_3;
		int du1_3 = ((uc - ua) << 12) / dy1_3;
		int dv1_3 = ((vc - va) << 12) / dy1_3;

		int dx1_2;
		int du1_2;
		int dv1_2;
		// Short edge ta to tb. For a flat top the slopes are zeroed; the loop's first row then
		// equals tb.sy, so the switch to edge tb to tc below replaces them before they are used.
		if (tb.sy != ta.sy) {
			int dy1_2 = tb.sy - ta.sy;
			dx1_2 = ((tb.sx - ta.sx) << 12) / dy1_2;
			du1_2 = ((ub - ua) << 12) / dy1_2;
			dv1_2 = ((vb - va) << 12) / dy1_2;
		} else {
			dv1_2 = dx1_2 = du1_2 = 0;
		}

		// horizontal gradients taken from the widest span
		int dy3_2 = tb.sy - ta.sy;
		// The long edge is evaluated at row tb.sy, the row where the triangle is widest, while the
		// start values are tb itself.
		int xEnd = (ta.sx << 12) + dx1_3 * dy3_2;
		int uEnd = (ua << 12) + du1_3 * dy3_2;
		int vEnd = (va << 12) + dv1_3 * dy3_2;

		int xStart = tb.sx << 12;
		int uStart = ub << 12;
		int vStart = vb << 12;

		// widthDif is the signed pixel distance from tb to the long edge on that row, so dividing
		// by it gives du and dv as change per pixel moving right, whichever side tb lies on.
		// Example: long edge at x = 10 with u = 64, tb at x = 0 with u = 0 gives widthDif 10 and
		// du = 262144 / 10 = 26214.
		int widthDif = (xEnd - xStart) >> 12;
		// A width that rounds to zero pixels returns without drawing, which also keeps du and dv
		// from dividing by zero.
		if (widthDif == 0) {
			return;
		}
		int du = (uEnd - uStart) / widthDif;
		int dv = (vEnd - vStart) / widthDif;

		// Both edges restart at the top vertex; from here these variables are the running edge
		// positions for the scanline loop.
		xStart = xEnd = ta.sx << 12;
		uStart = uEnd = ua << 12;
		vStart = vEnd = va << 12;

		// Rows run from ta.sy up to but not including tc.sy, stopping at the bottom of the
		// display; rows above the screen are still stepped so the edges reach row 0 with the right
		// values.
		for (y = ta.sy; y < tc.sy && y < g.height; y++) {
			// At tb's row the short edge changes from ta–tb to tb–tc. The long edge is recomputed
			// from ta here instead of kept from the running sum, so rounding in dx1_3 does not
			// carry into the lower half.
			if (y == tb.sy) {
				if (tc.sy == tb.sy) {
					return;
				}
				dy3_2 = tb.sy - ta.sy;
				xEnd = (ta.sx << 12) + dx1_3 * dy3_2;
				uEnd = (ua << 12) + du1_3 * dy3_2;
				vEnd = (va << 12) + dv1_3 * dy3_2;

				xStart = tb.sx << 12;
				uStart = ub << 12;
				vStart = vb << 12;

				// dy3_2 now holds the height of the lower half; it is at least 1 because this row
				// lies above tc.sy.
				dy3_2 = tc.sy - tb.sy;
				dx1_2 = ((tc.sx - tb.sx) << 12) / dy3_2;
				du1_2 = ((uc - ub) << 12) / dy3_2;
				dv1_2 = ((vc - vb) << 12) / dy3_2;
			}

			if (y >= 0) {
				int left_u;
				int left_v;
				// Either edge can be the left one; the edge with the smaller x supplies the first
				// pixel and the u,v sampled there.
				if (xEnd > xStart) {
					stripStart = xStart >> 12;
					left_u = uStart;
					left_v = vStart;
					stripEnd = xEnd >> 12;
				} else {
					stripStart = xEnd >> 12;
					left_u = uEnd;
					left_v = vEnd;
					stripEnd = xStart >> 12;
				}
				// Clipping at x = 0 moves the start texture coordinate forward by the hidden
				// pixels. Example: stripStart = -5 adds 5·du to left_u, so the first visible pixel
				// samples what it would have without clipping.
				if (stripStart < 0) {
					left_u -= stripStart * du;
					left_v -= stripStart * dv;
					stripStart = 0;
				}
				// The right end is exclusive, so clamping it to g.width keeps the last written
				// index inside this row.
				if (stripEnd > g.width) {
					stripEnd = g.width;
				}

				// Adding the row offset turns the x range into indices of the row-major display
				// array.
				stripStart += g.width * y;
				stripEnd += g.width * y;
				// Stepping back one pixel here balances the increment at the top of the loop, so
				// the first pixel samples exactly left_u, left_v.
				left_v -= dv;
				left_u -= du;
				while (stripStart < stripEnd) {
					left_u += du;
					left_v += dv;
					// Dropping the 12 fraction bits picks the texel below and to the left of the
					// sample point; there is no filtering.
					int i_u = left_u >> 12;
					int i_v = left_v >> 12;
					int texel_i = (i_v << textureSize) + i_u;
					g.display[stripStart] = pixels[pixelsMask & texel_i];
					stripStart += 1;
				}
			}

			// Both edges advance one row; in the upper half xStart follows ta–tb and in the lower
			// half tb–tc.
			xEnd += dx1_3;
			uEnd += du1_3;
			vEnd += dv1_3;
			xStart += dx1_2;
			uStart += du1_2;
			vStart += dv1_2;
		}
	}

	/**
	 * Same scanline walk as paintAffine_0; here alpha holds an RGB colour that is added to each
	 * texel with nonzero alpha byte, each channel saturating at 255. Texels whose alpha byte is
	 * zero leave the display unchanged, and mode is unused.
	 */
	static final void paintAffine_1(Graphics3D g, Texture texture, Vertex ta, int ua, int va, Vertex tb, int ub, int vb, Vertex tc, int uc, int vc, int mode, int alpha) {
		Vertex v0;
		int u0;
		int v0a;
		int y;
		int stripStart; // left x
		int stripEnd; // right x

		int rb = alpha & 0xfefefe; // every channel with its lowest bit cleared
		// sort the vertices by screen y
		if (tb.sy < ta.sy) {
			v0 = ta;
			ta = tb;
			tb = v0;
			u0 = ua;
			ua = ub;
			ub = u0;
			v0a = va;
			va = vb;
			vb = v0a;
		}
		if (tc.sy < ta.sy) {
			v0 = tc;
			tc = ta;
			ta = v0;
			u0 = uc;
			uc = ua;
			ua = u0;
			v0a = vc;
			vc = va;
			va = v0a;
		}
		if (tc.sy < tb.sy) {
			v0 = tb;
			tb = tc;
			tc = v0;
			u0 = ub;
			ub = uc;
			uc = u0;
			v0a = vb;
			vb = vc;
			vc = v0a;
		}
		if (ta.sy == tc.sy) {
			return;
		}
		int[] pixels = texture.pixels;
		int pixelsMask = pixels.length - 1;
		int textureSize = texture.widthBIT;
		int[] display = g.display;

		int dy1_3 = tc.sy - ta.sy;
		int dx1_3 = ((tc.sx - ta.sx) << 12) / dy1_3;
		int du1_3 = ((uc - ua) << 12) / dy1_3;
		int dv1_3 = ((vc - va) << 12) / dy1_3;

		int dx1_2;
		int du1_2;
		int dv1_2;
		if (tb.sy != ta.sy) {
			int dy1_2 = tb.sy - ta.sy;
			dx1_2 = ((tb.sx - ta.sx) << 12) / dy1_2;
			du1_2 = ((ub - ua) << 12) / dy1_2;
			dv1_2 = ((vb - va) << 12) / dy1_2;
		} else {
			dv1_2 = dx1_2 = du1_2 = 0;
		}

		// horizontal gradients taken from the widest span
		int dy3_2 = tb.sy - ta.sy;
		int xEnd = (ta.sx << 12) + dx1_3 * dy3_2;
		int uEnd = (ua << 12) + du1_3 * dy3_2;
		int vEnd = (va << 12) + dv1_3 * dy3_2;

		int xStart = tb.sx << 12;
		int uStart = ub << 12;
		int vStart = vb << 12;

		int widthDif = (xEnd - xStart) >> 12;
		if (widthDif == 0) {
			return;
		}
		int du = (uEnd - uStart) / widthDif;
		int dv = (vEnd - vStart) / widthDif;

		xStart = xEnd = ta.sx << 12;
		uStart = uEnd = ua << 12;
		vStart = vEnd = va << 12;

		// The loop bound is the smaller of tc.sy and g.height, the same rows as the two-part test
		// in paintAffine_0.
		for (y = ta.sy; y < ((tc.sy < g.height) ? tc.sy : g.height); y++) {
			if (y == tb.sy) {
				if (tc.sy == tb.sy) {
					return;
				}
				dy3_2 = tb.sy - ta.sy;
				xEnd = (ta.sx << 12) + dx1_3 * dy3_2;
				uEnd = (ua << 12) + du1_3 * dy3_2;
				vEnd = (va << 12) + dv1_3 * dy3_2;

				xStart = tb.sx << 12;
				uStart = ub << 12;
				vStart = vb << 12;

				dy3_2 = tc.sy - tb.sy;
				dx1_2 = ((tc.sx - tb.sx) << 12) / dy3_2;
				du1_2 = ((uc - ub) << 12) / dy3_2;
				dv1_2 = ((vc - vb) << 12) / dy3_2;
			}

			// Spans are found and clipped exactly as in paintAffine_0; only the per-pixel write
			// below differs.
			if (y >= 0) {
				int left_u;
				int left_v;
				if (xEnd > xStart) {
					stripStart = xStart >> 12;
					left_u = uStart;
					left_v = vStart;
					stripEnd = xEnd >> 12;
				} else {
					stripStart = xEnd >> 12;
					left_u = uEnd;
					left_v = vEnd;
					stripEnd = xStart >> 12;
				}
				if (stripStart < 0) {
					left_u -= stripStart * du;
					left_v -= stripStart * dv;
					stripStart = 0;
				}
				if (stripEnd > g.width) {
					stripEnd = g.width;
				}

				stripStart += g.width * y;
				stripEnd += g.width * y;
				left_v -= dv;
				left_u -= du;
				while (stripStart < stripEnd) {
					left_u += du;
					left_v += dv;
					int i_u = left_u >> 12;
					int i_v = left_v >> 12;
					int texel_i = (i_v << textureSize) + i_u;
					int texel = pixels[texel_i & pixelsMask];
					// Only the top byte is tested: any nonzero alpha draws, and that byte is
					// written back as the pixel's alpha.
					int mask = texel & 0xff000000;
					if (mask != 0) {
						// saturating per-channel add of the colour
						texel &= 0xfefefe;
						texel += rb;
						// channels that overflowed are set to 255
						int overflow = (texel >> 8) & 0x010101;
						// (texel >> 8) & 0x010101 moves each channel's carry to that channel's
						// lowest bit, and multiplying by 255 spreads it to 0xff. Example, blue 200
						// plus 100: 300 is 0x12C, its carry gives 0xff, and 0x2C | 0xff is 255.
						overflow *= 255;
						texel |= overflow;
						g.display[stripStart] = mask | texel;
					}
					stripStart += 1;
				}
			}

			xEnd += dx1_3;
			uEnd += du1_3;
			vEnd += dv1_3;
			xStart += dx1_2;
			uStart += du1_2;
			vStart += dv1_2;
		}
	}

	/**
	 * Same scanline walk; each texel with nonzero alpha byte is added to the pixel already in the
	 * display with per-channel saturation, so drawing over the same area again only brightens it.
	 * mode and alpha are unused.
	 */
	static final void paintAffine_2(Graphics3D g, Texture texture, Vertex ta, int ua, int va, Vertex tb, int ub, int vb, Vertex tc, int uc, int vc, int mode, int alpha) {
		Vertex v0;
		int u0;
		int v0a;
		int y;
		int stripStart; // left x
		int stripEnd; // right x

		// sort the vertices by screen y
		if (tb.sy < ta.sy) {
			v0 = ta;
			ta = tb;
			tb = v0;
			u0 = ua;
			ua = ub;
			ub = u0;
			v0a = va;
			va = vb;
			vb = v0a;
		}
		if (tc.sy < ta.sy) {
			v0 = tc;
			tc = ta;
			ta = v0;
			u0 = uc;
			uc = ua;
			ua = u0;
			v0a = vc;
			vc = va;
			va = v0a;
		}
		if (tc.sy < tb.sy) {
			v0 = tb;
			tb = tc;
			tc = v0;
			u0 = ub;
			ub = uc;
			uc = u0;
			v0a = vb;
			vb = vc;
			vc = v0a;
		}
		if (ta.sy == tc.sy) {
			return;
		}
		int[] pixels = texture.pixels;
		int pixelsMask = pixels.length - 1;
		int textureSize = texture.widthBIT;
		int[] display = g.display;

		int dy1_3 = tc.sy - ta.sy;
		int dx1_3 = ((tc.sx - ta.sx) << 12) / dy1_3;
		int du1_3 = ((uc - ua) << 12) / dy1_3;
		int dv1_3 = ((vc - va) << 12) / dy1_3;

		int dx1_2;
		int du1_2;
		int dv1_2;
		if (tb.sy != ta.sy) {
			int dy1_2 = tb.sy - ta.sy;
			dx1_2 = ((tb.sx - ta.sx) << 12) / dy1_2;
			du1_2 = ((ub - ua) << 12) / dy1_2;
			dv1_2 = ((vb - va) << 12) / dy1_2;
		} else {
			dv1_2 = dx1_2 = du1_2 = 0;
		}

		// horizontal gradients taken from the widest span
		int dy3_2 = tb.sy - ta.sy;
		int xEnd = (ta.sx << 12) + dx1_3 * dy3_2;
		int uEnd = (ua << 12) + du1_3 * dy3_2;
		int vEnd = (va << 12) + dv1_3 * dy3_2;

		int xStart = tb.sx << 12;
		int uStart = ub << 12;
		int vStart = vb << 12;

		int widthDif = (xEnd - xStart) >> 12;
		if (widthDif == 0) {
			return;
		}
		int du = (uEnd - uStart) / widthDif;
		int dv = (vEnd - vStart) / widthDif;

		xStart = xEnd = ta.sx << 12;
		uStart = uEnd = ua << 12;
		vStart = vEnd = va << 12;

		for (y = ta.sy; y < ((tc.sy < g.height) ? tc.sy : g.height); y++) {
			if (y == tb.sy) {
				if (tc.sy == tb.sy) {
					return;
				}
				dy3_2 = tb.sy - ta.sy;
				xEnd = (ta.sx << 12) + dx1_3 * dy3_2;
				uEnd = (ua << 12) + du1_3 * dy3_2;
				vEnd = (va << 12) + dv1_3 * dy3_2;

				xStart = tb.sx << 12;
				uStart = ub << 12;
				vStart = vb << 12;

				dy3_2 = tc.sy - tb.sy;
				dx1_2 = ((tc.sx - tb.sx) << 12) / dy3_2;
				du1_2 = ((uc - ub) << 12) / dy3_2;
				dv1_2 = ((vc - vb) << 12) / dy3_2;
			}

			if (y >= 0) {
				int left_u;
				int left_v;
				if (xEnd > xStart) {
					stripStart = xStart >> 12;
					left_u = uStart;
					left_v = vStart;
					stripEnd = xEnd >> 12;
				} else {
					stripStart = xEnd >> 12;
					left_u = uEnd;
					left_v = vEnd;
					stripEnd = xStart >> 12;
				}
				if (stripStart < 0) {
					left_u -= stripStart * du;
					left_v -= stripStart * dv;
					stripStart = 0;
				}
				if (stripEnd > g.width) {
					stripEnd = g.width;
				}

				stripStart += g.width * y;
				stripEnd += g.width * y;
				left_v -= dv;
				left_u -= du;
				while (stripStart < stripEnd) {
					left_u += du;
					left_v += dv;
					int i_u = left_u >> 12;
					int i_v = left_v >> 12;
					int texel_i = (i_v << textureSize) + i_u;
					int texel = pixels[texel_i & pixelsMask];
					int mask = texel & 0xff000000;
					if (mask != 0) { // skip fully transparent texels
						// saturating per-channel add of texel and background
						int source = (texel & 0xfefefe) + (display[stripStart] & 0xfefefe);
						// channels that overflowed are set to 255
						int overflow = (source >> 8) & 0x010101;
						// Because both operands had their low bits cleared, each channel loses one
						// bit of precision. Example: two 0x80 channels sum to 0x100, whose carry
						// turns that channel into 0xff.
						overflow *= 255;
						source |= overflow;
						// The texel's alpha byte replaces the background's in the written pixel.
						g.display[stripStart] = mask | source;
					}
					stripStart += 1;
				}
			}

			xEnd += dx1_3;
			uEnd += du1_3;
			vEnd += dv1_3;
			xStart += dx1_2;
			uStart += du1_2;
			vStart += dv1_2;
		}
	}

	/**
	 * Same scanline walk; each texel with nonzero alpha byte is mixed with the tint colour held in
	 * mode, weighted 255 - alpha for the texel and alpha for the tint, and written without reading
	 * the display.
	 */
	static final void paintAffine_3(Graphics3D g, Texture texture, Vertex ta, int ua, int va, Vertex tb, int ub, int vb, Vertex tc, int uc, int vc, int mode, int alpha) {
		Vertex v0;
		int u0;
		int v0a;
		int y;
		int stripStart; // left x
		int stripEnd; // right x

		// sort the vertices by screen y
		if (tb.sy < ta.sy) {
			v0 = ta;
			ta = tb;
			tb = v0;
			u0 = ua;
			ua = ub;
			ub = u0;
			v0a = va;
			va = vb;
			vb = v0a;
		}
		if (tc.sy < ta.sy) {
			v0 = tc;
			tc = ta;
			ta = v0;
			u0 = uc;
			uc = ua;
			ua = u0;
			v0a = vc;
			vc = va;
			va = v0a;
		}
		if (tc.sy < tb.sy) {
			v0 = tb;
			tb = tc;
			tc = v0;
			u0 = ub;
			ub = uc;
			uc = u0;
			v0a = vb;
			vb = vc;
			vc = v0a;
		}
		if (ta.sy == tc.sy) {
			return;
		}
		int[] pixels = texture.pixels;
		int pixelsMask = pixels.length - 1;
		int textureSize = texture.widthBIT;
		int[] display = g.display;

		// r and alpha sum to 255 while the mix is shifted right by 8, so alpha 0 returns the texel
		// slightly darkened, for example a channel of 255 becomes 254.
		int r = 255 - alpha;
		// Red and blue share one int 16 bits apart, so one multiply serves both lanes; since r +
		// alpha = 255, each lane's sum stays below 65536 for alpha from 0 to 255. Green is handled
		// alone because its lane would overlap them.
		int arb = (mode & 0xff00ff) * alpha; // red + blue of the tint colour
		int ag = (mode & 0xff00) * alpha; // green of the tint colour

		int dy1_3 = tc.sy - ta.sy;
		int dx1_3 = ((tc.sx - ta.sx) << 12) / dy1_3;
		int du1_3 = ((uc - ua) << 12) / dy1_3;
		int dv1_3 = ((vc - va) << 12) / dy1_3;

		int dx1_2;
		int du1_2;
		int dv1_2;
		if (tb.sy != ta.sy) {
			int dy1_2 = tb.sy - ta.sy;
			dx1_2 = ((tb.sx - ta.sx) << 12) / dy1_2;
			du1_2 = ((ub - ua) << 12) / dy1_2;
			dv1_2 = ((vb - va) << 12) / dy1_2;
		} else {
			dv1_2 = dx1_2 = du1_2 = 0;
		}

		// horizontal gradients taken from the widest span
		int dy3_2 = tb.sy - ta.sy;
		int xEnd = (ta.sx << 12) + dx1_3 * dy3_2;
		int uEnd = (ua << 12) + du1_3 * dy3_2;
		int vEnd = (va << 12) + dv1_3 * dy3_2;

		int xStart = tb.sx << 12;
		int uStart = ub << 12;
		int vStart = vb << 12;

		int widthDif = (xEnd - xStart) >> 12;
		if (widthDif == 0) {
			return;
		}
		int du = (uEnd - uStart) / widthDif;
		int dv = (vEnd - vStart) / widthDif;

		xStart = xEnd = ta.sx << 12;
		uStart = uEnd = ua << 12;
		vStart = vEnd = va << 12;

		for (y = ta.sy; y < ((tc.sy < g.height) ? tc.sy : g.height); y++) {
			if (y == tb.sy) {
				if (tc.sy == tb.sy) {
					return;
				}
				dy3_2 = tb.sy - ta.sy;
				xEnd = (ta.sx << 12) + dx1_3 * dy3_2;
				uEnd = (ua << 12) + du1_3 * dy3_2;
				vEnd = (va << 12) + dv1_3 * dy3_2;

				xStart = tb.sx << 12;
				uStart = ub << 12;
				vStart = vb << 12;

				dy3_2 = tc.sy - tb.sy;
				dx1_2 = ((tc.sx - tb.sx) << 12) / dy3_2;
				du1_2 = ((uc - ub) << 12) / dy3_2;
				dv1_2 = ((vc - vb) << 12) / dy3_2;
			}

			if (y >= 0) {
				int left_u;
				int left_v;
				if (xEnd > xStart) {
					stripStart = xStart >> 12;
					left_u = uStart;
					left_v = vStart;
					stripEnd = xEnd >> 12;
				} else {
					stripStart = xEnd >> 12;
					left_u = uEnd;
					left_v = vEnd;
					stripEnd = xStart >> 12;
				}
				if (stripStart < 0) {
					left_u -= stripStart * du;
					left_v -= stripStart * dv;
					stripStart = 0;
				}
				if (stripEnd > g.width) {
					stripEnd = g.width;
				}

				stripStart += g.width * y;
				stripEnd += g.width * y;
				left_v -= dv;
				left_u -= du;
				while (stripStart < stripEnd) {
					left_u += du;
					left_v += dv;
					int i_u = left_u >> 12;
					int i_v = left_v >> 12;
					int texel_i = (i_v << textureSize) + i_u;
					int texel = pixels[texel_i & pixelsMask];

					int mask = texel & 0xff000000;
					if (mask != 0) {
						// blend the texel towards the tint colour by alpha
						int source = ((texel & 0xff00ff) * r + arb & 0xff00ff00) + ((texel & 0x00ff00) * r + ag & 0x00ff0000) >>> 8;
						// Example, alpha 128: r = 127, and a texel red of 200 with tint red 0
						// gives (200·127 + 0) >> 8 = 99; the texel's alpha byte is kept.
						source |= mask;
						display[stripStart] = source;
					}
					stripStart += 1;
				}
			}

			xEnd += dx1_3;
			uEnd += du1_3;
			vEnd += dv1_3;
			xStart += dx1_2;
			uStart += du1_2;
			vStart += dv1_2;
		}
	}

	/**
	 * Same scanline walk; blends each texel over the display using the texel's own alpha byte as
	 * weight, so mode and alpha are unused. A zero alpha byte leaves the pixel untouched.
	 */
	static final void paintAffine_4(Graphics3D g, Texture texture, Vertex ta, int ua, int va, Vertex tb, int ub, int vb, Vertex tc, int uc, int vc, int mode, int alpha) {
		Vertex v0;
		int u0;
		int v0a;
		int y;
		int stripStart; // left x
		int stripEnd; // right x

		// sort the vertices by screen y
		if (tb.sy < ta.sy) {
			v0 = ta;
			ta = tb;
			tb = v0;
			u0 = ua;
			ua = ub;
			ub = u0;
			v0a = va;
			va = vb;
			vb = v0a;
		}
		if (tc.sy < ta.sy) {
			v0 = tc;
			tc = ta;
			ta = v0;
			u0 = uc;
			uc = ua;
			ua = u0;
			v0a = vc;
			vc = va;
			va = v0a;
		}
		if (tc.sy < tb.sy) {
			v0 = tb;
			tb = tc;
			tc = v0;
			u0 = ub;
			ub = uc;
			uc = u0;
			v0a = vb;
			vb = vc;
			vc = v0a;
		}
		if (ta.sy == tc.sy) {
			return;
		}
		int[] pixels = texture.pixels;
		int pixelsMask = pixels.length - 1;
		int textureSize = texture.widthBIT;
		int[] display = g.display;

		int dy1_3 = tc.sy - ta.sy;
		int dx1_3 = ((tc.sx - ta.sx) << 12) / dy1_3;
		int du1_3 = ((uc - ua) << 12) / dy1_3;
		int dv1_3 = ((vc - va) << 12) / dy1_3;

		int dx1_2;
		int du1_2;
		int dv1_2;
		if (tb.sy != ta.sy) {
			int dy1_2 = tb.sy - ta.sy;
			dx1_2 = ((tb.sx - ta.sx) << 12) / dy1_2;
			du1_2 = ((ub - ua) << 12) / dy1_2;
			dv1_2 = ((vb - va) << 12) / dy1_2;
		} else {
			dv1_2 = dx1_2 = du1_2 = 0;
		}

		// horizontal gradients taken from the widest span
		int dy3_2 = tb.sy - ta.sy;
		int xEnd = (ta.sx << 12) + dx1_3 * dy3_2;
		int uEnd = (ua << 12) + du1_3 * dy3_2;
		int vEnd = (va << 12) + dv1_3 * dy3_2;

		int xStart = tb.sx << 12;
		int uStart = ub << 12;
		int vStart = vb << 12;

		int widthDif = (xEnd - xStart) >> 12;
		if (widthDif == 0) {
			return;
		}
		int du = (uEnd - uStart) / widthDif;
		int dv = (vEnd - vStart) / widthDif;

		xStart = xEnd = ta.sx << 12;
		uStart = uEnd = ua << 12;
		vStart = vEnd = va << 12;

		for (y = ta.sy; y < ((tc.sy < g.height) ? tc.sy : g.height); y++) {
			if (y == tb.sy) {
				if (tc.sy == tb.sy) {
					return;
				}
				dy3_2 = tb.sy - ta.sy;
				xEnd = (ta.sx << 12) + dx1_3 * dy3_2;
				uEnd = (ua << 12) + du1_3 * dy3_2;
				vEnd = (va << 12) + dv1_3 * dy3_2;

				xStart = tb.sx << 12;
				uStart = ub << 12;
				vStart = vb << 12;

				dy3_2 = tc.sy - tb.sy;
				dx1_2 = ((tc.sx - tb.sx) << 12) / dy3_2;
				du1_2 = ((uc - ub) << 12) / dy3_2;
				dv1_2 = ((vc - vb) << 12) / dy3_2;
			}

			if (y >= 0) {
				int left_u;
				int left_v;
				if (xEnd > xStart) {
					stripStart = xStart >> 12;
					left_u = uStart;
					left_v = vStart;
					stripEnd = xEnd >> 12;
				} else {
					stripStart = xEnd >> 12;
					left_u = uEnd;
					left_v = vEnd;
					stripEnd = xStart >> 12;
				}
				if (stripStart < 0) {
					left_u -= stripStart * du;
					left_v -= stripStart * dv;
					stripStart = 0;
				}
				if (stripEnd > g.width) {
					stripEnd = g.width;
				}

				stripStart += g.width * y;
				stripEnd += g.width * y;
				left_v -= dv;
				left_u -= du;
				while (stripStart < stripEnd) {
					left_u += du;
					left_v += dv;
					int i_u = left_u >> 12;
					int i_v = left_v >> 12;
					int texel_i = (i_v << textureSize) + i_u;
					int texel = pixels[texel_i & pixelsMask];
					int mask = texel >> 24 & 0xff; // bits 24-31

					if (mask != 0) {
						// blend the texel over the background using its own alpha
						int background = display[stripStart];
						// The two weights sum to 255 and the result is shifted right by 8.
						// Example, texel alpha 128 and red 200 over black: (0·127 + 200·128) >> 8
						// = 100.
						int redBlue = ((background & 0xff00ff) * (255 - mask) + (texel & 0xff00ff) * mask & 0xff00ff00);
						// The green product spans bits 8 to 23, and masking with 0xff0000 keeps
						// its top eight bits, which the shift below moves back to bits 8 to 15.
						int green = ((background & 0x00ff00) * (255 - mask) + (texel & 0x00ff00) * mask & 0x00ff0000);

						// The written pixel takes the texel's alpha, not the background's.
						texel = mask << 24 | (redBlue | green) >>> 8;
						display[stripStart] = texel;
					}
					stripStart += 1;
				}
			}

			xEnd += dx1_3;
			uEnd += du1_3;
			vEnd += dv1_3;
			xStart += dx1_2;
			uStart += du1_2;
			vStart += dv1_2;
		}
	}

	/**
	 * Same scanline walk; scales each visible texel's colour by 255 - alpha and writes it with the
	 * texel's alpha byte, without reading the display. mode is unused, and mode 6 also lands here.
	 */
	static final void paintAffine_5(Graphics3D g, Texture texture, Vertex ta, int ua, int va, Vertex tb, int ub, int vb, Vertex tc, int uc, int vc, int mode, int alpha) {
		Vertex v0;
		int u0;
		int v0a;
		int y;
		int stripStart; // left x
		int stripEnd; // right x

		// sort the vertices by screen y
		if (tb.sy < ta.sy) {
			v0 = ta;
			ta = tb;
			tb = v0;
			u0 = ua;
			ua = ub;
			ub = u0;
			v0a = va;
			va = vb;
			vb = v0a;
		}
		if (tc.sy < ta.sy) {
			v0 = tc;
			tc = ta;
			ta = v0;
			u0 = uc;
			uc = ua;
			ua = u0;
			v0a = vc;
			vc = va;
			va = v0a;
		}
		if (tc.sy < tb.sy) {
			v0 = tb;
			tb = tc;
			tc = v0;
			u0 = ub;
			ub = uc;
			uc = u0;
			v0a = vb;
			vb = vc;
			vc = v0a;
		}
		if (ta.sy == tc.sy) {
			return;
		}
		int[] pixels = texture.pixels;
		int pixelsMask = pixels.length - 1;
		int textureSize = texture.widthBIT;
		int[] display = g.display;

		int dy1_3 = tc.sy - ta.sy;
		int dx1_3 = ((tc.sx - ta.sx) << 12) / dy1_3;
		int du1_3 = ((uc - ua) << 12) / dy1_3;
		int dv1_3 = ((vc - va) << 12) / dy1_3;

		int dx1_2;
		int du1_2;
		int dv1_2;
		if (tb.sy != ta.sy) {
			int dy1_2 = tb.sy - ta.sy;
			dx1_2 = ((tb.sx - ta.sx) << 12) / dy1_2;
			du1_2 = ((ub - ua) << 12) / dy1_2;
			dv1_2 = ((vb - va) << 12) / dy1_2;
		} else {
			dv1_2 = dx1_2 = du1_2 = 0;
		}

		// horizontal gradients taken from the widest span
		int dy3_2 = tb.sy - ta.sy;
		int xEnd = (ta.sx << 12) + dx1_3 * dy3_2;
		int uEnd = (ua << 12) + du1_3 * dy3_2;
		int vEnd = (va << 12) + dv1_3 * dy3_2;

		int xStart = tb.sx << 12;
		int uStart = ub << 12;
		int vStart = vb << 12;

		int widthDif = (xEnd - xStart) >> 12;
		if (widthDif == 0) {
			return;
		}
		int du = (uEnd - uStart) / widthDif;
		int dv = (vEnd - vStart) / widthDif;

		xStart = xEnd = ta.sx << 12;
		uStart = uEnd = ua << 12;
		vStart = vEnd = va << 12;

		// Example: alpha 64 gives r = 191, so a red of 200 becomes 200·191 >> 8 = 149; alpha 0
		// leaves channels nearly unchanged, 255 becoming 254.
		int r = 255 - alpha;

		for (y = ta.sy; y < ((tc.sy < g.height) ? tc.sy : g.height); y++) {
			if (y == tb.sy) {
				if (tc.sy == tb.sy) {
					return;
				}
				dy3_2 = tb.sy - ta.sy;
				xEnd = (ta.sx << 12) + dx1_3 * dy3_2;
				uEnd = (ua << 12) + du1_3 * dy3_2;
				vEnd = (va << 12) + dv1_3 * dy3_2;

				xStart = tb.sx << 12;
				uStart = ub << 12;
				vStart = vb << 12;

				dy3_2 = tc.sy - tb.sy;
				dx1_2 = ((tc.sx - tb.sx) << 12) / dy3_2;
				du1_2 = ((uc - ub) << 12) / dy3_2;
				dv1_2 = ((vc - vb) << 12) / dy3_2;
			}

			if (y >= 0) {
				int left_u;
				int left_v;
				if (xEnd > xStart) {
					stripStart = xStart >> 12;
					left_u = uStart;
					left_v = vStart;
					stripEnd = xEnd >> 12;
				} else {
					stripStart = xEnd >> 12;
					left_u = uEnd;
					left_v = vEnd;
					stripEnd = xStart >> 12;
				}
				if (stripStart < 0) {
					left_u -= stripStart * du;
					left_v -= stripStart * dv;
					stripStart = 0;
				}
				if (stripEnd > g.width) {
					stripEnd = g.width;
				}

				stripStart += g.width * y;
				stripEnd += g.width * y;
				left_v -= dv;
				left_u -= du;
				while (stripStart < stripEnd) {
					left_u += du;
					left_v += dv;
					int i_u = left_u >> 12;
					int i_v = left_v >> 12;
					int texel_i = (i_v << textureSize) + i_u;
					int texel = pixels[texel_i & pixelsMask];

					int mask = texel & 0xff000000;
					if (mask != 0) {
						// darken the texel by alpha
						int redBlue = ((texel & 0xff00ff) * r & 0xff00ff00);
						int green = ((texel & 0x00ff00) * r & 0x00ff0000);
						texel = mask | (redBlue | green) >>> 8;
						display[stripStart] = texel;
					}
					stripStart += 1;
				}
			}

			xEnd += dx1_3;
			uEnd += du1_3;
			vEnd += dv1_3;
			xStart += dx1_2;
			uStart += du1_2;
			vStart += dv1_2;
		}
	}

	/**
	 * Same scanline walk, but no texture colour is written: each texel's red and green, centred on
	 * 128, give a horizontal and a vertical offset, and the covered pixel takes the display pixel
	 * at that offset. mode and alpha are unused. Reads and writes share g.display, so a displaced
	 * read can pick up a pixel already rewritten earlier in this triangle.
	 */
	static final void paint_glass(Graphics3D g, Texture texture, Vertex ta, int ua, int va, Vertex tb, int ub, int vb, Vertex tc, int uc, int vc, int mode, int alpha) {
		// sort the vertices by screen y
		if (tb.sy < ta.sy) {
			Vertex v0 = ta;
			ta = tb;
			tb = v0;
			int u0 = ua;
			ua = ub;
			ub = u0;
			int v0a = va;
			va = vb;
			vb = v0a;
		}
		if (tc.sy < ta.sy) {
			Vertex v0 = tc;
			tc = ta;
			ta = v0;
			int u0 = uc;
			uc = ua;
			ua = u0;
			int v0a = vc;
			vc = va;
			va = v0a;
		}
		if (tc.sy < tb.sy) {
			Vertex v0 = tb;
			tb = tc;
			tc = v0;
			int u0 = ub;
			ub = uc;
			uc = u0;
			int v0a = vb;
			vb = vc;
			vc = v0a;
		}
		if (ta.sy == tc.sy) {
			return;
		}
		// glass_size, computed below, scales the displacement with the screen: for a 240 by 320
		// display it is 50·560 / 560 = 50, for 120 by 160 it is 25.
		int pixelsMask = texture.pixels.length - 1;
		int textureSize = texture.widthBIT;
		int[] display = g.display;

		//effect constants
		int glass_size = 50 * (g.getHeight() + g.getWidth()) / 560;

		int dy1_3 = tc.sy - ta.sy;
		int dx1_3 = ((tc.sx - ta.sx) << 12) / dy1_3;
		int du1_3 = ((uc - ua) << 12) / dy1_3;
		int dv1_3 = ((vc - va) << 12) / dy1_3;

		int dx1_2;
		int du1_2;
		int dv1_2;
		if (tb.sy != ta.sy) {
			int dy1_2 = tb.sy - ta.sy;
			dx1_2 = ((tb.sx - ta.sx) << 12) / dy1_2;
			du1_2 = ((ub - ua) << 12) / dy1_2;
			dv1_2 = ((vb - va) << 12) / dy1_2;
		} else {
			dv1_2 = dx1_2 = du1_2 = 0;
		}

		// horizontal gradients taken from the widest span
		int dy3_2 = tb.sy - ta.sy;
		int xEnd = (ta.sx << 12) + dx1_3 * dy3_2;
		int uEnd = (ua << 12) + du1_3 * dy3_2;
		int vEnd = (va << 12) + dv1_3 * dy3_2;

		int xStart = tb.sx << 12;
		int uStart = ub << 12;
		int vStart = vb << 12;

		int widthDif = (xEnd - xStart) >> 12;
		if (widthDif == 0) {
			return;
		}
		int du = (uEnd - uStart) / widthDif;
		int dv = (vEnd - vStart) / widthDif;

		xStart = xEnd = ta.sx << 12;
		uStart = uEnd = ua << 12;
		vStart = vEnd = va << 12;

		for (int y = ta.sy; y < ((tc.sy < g.height) ? tc.sy : g.height); y++) {
			if (y == tb.sy) {
				if (tc.sy == tb.sy) {
					return;
				}
				dy3_2 = tb.sy - ta.sy;
				xEnd = (ta.sx << 12) + dx1_3 * dy3_2;
				uEnd = (ua << 12) + du1_3 * dy3_2;
				vEnd = (va << 12) + dv1_3 * dy3_2;

				xStart = tb.sx << 12;
				uStart = ub << 12;
				vStart = vb << 12;

				dy3_2 = tc.sy - tb.sy;
				dx1_2 = ((tc.sx - tb.sx) << 12) / dy3_2;
				du1_2 = ((uc - ub) << 12) / dy3_2;
				dv1_2 = ((vc - vb) << 12) / dy3_2;
			}

			if (y >= 0) {
				int left_u;
				int left_v;
				int stripStart;
				int stripEnd;
				if (xEnd > xStart) {
					stripStart = xStart >> 12;
					left_u = uStart;
					left_v = vStart;
					stripEnd = xEnd >> 12;
				} else {
					stripStart = xEnd >> 12;
					left_u = uEnd;
					left_v = vEnd;
					stripEnd = xStart >> 12;
				}
				if (stripStart < 0) {
					left_u -= stripStart * du;
					left_v -= stripStart * dv;
					stripStart = 0;
				}
				if (stripEnd > g.width) {
					stripEnd = g.width;
				}

				stripStart += g.width * y;
				stripEnd += g.width * y;
				left_v -= dv;
				left_u -= du;
				while (stripStart < stripEnd) {
					left_u += du;
					left_v += dv;
					int i_u = left_u >> 12;
					int i_v = left_v >> 12;
					int texel_i = (i_v << textureSize) + i_u;
					int texel = texture.pixels[texel_i & pixelsMask];
					// Subtracting 128 makes each channel a signed value from -128 to 127; a texel
					// whose red and green are both 128 samples the pixel itself.
					int red = (texel >> 16 & 0xff) - 128;
					int green = (texel >> 8 & 0xff) - 128;

					// red and green of the texel displace the sampled screen pixel
					int offset = stripStart
							+ red * glass_size / 200
							+ green * glass_size / 200 * g.getWidth();
					// The offset is clamped to the whole array rather than to the row, so a
					// horizontal shift past either edge reads from a neighbouring row. Example,
					// glass_size 50: red 228 gives 100·50 / 200 = 25 pixels right, and green 28
					// gives 25 rows up.
					if (offset >= g.display.length) {
						offset = g.display.length - 1;
					}
					if (offset < 0) {
						offset = 0;
					}
					display[stripStart] = display[offset];

					stripStart += 1;
				}
			}

			xEnd += dx1_3;
			uEnd += du1_3;
			vEnd += dv1_3;
			xStart += dx1_2;
			uStart += du1_2;
			vStart += dv1_2;
		}
	}

	/**
	 * Fills the triangle with one colour, the texel at (ua, va) read before the vertices are
	 * sorted, so it comes from the first vertex passed in. The colour is written as is, alpha byte
	 * included, with no transparency test, and only the x edges are tracked.
	 */
	static final void paintAffine_8(Graphics3D g, Texture texture, Vertex ta, int ua, int va, Vertex tb, int ub, int vb, Vertex tc, int uc, int vc, int mode, int alpha) {
		Vertex v0;
		int y;

		// The index is wrapped with the same mask as in the textured fillers, so any ua, va is
		// accepted.
		int color = texture.pixels[(va << texture.widthBIT) + ua & (texture.pixels.length - 1)];

		// sort the vertices by screen y
		if (tb.sy < ta.sy) {
			v0 = ta;
			ta = tb;
			// Only the vertices are swapped, as no texture coordinates are interpolated here.
			tb = v0;
		}
		if (tc.sy < ta.sy) {
			v0 = tc;
			tc = ta;
			ta = v0;
		}
		if (tc.sy < tb.sy) {
			v0 = tb;
			tb = tc;
			tc = v0;
		}
		if (ta.sy == tc.sy) {
			return;
		}
		int[] display = g.display;
		int stripStart; // left x
		int stripEnd; // right x

		int dy1_3 = tc.sy - ta.sy;
		int dx1_3 = ((tc.sx - ta.sx) << 12) / dy1_3;

		int dx1_2;
		if (tb.sy != ta.sy) {
			int dy1_2 = tb.sy - ta.sy;
			dx1_2 = ((tb.sx - ta.sx) << 12) / dy1_2;
		} else {
			dx1_2 = 0;
		}

		// a triangle without width is skipped
		int dy3_2 = tb.sy - ta.sy;
		int xEnd = (ta.sx << 12) + dx1_3 * dy3_2;

		int xStart = tb.sx << 12;
		int widthDif = (xEnd - xStart) >> 12;
		if (widthDif == 0) {
			return;
		}

		xStart = xEnd = ta.sx << 12;

		for (y = ta.sy; y < ((tc.sy < g.height) ? tc.sy : g.height); y++) {
			if (y == tb.sy) {
				if (tc.sy == tb.sy) {
					return;
				}
				dy3_2 = tb.sy - ta.sy;
				xEnd = (ta.sx << 12) + dx1_3 * dy3_2;
				xStart = tb.sx << 12;
				dy3_2 = tc.sy - tb.sy;
				dx1_2 = ((tc.sx - tb.sx) << 12) / dy3_2;
			}

			if (y >= 0) {
				if (xEnd > xStart) {
					stripStart = xStart >> 12;
					stripEnd = xEnd >> 12;
				} else {
					stripStart = xEnd >> 12;
					stripEnd = xStart >> 12;
				}
				// With no u,v to correct, clipping the left end is a plain clamp.
				if (stripStart < 0) {
					stripStart = 0;
				}
				if (stripEnd > g.width) {
					stripEnd = g.width;
				}

				stripStart += g.width * y;
				stripEnd += g.width * y;

				// The span is written six pixels per pass, then the remaining zero to five one at
				// a time. Example: a 20-pixel span takes three passes of six and then two single
				// writes.
				int l = (stripEnd - stripStart) / 6;
				for (int i = 0; i < l; i++) {
					display[stripStart++] = color;
					display[stripStart++] = color;
					display[stripStart++] = color;
					display[stripStart++] = color;
					display[stripStart++] = color;
					display[stripStart++] = color;
				}
				while (stripStart < stripEnd) {
					display[stripStart++] = color;
				}
			}

			xEnd += dx1_3;
			xStart += dx1_2;
		}
	}

	/**
	 * Divisor used by all three per-vertex perspective factors in paintPers.
	 */
	private static final int FOV = 150;

	/**
	 * Draws the triangle with perspective-corrected texture coordinates: u and v are multiplied by
	 * a per-vertex factor derived from rz, products and factor are interpolated linearly in 12-bit
	 * fixed point, and the fillers divide one by the other to recover u and v. The triangle is
	 * split at the middle vertex, and each half goes to the filler chosen by r, already started on
	 * its first visible row. r = 8 goes to paintAffine_8, r = 6 is drawn as 5, and other values
	 * outside 0 to 8 draw nothing.
	 */
	public static final void paintPers(Graphics3D g, Texture texture, Vertex v0, int u0, int v0a, Vertex v1, int u1, int v1a, Vertex v2, int u2, int v2a, int mode, byte r, int alpha) {
		if (r == 8) { // flat colour, no perspective needed
			paintAffine_8(g, texture, v0, u0, v0a, v1, u1, v1a, v2, u2, v2a, mode, alpha);
			return;
		}

		// sort the vertices by screen y
		if (v1.sy < v0.sy) {
			Vertex v = v0;
			v0 = v1;
			v1 = v;
			int u = u0;
			u0 = u1;
			u1 = u;
			int t = v0a;
			v0a = v1a;
			v1a = t;
		}
		if (v2.sy < v0.sy) {
			Vertex v = v2;
			v2 = v0;
			v0 = v;
			int u = u2;
			u2 = u0;
			u0 = u;
			int t = v2a;
			v2a = v0a;
			v0a = t;
		}
		if (v2.sy < v1.sy) {
			Vertex v = v1;
			v1 = v2;
			v2 = v;
			int u = u1;
			u1 = u2;
			u2 = u;
			int t = v1a;
			v1a = v2a;
			v2a = t;
		}

		// As in the affine path, zero height returns early, which also keeps h2_0 below from being
		// zero.
		if (v0.sy == v2.sy) {
			return;
		}

		// perspective factor, computed once per vertex
		final int perspective = 262294;
		// Negative rz gives perspective / (FOV - rz), zero or positive rz gives (perspective + rz)
		// / FOV. Example: rz = -150 gives 262294 / 300 = 874, and rz = 0 gives 1748.
		int rz0;
		if (v0.rz < 0) {
			rz0 = perspective / (FOV - v0.rz);
		} else {
			rz0 = (perspective + v0.rz) / FOV;
		}

		int rz1;
		if (v1.rz < 0) {
			rz1 = perspective / (FOV - v1.rz);
		} else {
			rz1 = (perspective + v1.rz) / FOV;
		}

		int rz2;
		if (v2.rz < 0) {
			rz2 = perspective / (FOV - v2.rz);
		} else {
			rz2 = (perspective + v2.rz) / FOV;
		}

		// Multiplying u and v by the factor lets them be interpolated linearly on screen; dividing
		// the interpolated product by the interpolated factor later gives u and v back. Example: u
		// = 5 with rz0 = 1748 becomes 8740.
		u0 *= rz0;
		v0a *= rz0;

		u1 *= rz1;
		v1a *= rz1;

		u2 *= rz2;
		v2a *= rz2;

		// edge gradients, computed once per triangle
		int h2_0 = v2.sy - v0.sy;

		int dx2_0, dz2_0, du2_0, dv2_0;
		int dx1_0, dz1_0, du1_0, dv1_0;
		// Long edge v0 to v2: per-row slopes of x, the factor, u times factor and v times factor,
		// each with 12 fraction bits.
		dx2_0 = ((v2.sx - v0.sx) << 12) / h2_0;
		dz2_0 = ((rz2 - rz0) << 12) / h2_0;

		du2_0 = ((u2 - u0) << 12) / h2_0;
		dv2_0 = ((v2a - v0a) << 12) / h2_0;

		// Short edge v0 to v1; for a flat top the zero slopes are harmless because the upper half
		// then has no rows.
		if (v1.sy != v0.sy) {
			int h = v1.sy - v0.sy;
			dx1_0 = ((v1.sx - v0.sx) << 12) / h;
			dz1_0 = ((rz1 - rz0) << 12) / h;

			du1_0 = ((u1 - u0) << 12) / h;
			dv1_0 = ((v1a - v0a) << 12) / h;
		} else {
			dx1_0 = dz1_0 = du1_0 = dv1_0 = 0;
		}

		// horizontal gradients taken from the widest span
		int h1_0 = v1.sy - v0.sy;

		// At row v1.sy the long edge is compared with v1 itself to get the per-pixel gradients dz,
		// du and dv, the same way paintAffine_0 gets du and dv.
		int xEnd = (v0.sx << 12) + dx2_0 * h1_0;
		int zEnd = (rz0 << 12) + dz2_0 * h1_0;

		int uEnd = (u0 << 12) + du2_0 * h1_0;
		int vEnd = (v0a << 12) + dv2_0 * h1_0;

		// The start values are v1's own x, factor and scaled u, v.
		int xStart = v1.sx << 12;
		int zStart = rz1 << 12;

		int uStart = u1 << 12;
		int vStart = v1a << 12;

		int widthDif = (xEnd - xStart) >> 12;

		if (widthDif == 0) {
			return;
		}

		// dz is needed alongside du and dv because the factor varies along each span; the fillers
		// use it when clipping and to build their block numerators.
		int du = (uEnd - uStart) / widthDif;
		int dv = (vEnd - vStart) / widthDif;
		int dz = (zEnd - zStart) / widthDif;

		// Both edges restart at v0 for the upper half; the long edge fills the A arguments of the
		// filler calls and the short edge the B arguments.
		xStart = xEnd = v0.sx << 12;
		zStart = zEnd = rz0 << 12;
		uStart = uEnd = u0 << 12;
		vStart = v0a << 12;
		// fractional x correction on the long edge
		vEnd = vStart + (dv * xStart % 4096 >> 12);
		zEnd += dz * xStart % 4096 >> 12;

		// upper part: from v0 down to v1
		if (v1.sy > 0) {
			int y = v0.sy;
			// When v0 is above the screen, both edges are advanced by -y rows at once so the
			// filler starts on row 0. Example: v0.sy = -3 adds 3·dx2_0 to xEnd and 3·dx1_0 to
			// xStart.
			if (y < 0) {
				xEnd -= dx2_0 * y;
				zEnd -= dz2_0 * y;
				uEnd -= du2_0 * y;
				vEnd -= dv2_0 * y;

				xStart -= dx1_0 * y;
				zStart -= dz1_0 * y;
				uStart -= du1_0 * y;
				vStart -= dv1_0 * y;

				y = 0;
			}
			// yEnd is exclusive, so the upper half stops on the row where the lower half begins.
			int yEnd = v1.sy < g.height ? v1.sy : g.height;
			// Cases 0 to 7 match paintAffine; 6 reuses the mode 5 filler and any other value draws
			// nothing.
			switch (r) {
			case 0:
				paintMiniTrianglePers_0(g, texture, y, yEnd, xEnd, zEnd, uEnd, vEnd, xStart, zStart, uStart, vStart, dx2_0, dz2_0, du2_0, dv2_0, dx1_0, dz1_0, du1_0, dv1_0, dz, du, dv, mode, alpha);
				break;
			case 1:
				paintMiniTrianglePers_1(g, texture, y, yEnd, xEnd, zEnd, uEnd, vEnd, xStart, zStart, uStart, vStart, dx2_0, dz2_0, du2_0, dv2_0, dx1_0, dz1_0, du1_0, dv1_0, dz, du, dv, mode, alpha);
				break;
			case 2:
				paintMiniTrianglePers_2(g, texture, y, yEnd, xEnd, zEnd, uEnd, vEnd, xStart, zStart, uStart, vStart, dx2_0, dz2_0, du2_0, dv2_0, dx1_0, dz1_0, du1_0, dv1_0, dz, du, dv, mode, alpha);
				break;
			case 3:
				paintMiniTrianglePers_3(g, texture, y, yEnd, xEnd, zEnd, uEnd, vEnd, xStart, zStart, uStart, vStart, dx2_0, dz2_0, du2_0, dv2_0, dx1_0, dz1_0, du1_0, dv1_0, dz, du, dv, mode, alpha);
				break;
			case 4:
				paintMiniTrianglePers_4(g, texture, y, yEnd, xEnd, zEnd, uEnd, vEnd, xStart, zStart, uStart, vStart, dx2_0, dz2_0, du2_0, dv2_0, dx1_0, dz1_0, du1_0, dv1_0, dz, du, dv, mode, alpha);
				break;
			case 5:
				paintMiniTrianglePers_5(g, texture, y, yEnd, xEnd, zEnd, uEnd, vEnd, xStart, zStart, uStart, vStart, dx2_0, dz2_0, du2_0, dv2_0, dx1_0, dz1_0, du1_0, dv1_0, dz, du, dv, mode, alpha);
				break;
			case 6:
				paintMiniTrianglePers_5(g, texture, y, yEnd, xEnd, zEnd, uEnd, vEnd, xStart, zStart, uStart, vStart, dx2_0, dz2_0, du2_0, dv2_0, dx1_0, dz1_0, du1_0, dv1_0, dz, du, dv, mode, alpha);
				break;
			case 7:
				paintPers_glass(g, texture, y, yEnd, xEnd, zEnd, uEnd, vEnd, xStart, zStart, uStart, vStart, dx2_0, dz2_0, du2_0, dv2_0, dx1_0, dz1_0, du1_0, dv1_0, dz, du, dv, mode, alpha);
				break;
			default:
				break;
			}
		}

		// lower part: from v1 down to v2
		if (v2.sy != v1.sy && v2.sy >= 0) {
			// The lower half needs nonzero height, which also guards the division by h2_1, and a
			// bottom at or below row 0. Its long edge is recomputed from v0 at row v1.sy, because
			// the upper filler advanced only its own copies of the edge values.
			int a_xEnd = (v0.sx << 12) + dx2_0 * h1_0;
			int a_zEnd = (rz0 << 12) + dz2_0 * h1_0;
			int a_uEnd = (u0 << 12) + du2_0 * h1_0;
			int a_vEnd = (v0a << 12) + dv2_0 * h1_0;

			int a_xStart = v1.sx << 12;
			int a_zStart = rz1 << 12;
			int a_uStart = u1 << 12;
			int a_vStart = v1a << 12;

			int h2_1 = v2.sy - v1.sy;

			// Short edge v1 to v2 slopes, which take the place of the v0 to v1 slopes as the B
			// edge.
			int a_dx2_1 = ((v2.sx - v1.sx) << 12) / h2_1;
			int a_dz2_1 = ((rz2 - rz1) << 12) / h2_1;
			int a_du2_1 = ((u2 - u1) << 12) / h2_1;
			int a_dv2_1 = ((v2a - v1a) << 12) / h2_1;

			int y = v1.sy;
			// A negative v1.sy advances both edges to row 0 as in the upper half: the long edge by
			// its v0 to v2 slopes, the short edge by the v1 to v2 ones.
			if (y < 0) {
				a_xEnd -= dx2_0 * y;
				a_zEnd -= dz2_0 * y;
				a_uEnd -= du2_0 * y;
				a_vEnd -= dv2_0 * y;

				a_xStart -= a_dx2_1 * y;
				a_zStart -= a_dz2_1 * y;
				a_uStart -= a_du2_1 * y;
				a_vStart -= a_dv2_1 * y;

				y = 0;
			}
			int yEnd = v2.sy < g.height ? v2.sy : g.height;
			switch (r) {
			case 0:
				paintMiniTrianglePers_0(g, texture, y, yEnd, a_xEnd, a_zEnd, a_uEnd, a_vEnd, a_xStart, a_zStart, a_uStart, a_vStart, dx2_0, dz2_0, du2_0, dv2_0, a_dx2_1, a_dz2_1, a_du2_1, a_dv2_1, dz, du, dv, mode, alpha);
				break;
			case 1:
				paintMiniTrianglePers_1(g, texture, y, yEnd, a_xEnd, a_zEnd, a_uEnd, a_vEnd, a_xStart, a_zStart, a_uStart, a_vStart, dx2_0, dz2_0, du2_0, dv2_0, a_dx2_1, a_dz2_1, a_du2_1, a_dv2_1, dz, du, dv, mode, alpha);
				break;
			case 2:
				paintMiniTrianglePers_2(g, texture, y, yEnd, a_xEnd, a_zEnd, a_uEnd, a_vEnd, a_xStart, a_zStart, a_uStart, a_vStart, dx2_0, dz2_0, du2_0, dv2_0, a_dx2_1, a_dz2_1, a_du2_1, a_dv2_1, dz, du, dv, mode, alpha);
				break;
			case 3:
				paintMiniTrianglePers_3(g, texture, y, yEnd, a_xEnd, a_zEnd, a_uEnd, a_vEnd, a_xStart, a_zStart, a_uStart, a_vStart, dx2_0, dz2_0, du2_0, dv2_0, a_dx2_1, a_dz2_1, a_du2_1, a_dv2_1, dz, du, dv, mode, alpha);
				break;
			case 4:
				paintMiniTrianglePers_4(g, texture, y, yEnd, a_xEnd, a_zEnd, a_uEnd, a_vEnd, a_xStart, a_zStart, a_uStart, a_vStart, dx2_0, dz2_0, du2_0, dv2_0, a_dx2_1, a_dz2_1, a_du2_1, a_dv2_1, dz, du, dv, mode, alpha);
				break;
			case 5:
				paintMiniTrianglePers_5(g, texture, y, yEnd, a_xEnd, a_zEnd, a_uEnd, a_vEnd, a_xStart, a_zStart, a_uStart, a_vStart, dx2_0, dz2_0, du2_0, dv2_0, a_dx2_1, a_dz2_1, a_du2_1, a_dv2_1, dz, du, dv, mode, alpha);
				break;
			case 6:
				paintMiniTrianglePers_5(g, texture, y, yEnd, a_xEnd, a_zEnd, a_uEnd, a_vEnd, a_xStart, a_zStart, a_uStart, a_vStart, dx2_0, dz2_0, du2_0, dv2_0, a_dx2_1, a_dz2_1, a_du2_1, a_dv2_1, dz, du, dv, mode, alpha);
				break;
			case 7:
				paintPers_glass(g, texture, y, yEnd, a_xEnd, a_zEnd, a_uEnd, a_vEnd, a_xStart, a_zStart, a_uStart, a_vStart, dx2_0, dz2_0, du2_0, dv2_0, a_dx2_1, a_dz2_1, a_du2_1, a_dv2_1, dz, du, dv, mode, alpha);
				break;
			default:
				break;
			}
			return;
		}
	}

	/**
	 * Fills rows yStart to yEnd - 1 between edges A and B, each carrying x, factor z, u times z
	 * and v times z in 12-bit fixed point and stepped per row by its slopes. Each pixel samples
	 * the texture at the quotients of u and v by z and copies the texel unchanged. Here alpha is
	 * the block length in pixels between exact divisions, not a colour weight, and mode is unused.
	 */
	static final void paintMiniTrianglePers_0(Graphics3D g, Texture texture, int yStart, int yEnd, int xA, int zA, int uA, int vA, int xB, int zB, int uB, int vB, int dxA, int dzA, int duA, int dvA, int dxB, int dzB, int duB, int dvB, int dz, int du, int dv, int mode, int alpha) {
		int[] pixels = texture.pixels;
		int pixelsMask = pixels.length - 1;
		int textureSize = texture.widthBIT;
		int[] display = g.display;

		// in this mode the perspective division is repeated every alpha pixels (0: only at the span's ends)
		int blockU = du * alpha;
		int blockV = dv * alpha;
		int blockZ = dz * alpha;

		for (int y = yStart; y < yEnd; y++) {
			int left_x;
			int right_x;
			int left_u;
			int right_u;
			int left_v;
			int right_v;
			int left_z;
			int right_z;
			// The edge with the smaller x gives the left end; both ends keep their values so the
			// last part of the span can be divided exactly at its right end.
			if (xA > xB) {
				left_x = xB >> 12;
				right_x = xA >> 12;
				left_u = uB;
				right_u = uA;
				left_v = vB;
				right_v = vA;
				left_z = zB;
				right_z = zA;
			} else {
				left_x = xA >> 12;
				right_x = xB >> 12;
				left_u = uA;
				right_u = uB;
				left_v = vA;
				right_v = vB;
				left_z = zA;
				right_z = zB;
			}
			// A span starting left of the screen has its left u, v and z advanced by the hidden
			// pixel count; left_x is negative, so the subtraction adds.
			if (left_x < 0) {
				left_u -= du * left_x;
				left_v -= dv * left_x;
				left_z -= dz * left_x;
				left_x = 0;
			}
			// A span ending past the right border has its right values moved back by the overflow,
			// so they match the last pixel drawn.
			if (right_x > g.width) {
				int overflow = right_x - g.width;
				right_u -= du * overflow;
				right_v -= dv * overflow;
				right_z -= dz * overflow;
				right_x = g.width;
			}
			int row = y * g.width;
			int position = left_x + row;
			int stripEnd = right_x + row;
			// remaining counts the pixels still to draw and drives both the block loop and the
			// tail; a span whose right end is at or left of its left end gives zero or less and
			// draws nothing.
			int remaining = stripEnd - position;
			// left_z is the divisor below; a zero ends the whole call, so later rows of this half
			// are not drawn either.
			if (left_z == 0) {
				return;
			}
			// Shifting the numerator left by 12 as a long before dividing keeps the quotient in
			// 12-bit fixed point without int overflow. Example: left_u = 8740·4096 and left_z =
			// 1748·4096 give tex_u = 5·4096, texel column 5.
			int tex_u = (int) (((long) left_u << 12) / left_z);
			int tex_v = (int) (((long) left_v << 12) / left_z);
			// Each pass divides at the end of the next block of alpha pixels and steps linearly
			// toward it; an alpha of zero or less skips this loop, leaving the whole span to the
			// tail below.
			for (; alpha > 0 && remaining >= alpha; remaining -= alpha) {
				left_u += blockU;
				left_v += blockV;
				left_z += blockZ;
				int next_u = (int) (((long) left_u << 12) / left_z);
				int next_v = (int) (((long) left_v << 12) / left_z);
				// The step is the texture-coordinate change per pixel inside the block, so after
				// alpha writes tex_u reaches next_u, less any truncation from the integer
				// division.
				int step_u = (next_u - tex_u) / alpha;
				int step_v = (next_v - tex_v) / alpha;
				int blockEnd = position + alpha;
				for (; position < blockEnd; position++) {
					tex_u += step_u;
					tex_v += step_v;
					display[position] = pixels[((tex_v >> 12) << textureSize) + (tex_u >> 12) & pixelsMask];
				}
			}
			// The leftover pixels, fewer than alpha, are stepped toward the value divided exactly
			// at the right end. Example: 10 leftover pixels from tex_u 2·4096 to 7·4096 advance
			// 2048 each.
			if (remaining > 0) {
				int end_u = (int) (((long) right_u << 12) / right_z);
				int end_v = (int) (((long) right_v << 12) / right_z);
				int step_u = (end_u - tex_u) / remaining;
				int step_v = (end_v - tex_v) / remaining;
				for (; position < stripEnd; position++) {
					tex_u += step_u;
					tex_v += step_v;
					display[position] = pixels[((tex_v >> 12) << textureSize) + (tex_u >> 12) & pixelsMask];
				}
			}
			// Edge values advance one row; they arrived by value, so the caller's copies are
			// unchanged.
			xA += dxA;
			zA += dzA;
			uA += duA;
			vA += dvA;
			xB += dxB;
			zB += dzB;
			uB += duB;
			vB += dvB;
		}
	}

	/**
	 * Same structure as paintMiniTrianglePers_0 with a fixed block of 24 pixels. alpha holds an
	 * RGB colour that is added to each texel with nonzero alpha byte, every channel saturating at
	 * 255; other pixels stay as they are and mode is unused.
	 */
	static final void paintMiniTrianglePers_1(Graphics3D g, Texture texture, int yStart, int yEnd, int xA, int zA, int uA, int vA, int xB, int zB, int uB, int vB, int dxA, int dzA, int duA, int dvA, int dxB, int dzB, int duB, int dvB, int dz, int du, int dv, int mode, int alpha) {
		int[] pixels = texture.pixels;
		int pixelsMask = pixels.length - 1;
		int textureSize = texture.widthBIT;
		int[] display = g.display;

		// the perspective division is repeated every 24 pixels
		int blockU = du * 24;
		int blockV = dv * 24;
		int blockZ = dz * 24;
		int rb = alpha & 0xfefefe;

		for (int y = yStart; y < yEnd; y++) {
			int xLeft;
			int xRight;
			int uLeft;
			int uRight;
			int vLeft;
			int vRight;
			int zLeft;
			int zRight;
			if (xA > xB) {
				xLeft = xB;
				xRight = xA;
				uLeft = uB;
				uRight = uA;
				vLeft = vB;
				vRight = vA;
				zLeft = zB;
				zRight = zA;
			} else {
				xLeft = xA;
				xRight = xB;
				uLeft = uA;
				uRight = uB;
				vLeft = vA;
				vRight = vB;
				zLeft = zA;
				zRight = zB;
			}
			// sub-pixel correction of both span ends
			long fractionLeft = xLeft % 4096;
			long fractionRight = xRight % 4096;
			// The fraction is the part of x inside its pixel in 4096ths; subtracting that share of
			// one pixel's gradient moves u, v and z back to the pixel's integer x. Example: xLeft
			// = 10.5 pixels = 43008 gives fraction 2048 and removes du / 2 from uLeft.
			int left_u = (int) (uLeft - (du * fractionLeft >> 12));
			int left_v = (int) (vLeft - (dv * fractionLeft >> 12));
			int left_z = (int) (zLeft - (dz * fractionLeft >> 12));
			int right_u = (int) (uRight - (du * fractionRight >> 12));
			int right_v = (int) (vRight - (dv * fractionRight >> 12));
			int right_z = (int) (zRight - (dz * fractionRight >> 12));
			int left_x = xLeft >> 12;
			int right_x = xRight >> 12;
			if (left_x < 0) {
				left_u -= du * left_x;
				left_v -= dv * left_x;
				left_z -= dz * left_x;
				left_x = 0;
			}
			if (right_x > g.width) {
				int overflow = right_x - g.width;
				right_u -= du * overflow;
				right_v -= dv * overflow;
				right_z -= dz * overflow;
				right_x = g.width;
			}
			int row = y * g.width;
			int position = left_x + row;
			int stripEnd = right_x + row;
			int remaining = stripEnd - position;
			if (left_z == 0) {
				return;
			}
			int tex_u = (int) (((long) left_u << 12) / left_z);
			int tex_v = (int) (((long) left_v << 12) / left_z);
			// Each pass divides once at 24 pixels ahead, then writes those 24 pixels as six groups
			// of four with linear steps.
			for (; remaining >= 24; remaining -= 24) {
				int next_left_u = left_u + blockU;
				int next_left_v = left_v + blockV;
				int next_left_z = left_z + blockZ;
				int next_u = (int) (((long) next_left_u << 12) / next_left_z);
				int next_v = (int) (((long) next_left_v << 12) / next_left_z);
				int step_u = (next_u - tex_u) / 24;
				int step_v = (next_v - tex_v) / 24;
				int blockEnd = position + 24;
				for (; position < blockEnd; position += 4) {
					for (int k = 0; k < 4; k++) {
						tex_u += step_u;
						tex_v += step_v;
						int texel = pixels[((tex_v >> 12) << textureSize) + (tex_u >> 12) & pixelsMask];
						int mask = texel & 0xff000000;
						if (mask != 0) {
							// saturating per-channel add of the colour
							int sum = (texel & 0xfefefe) + rb;
							// Same channel arithmetic as paintAffine_1: low bits cleared, carries
							// land above each channel, and multiplying them by 255 saturates.
							// Example: green 0xF0 plus 0x20 is 0x110, so green becomes 0xff.
							display[position + k] = mask | (sum | (sum >> 8 & 0x10101) * 255);
						}
					}
				}
				// Taking the exact block-end values as the next start keeps the truncation in
				// step_u / 24 from building up across blocks.
				left_u = next_left_u;
				left_v = next_left_v;
				left_z = next_left_z;
				tex_u = next_u;
				tex_v = next_v;
			}
			// The tail shorter than 24 pixels is stepped toward the value divided at the right end
			// and written one pixel at a time.
			if (remaining > 0) {
				int end_u = (int) (((long) right_u << 12) / right_z);
				int end_v = (int) (((long) right_v << 12) / right_z);
				int step_u = (end_u - tex_u) / remaining;
				int step_v = (end_v - tex_v) / remaining;
				for (; position < stripEnd; position++) {
					tex_u += step_u;
					tex_v += step_v;
					int texel = pixels[((tex_v >> 12) << textureSize) + (tex_u >> 12) & pixelsMask];
					int mask = texel & 0xff000000;
					if (mask != 0) {
						int sum = (texel & 0xfefefe) + rb;
						display[position] = mask | (sum | (sum >> 8 & 0x10101) * 255);
					}
				}
			}
			xA += dxA;
			zA += dzA;
			uA += duA;
			vA += dvA;
			xB += dxB;
			zB += dzB;
			uB += duB;
			vB += dvB;
		}
	}

	/**
	 * Same block-of-24 walk; each texel with nonzero alpha byte is added to the display pixel
	 * beneath with per-channel saturation, and its alpha byte replaces the pixel's. mode and alpha
	 * are unused.
	 */
	static final void paintMiniTrianglePers_2(Graphics3D g, Texture texture, int yStart, int yEnd, int xA, int zA, int uA, int vA, int xB, int zB, int uB, int vB, int dxA, int dzA, int duA, int dvA, int dxB, int dzB, int duB, int dvB, int dz, int du, int dv, int mode, int alpha) {
		int[] pixels = texture.pixels;
		int pixelsMask = pixels.length - 1;
		int textureSize = texture.widthBIT;
		int[] display = g.display;

		// the perspective division is repeated every 24 pixels
		int blockU = du * 24;
		int blockV = dv * 24;
		int blockZ = dz * 24;

		for (int y = yStart; y < yEnd; y++) {
			int xLeft;
			int xRight;
			int uLeft;
			int uRight;
			int vLeft;
			int vRight;
			int zLeft;
			int zRight;
			if (xA > xB) {
				xLeft = xB;
				xRight = xA;
				uLeft = uB;
				uRight = uA;
				vLeft = vB;
				vRight = vA;
				zLeft = zB;
				zRight = zA;
			} else {
				xLeft = xA;
				xRight = xB;
				uLeft = uA;
				uRight = uB;
				vLeft = vA;
				vRight = vB;
				zLeft = zA;
				zRight = zB;
			}
			// sub-pixel correction of both span ends
			long fractionLeft = xLeft % 4096;
			long fractionRight = xRight % 4096;
			int left_u = (int) (uLeft - (du * fractionLeft >> 12));
			int left_v = (int) (vLeft - (dv * fractionLeft >> 12));
			int left_z = (int) (zLeft - (dz * fractionLeft >> 12));
			int right_u = (int) (uRight - (du * fractionRight >> 12));
			int right_v = (int) (vRight - (dv * fractionRight >> 12));
			int right_z = (int) (zRight - (dz * fractionRight >> 12));
			int left_x = xLeft >> 12;
			int right_x = xRight >> 12;
			if (left_x < 0) {
				left_u -= du * left_x;
				left_v -= dv * left_x;
				left_z -= dz * left_x;
				left_x = 0;
			}
			if (right_x > g.width) {
				int overflow = right_x - g.width;
				right_u -= du * overflow;
				right_v -= dv * overflow;
				right_z -= dz * overflow;
				right_x = g.width;
			}
			int row = y * g.width;
			int position = left_x + row;
			int stripEnd = right_x + row;
			int remaining = stripEnd - position;
			if (left_z == 0) {
				return;
			}
			int tex_u = (int) (((long) left_u << 12) / left_z);
			int tex_v = (int) (((long) left_v << 12) / left_z);
			// Each block advances the numerators by 24 pixels' worth of gradient and divides once,
			// as in paintMiniTrianglePers_1.
			for (; remaining >= 24; remaining -= 24) {
				int next_left_u = left_u + blockU;
				int next_left_v = left_v + blockV;
				int next_left_z = left_z + blockZ;
				int next_u = (int) (((long) next_left_u << 12) / next_left_z);
				int next_v = (int) (((long) next_left_v << 12) / next_left_z);
				int step_u = (next_u - tex_u) / 24;
				int step_v = (next_v - tex_v) / 24;
				int blockEnd = position + 24;
				for (; position < blockEnd; position += 4) {
					for (int k = 0; k < 4; k++) {
						tex_u += step_u;
						tex_v += step_v;
						int texel = pixels[((tex_v >> 12) << textureSize) + (tex_u >> 12) & pixelsMask];
						int mask = texel & 0xff000000;
						if (mask != 0) {
							// saturating per-channel add of texel and background
							int sum = (texel & 0xfefefe) + (display[position + k] & 0xfefefe);
							// Because the background at position + k is read first, drawing the
							// same triangle twice doubles its brightness up to the 255 limit per
							// channel.
							display[position + k] = mask | (sum | (sum >> 8 & 0x10101) * 255);
						}
					}
				}
				left_u = next_left_u;
				left_v = next_left_v;
				left_z = next_left_z;
				tex_u = next_u;
				tex_v = next_v;
			}
			if (remaining > 0) {
				int end_u = (int) (((long) right_u << 12) / right_z);
				int end_v = (int) (((long) right_v << 12) / right_z);
				int step_u = (end_u - tex_u) / remaining;
				int step_v = (end_v - tex_v) / remaining;
				for (; position < stripEnd; position++) {
					tex_u += step_u;
					tex_v += step_v;
					int texel = pixels[((tex_v >> 12) << textureSize) + (tex_u >> 12) & pixelsMask];
					int mask = texel & 0xff000000;
					if (mask != 0) {
						int sum = (texel & 0xfefefe) + (display[position] & 0xfefefe);
						display[position] = mask | (sum | (sum >> 8 & 0x10101) * 255);
					}
				}
			}
			xA += dxA;
			zA += dzA;
			uA += duA;
			vA += dvA;
			xB += dxB;
			zB += dzB;
			uB += duB;
			vB += dvB;
		}
	}

	/**
	 * Same block-of-24 walk; mixes each visible texel with the tint colour in mode, weight 255 -
	 * alpha for the texel and alpha for the tint, and writes it without reading the display.
	 */
	static final void paintMiniTrianglePers_3(Graphics3D g, Texture texture, int yStart, int yEnd, int xA, int zA, int uA, int vA, int xB, int zB, int uB, int vB, int dxA, int dzA, int duA, int dvA, int dxB, int dzB, int duB, int dvB, int dz, int du, int dv, int mode, int alpha) {
		int[] pixels = texture.pixels;
		int pixelsMask = pixels.length - 1;
		int textureSize = texture.widthBIT;
		int[] display = g.display;

		// the perspective division is repeated every 24 pixels
		int blockU = du * 24;
		int blockV = dv * 24;
		int blockZ = dz * 24;
		int r = 255 - alpha;
		// As in paintAffine_3, red and blue sit 16 bits apart in one int so one multiply serves
		// both; each lane stays below 65536 while alpha is from 0 to 255.
		int arb = (mode & 0xff00ff) * alpha; // red + blue of the tint colour
		int ag = (mode & 0xff00) * alpha; // green of the tint colour

		for (int y = yStart; y < yEnd; y++) {
			int xLeft;
			int xRight;
			int uLeft;
			int uRight;
			int vLeft;
			int vRight;
			int zLeft;
			int zRight;
			if (xA > xB) {
				xLeft = xB;
				xRight = xA;
				uLeft = uB;
				uRight = uA;
				vLeft = vB;
				vRight = vA;
				zLeft = zB;
				zRight = zA;
			} else {
				xLeft = xA;
				xRight = xB;
				uLeft = uA;
				uRight = uB;
				vLeft = vA;
				vRight = vB;
				zLeft = zA;
				zRight = zB;
			}
			// sub-pixel correction of both span ends
			long fractionLeft = xLeft % 4096;
			long fractionRight = xRight % 4096;
			int left_u = (int) (uLeft - (du * fractionLeft >> 12));
			int left_v = (int) (vLeft - (dv * fractionLeft >> 12));
			int left_z = (int) (zLeft - (dz * fractionLeft >> 12));
			int right_u = (int) (uRight - (du * fractionRight >> 12));
			int right_v = (int) (vRight - (dv * fractionRight >> 12));
			int right_z = (int) (zRight - (dz * fractionRight >> 12));
			int left_x = xLeft >> 12;
			int right_x = xRight >> 12;
			if (left_x < 0) {
				left_u -= du * left_x;
				left_v -= dv * left_x;
				left_z -= dz * left_x;
				left_x = 0;
			}
			if (right_x > g.width) {
				int overflow = right_x - g.width;
				right_u -= du * overflow;
				right_v -= dv * overflow;
				right_z -= dz * overflow;
				right_x = g.width;
			}
			int row = y * g.width;
			int position = left_x + row;
			int stripEnd = right_x + row;
			int remaining = stripEnd - position;
			if (left_z == 0) {
				return;
			}
			int tex_u = (int) (((long) left_u << 12) / left_z);
			int tex_v = (int) (((long) left_v << 12) / left_z);
			for (; remaining >= 24; remaining -= 24) {
				int next_left_u = left_u + blockU;
				int next_left_v = left_v + blockV;
				int next_left_z = left_z + blockZ;
				int next_u = (int) (((long) next_left_u << 12) / next_left_z);
				int next_v = (int) (((long) next_left_v << 12) / next_left_z);
				int step_u = (next_u - tex_u) / 24;
				int step_v = (next_v - tex_v) / 24;
				int blockEnd = position + 24;
				for (; position < blockEnd; position += 4) {
					for (int k = 0; k < 4; k++) {
						tex_u += step_u;
						tex_v += step_v;
						int texel = pixels[((tex_v >> 12) << textureSize) + (tex_u >> 12) & pixelsMask];
						int mask = texel & 0xff000000;
						// Example, alpha 255: r = 0, so a visible texel takes the tint colour,
						// tint red 255 giving 255·255 >> 8 = 254, while the alpha byte still comes
						// from the texel.
						if (mask != 0) {
							// blend the texel towards the tint colour by alpha
							display[position + k] = mask | ((texel & 0xff00ff) * r + arb & 0xff00ff00
									| (texel & 0xff00) * r + ag & 0xff0000) >>> 8;
						}
					}
				}
				left_u = next_left_u;
				left_v = next_left_v;
				left_z = next_left_z;
				tex_u = next_u;
				tex_v = next_v;
			}
			if (remaining > 0) {
				int end_u = (int) (((long) right_u << 12) / right_z);
				int end_v = (int) (((long) right_v << 12) / right_z);
				int step_u = (end_u - tex_u) / remaining;
				int step_v = (end_v - tex_v) / remaining;
				for (; position < stripEnd; position++) {
					tex_u += step_u;
					tex_v += step_v;
					int texel = pixels[((tex_v >> 12) << textureSize) + (tex_u >> 12) & pixelsMask];
					int mask = texel & 0xff000000;
					if (mask != 0) {
						display[position] = mask | ((texel & 0xff00ff) * r + arb & 0xff00ff00
								| (texel & 0xff00) * r + ag & 0xff0000) >>> 8;
					}
				}
			}
			xA += dxA;
			zA += dzA;
			uA += duA;
			vA += dvA;
			xB += dxB;
			zB += dzB;
			uB += duB;
			vB += dvB;
		}
	}

	/**
	 * Same block-of-24 walk; blends each texel over the display using its own alpha byte, which
	 * also becomes the written pixel's alpha. mode and alpha are unused.
	 */
	static final void paintMiniTrianglePers_4(Graphics3D g, Texture texture, int yStart, int yEnd, int xA, int zA, int uA, int vA, int xB, int zB, int uB, int vB, int dxA, int dzA, int duA, int dvA, int dxB, int dzB, int duB, int dvB, int dz, int du, int dv, int mode, int alpha) {
		int[] pixels = texture.pixels;
		int pixelsMask = pixels.length - 1;
		int textureSize = texture.widthBIT;
		int[] display = g.display;

		// the perspective division is repeated every 24 pixels
		int blockU = du * 24;
		int blockV = dv * 24;
		int blockZ = dz * 24;

		for (int y = yStart; y < yEnd; y++) {
			int xLeft;
			int xRight;
			int uLeft;
			int uRight;
			int vLeft;
			int vRight;
			int zLeft;
			int zRight;
			if (xA > xB) {
				xLeft = xB;
				xRight = xA;
				uLeft = uB;
				uRight = uA;
				vLeft = vB;
				vRight = vA;
				zLeft = zB;
				zRight = zA;
			} else {
				xLeft = xA;
				xRight = xB;
				uLeft = uA;
				uRight = uB;
				vLeft = vA;
				vRight = vB;
				zLeft = zA;
				zRight = zB;
			}
			// sub-pixel correction of both span ends
			long fractionLeft = xLeft % 4096;
			long fractionRight = xRight % 4096;
			int left_u = (int) (uLeft - (du * fractionLeft >> 12));
			int left_v = (int) (vLeft - (dv * fractionLeft >> 12));
			int left_z = (int) (zLeft - (dz * fractionLeft >> 12));
			int right_u = (int) (uRight - (du * fractionRight >> 12));
			int right_v = (int) (vRight - (dv * fractionRight >> 12));
			int right_z = (int) (zRight - (dz * fractionRight >> 12));
			int left_x = xLeft >> 12;
			int right_x = xRight >> 12;
			if (left_x < 0) {
				left_u -= du * left_x;
				left_v -= dv * left_x;
				left_z -= dz * left_x;
				left_x = 0;
			}
			if (right_x > g.width) {
				int overflow = right_x - g.width;
				right_u -= du * overflow;
				right_v -= dv * overflow;
				right_z -= dz * overflow;
				right_x = g.width;
			}
			int row = y * g.width;
			int position = left_x + row;
			int stripEnd = right_x + row;
			int remaining = stripEnd - position;
			if (left_z == 0) {
				return;
			}
			int tex_u = (int) (((long) left_u << 12) / left_z);
			int tex_v = (int) (((long) left_v << 12) / left_z);
			for (; remaining >= 24; remaining -= 24) {
				int next_left_u = left_u + blockU;
				int next_left_v = left_v + blockV;
				int next_left_z = left_z + blockZ;
				int next_u = (int) (((long) next_left_u << 12) / next_left_z);
				int next_v = (int) (((long) next_left_v << 12) / next_left_z);
				int step_u = (next_u - tex_u) / 24;
				int step_v = (next_v - tex_v) / 24;
				int blockEnd = position + 24;
				for (; position < blockEnd; position += 4) {
					for (int k = 0; k < 4; k++) {
						tex_u += step_u;
						tex_v += step_v;
						int texel = pixels[((tex_v >> 12) << textureSize) + (tex_u >> 12) & pixelsMask];
						// Here mask is the alpha value from 0 to 255 rather than the masked top
						// byte, because it serves as a weight.
						int mask = texel >> 24 & 0xff;
						if (mask != 0) {
							// blend the texel over the background using its own alpha
							int background = display[position + k];
							// Weights mask and 255 - mask sum to 255 and the result is shifted
							// right by 8. Example, mask 255: the background weight is 0 and a red
							// of 200 becomes 200·255 >> 8 = 199.
							display[position + k] = mask << 24 | ((texel & 0xff00ff) * mask + (background & 0xff00ff) * (255 - mask) & 0xff00ff00
									| (texel & 0xff00) * mask + (background & 0xff00) * (255 - mask) & 0xff0000) >>> 8;
						}
					}
				}
				left_u = next_left_u;
				left_v = next_left_v;
				left_z = next_left_z;
				tex_u = next_u;
				tex_v = next_v;
			}
			if (remaining > 0) {
				int end_u = (int) (((long) right_u << 12) / right_z);
				int end_v = (int) (((long) right_v << 12) / right_z);
				int step_u = (end_u - tex_u) / remaining;
				int step_v = (end_v - tex_v) / remaining;
				for (; position < stripEnd; position++) {
					tex_u += step_u;
					tex_v += step_v;
					int texel = pixels[((tex_v >> 12) << textureSize) + (tex_u >> 12) & pixelsMask];
					int mask = texel >> 24 & 0xff;
					if (mask != 0) {
						int background = display[position];
						display[position] = mask << 24 | ((texel & 0xff00ff) * mask + (background & 0xff00ff) * (255 - mask) & 0xff00ff00
								| (texel & 0xff00) * mask + (background & 0xff00) * (255 - mask) & 0xff0000) >>> 8;
					}
				}
			}
			xA += dxA;
			zA += dzA;
			uA += duA;
			vA += dvA;
			xB += dxB;
			zB += dzB;
			uB += duB;
			vB += dvB;
		}
	}

	/**
	 * Same block-of-24 walk; darkens each visible texel by the factor 255 - alpha and writes it
	 * with the texel's alpha byte, without reading the display. Modes 5 and 6 both reach it from
	 * paintPers, and mode is unused.
	 */
	static final void paintMiniTrianglePers_5(Graphics3D g, Texture texture, int yStart, int yEnd, int xA, int zA, int uA, int vA, int xB, int zB, int uB, int vB, int dxA, int dzA, int duA, int dvA, int dxB, int dzB, int duB, int dvB, int dz, int du, int dv, int mode, int alpha) {
		int[] pixels = texture.pixels;
		int pixelsMask = pixels.length - 1;
		int textureSize = texture.widthBIT;
		int[] display = g.display;

		// the perspective division is repeated every 24 pixels
		int blockU = du * 24;
		int blockV = dv * 24;
		int blockZ = dz * 24;
		// Example: alpha 128 gives r = 127, so a green of 100 becomes 100·127 >> 8 = 49.
		int r = 255 - alpha;

		for (int y = yStart; y < yEnd; y++) {
			int xLeft;
			int xRight;
			int uLeft;
			int uRight;
			int vLeft;
			int vRight;
			int zLeft;
			int zRight;
			if (xA > xB) {
				xLeft = xB;
				xRight = xA;
				uLeft = uB;
				uRight = uA;
				vLeft = vB;
				vRight = vA;
				zLeft = zB;
				zRight = zA;
			} else {
				xLeft = xA;
				xRight = xB;
				uLeft = uA;
				uRight = uB;
				vLeft = vA;
				vRight = vB;
				zLeft = zA;
				zRight = zB;
			}
			// sub-pixel correction of both span ends
			long fractionLeft = xLeft % 4096;
			long fractionRight = xRight % 4096;
			int left_u = (int) (uLeft - (du * fractionLeft >> 12));
			int left_v = (int) (vLeft - (dv * fractionLeft >> 12));
			int left_z = (int) (zLeft - (dz * fractionLeft >> 12));
			int right_u = (int) (uRight - (du * fractionRight >> 12));
			int right_v = (int) (vRight - (dv * fractionRight >> 12));
			int right_z = (int) (zRight - (dz * fractionRight >> 12));
			int left_x = xLeft >> 12;
			int right_x = xRight >> 12;
			if (left_x < 0) {
				left_u -= du * left_x;
				left_v -= dv * left_x;
				left_z -= dz * left_x;
				left_x = 0;
			}
			if (right_x > g.width) {
				int overflow = right_x - g.width;
				right_u -= du * overflow;
				right_v -= dv * overflow;
				right_z -= dz * overflow;
				right_x = g.width;
			}
			int row = y * g.width;
			int position = left_x + row;
			int stripEnd = right_x + row;
			int remaining = stripEnd - position;
			if (left_z == 0) {
				return;
			}
			int tex_u = (int) (((long) left_u << 12) / left_z);
			int tex_v = (int) (((long) left_v << 12) / left_z);
			for (; remaining >= 24; remaining -= 24) {
				int next_left_u = left_u + blockU;
				int next_left_v = left_v + blockV;
				int next_left_z = left_z + blockZ;
				int next_u = (int) (((long) next_left_u << 12) / next_left_z);
				int next_v = (int) (((long) next_left_v << 12) / next_left_z);
				int step_u = (next_u - tex_u) / 24;
				int step_v = (next_v - tex_v) / 24;
				int blockEnd = position + 24;
				for (; position < blockEnd; position += 4) {
					for (int k = 0; k < 4; k++) {
						tex_u += step_u;
						tex_v += step_v;
						int texel = pixels[((tex_v >> 12) << textureSize) + (tex_u >> 12) & pixelsMask];
						int mask = texel & 0xff000000;
						if (mask != 0) {
							// darken the texel by alpha
							display[position + k] = mask | ((texel & 0xff00ff) * r & 0xff00ff00
									| (texel & 0xff00) * r & 0xff0000) >>> 8;
						}
					}
				}
				left_u = next_left_u;
				left_v = next_left_v;
				left_z = next_left_z;
				tex_u = next_u;
				tex_v = next_v;
			}
			if (remaining > 0) {
				int end_u = (int) (((long) right_u << 12) / right_z);
				int end_v = (int) (((long) right_v << 12) / right_z);
				int step_u = (end_u - tex_u) / remaining;
				int step_v = (end_v - tex_v) / remaining;
				for (; position < stripEnd; position++) {
					tex_u += step_u;
					tex_v += step_v;
					int texel = pixels[((tex_v >> 12) << textureSize) + (tex_u >> 12) & pixelsMask];
					int mask = texel & 0xff000000;
					if (mask != 0) {
						display[position] = mask | ((texel & 0xff00ff) * r & 0xff00ff00
								| (texel & 0xff00) * r & 0xff0000) >>> 8;
					}
				}
			}
			xA += dxA;
			zA += dzA;
			uA += duA;
			vA += dvA;
			xB += dxB;
			zB += dzB;
			uB += duB;
			vB += dvB;
		}
	}

	/**
	 * Same perspective walk as the other fillers, but like paint_glass it writes no texel colour:
	 * each texel's red and green, less 128 and scaled by glass_size / 200, shift the read position
	 * by that many pixels sideways and rows up or down, and the covered pixel takes the displaced
	 * pixel's value. mode and alpha are unused.
	 */
	static final void paintPers_glass(Graphics3D g, Texture texture, int yStart, int yEnd, int xA, int zA, int uA, int vA, int xB, int zB, int uB, int vB, int dxA, int dzA, int duA, int dvA, int dxB, int dzB, int duB, int dvB, int dz, int du, int dv, int mode, int alpha) {
		int[] pixels = texture.pixels;
		int pixelsMask = pixels.length - 1;
		int textureSize = texture.widthBIT;
		int[] display = g.display;

		//effect constants
		int glass_size = 50 * (g.getHeight() + g.getWidth()) / 560;

		// the perspective division is repeated every 24 pixels
		int blockU = du * 24;
		int blockV = dv * 24;
		int blockZ = dz * 24;

		for (int y = yStart; y < yEnd; y++) {
			int xLeft;
			int xRight;
			int uLeft;
			int uRight;
			int vLeft;
			int vRight;
			int zLeft;
			int zRight;
			if (xA > xB) {
				xLeft = xB;
				xRight = xA;
				uLeft = uB;
				uRight = uA;
				vLeft = vB;
				vRight = vA;
				zLeft = zB;
				zRight = zA;
			} else {
				xLeft = xA;
				xRight = xB;
				uLeft = uA;
				uRight = uB;
				vLeft = vA;
				vRight = vB;
				zLeft = zA;
				zRight = zB;
			}
			// sub-pixel correction of both span ends
			long fractionLeft = xLeft % 4096;
			long fractionRight = xRight % 4096;
			int left_u = (int) (uLeft - (du * fractionLeft >> 12));
			int left_v = (int) (vLeft - (dv * fractionLeft >> 12));
			int left_z = (int) (zLeft - (dz * fractionLeft >> 12));
			int right_u = (int) (uRight - (du * fractionRight >> 12));
			int right_v = (int) (vRight - (dv * fractionRight >> 12));
			int right_z = (int) (zRight - (dz * fractionRight >> 12));
			int left_x = xLeft >> 12;
			int right_x = xRight >> 12;
			if (left_x < 0) {
				left_u -= du * left_x;
				left_v -= dv * left_x;
				left_z -= dz * left_x;
				left_x = 0;
			}
			if (right_x > g.width) {
				int overflow = right_x - g.width;
				right_u -= du * overflow;
				right_v -= dv * overflow;
				right_z -= dz * overflow;
				right_x = g.width;
			}
			int row = y * g.width;
			int position = left_x + row;
			int stripEnd = right_x + row;
			int remaining = stripEnd - position;
			if (left_z == 0) {
				return;
			}
			int tex_u = (int) (((long) left_u << 12) / left_z);
			int tex_v = (int) (((long) left_v << 12) / left_z);
			for (; remaining >= 24; remaining -= 24) {
				int next_left_u = left_u + blockU;
				int next_left_v = left_v + blockV;
				int next_left_z = left_z + blockZ;
				int next_u = (int) (((long) next_left_u << 12) / next_left_z);
				int next_v = (int) (((long) next_left_v << 12) / next_left_z);
				int step_u = (next_u - tex_u) / 24;
				int step_v = (next_v - tex_v) / 24;
				int blockEnd = position + 24;
				// Inside each 24-pixel block the pixels are written one at a time rather than in
				// groups of four.
				for (; position < blockEnd; position++) {
					tex_u += step_u;
					tex_v += step_v;
					int texel = pixels[((tex_v >> 12) << textureSize) + (tex_u >> 12) & pixelsMask];
					// red and green of the texel displace the sampled screen pixel
					int offset = position + ((texel >> 16 & 0xff) - 128) * glass_size / 200
							+ ((texel >> 8 & 0xff) - 128) * glass_size / 200 * g.getWidth();
					// The clamp keeps the read inside the display array: offsets before index 0
					// read index 0, and offsets past the end read the last pixel.
					if (offset >= g.display.length) {
						offset = g.display.length - 1;
					}
					if (offset < 0) {
						offset = 0;
					}
					display[position] = display[offset];
				}
				left_u = next_left_u;
				left_v = next_left_v;
				left_z = next_left_z;
				tex_u = next_u;
				tex_v = next_v;
			}
			// The tail follows the same displacement rule, stepping toward the value divided
			// exactly at the right end.
			if (remaining > 0) {
				int end_u = (int) (((long) right_u << 12) / right_z);
				int end_v = (int) (((long) right_v << 12) / right_z);
				int step_u = (end_u - tex_u) / remaining;
				int step_v = (end_v - tex_v) / remaining;
				for (; position < stripEnd; position++) {
					tex_u += step_u;
					tex_v += step_v;
					int texel = pixels[((tex_v >> 12) << textureSize) + (tex_u >> 12) & pixelsMask];
					int offset = position + ((texel >> 16 & 0xff) - 128) * glass_size / 200
							+ ((texel >> 8 & 0xff) - 128) * glass_size / 200 * g.getWidth();
					if (offset >= g.display.length) {
						offset = g.display.length - 1;
					}
					if (offset < 0) {
						offset = 0;
					}
					display[position] = display[offset];
				}
			}
			xA += dxA;
			zA += dzA;
			uA += duA;
			vA += dvA;
			xB += dxB;
			zB += dzB;
			uB += duB;
			vB += dvB;
		}
	}

}
