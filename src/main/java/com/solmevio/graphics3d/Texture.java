/*
 * Wraps packed-int pixels in row-major order, taken from an LCDUI image or a caller's array, with
 * its size and a shift count for power-of-two widths. Static factories print any construction
 * failure and return null.
 */
package com.solmevio.graphics3d;

import javax.microedition.lcdui.Image;

public class Texture {

	boolean perspectiveCorrection = false;

	final int widthBIT;
	final int w;
	final int h;
	int[] pixels;
	String name;

	private Texture(Image image) throws Exception {
		w = image.getWidth();
		h = image.getHeight();

		widthBIT = widthToBIT(w);

		pixels = new int[w * h];

		image.getRGB(pixels, 0, w, 0, 0, w, h);
	}

	/**
	 * Keeps the given array itself, so later writes to it change this texture.
	 */
	public Texture(int[] pixels, int width, int height) {
		this.pixels = pixels;
		this.w = width;
		this.h = height;
		widthBIT = widthToBIT(w);
	}

	/**
	 * Returns log2 of a power-of-two width, e.g. 64 gives 6; widths like 48 fail the 1 << i check
	 * and give 0, as does width 1.
	 */
	private int widthToBIT(int width) {
		for (int i = 0; i < 32; i++)
			if ((width >> i == 1) && (1 << i == width))
				return i;

		return 0;
	}

	public void setPerspectiveCorrection(boolean value) {
		perspectiveCorrection = value;
	}

	public boolean getPerspectiveCorrection() {
		return perspectiveCorrection;
	}

	public int getWidth() {
		return w;
	}

	public int getHeight() {
		return h;
	}

	public int[] getPixels() {
		return pixels;
	}

	public static Texture createTexture(String imageName) {
		try {
			Texture texture = new Texture(Image.createImage(imageName));
			texture.name = imageName;
			return texture;
		} catch (Exception e) {
			System.err.println("ERROR in createTexture " + imageName + ": "
					+ e);
		}
		return null;
	}

	public void destroy() {
		pixels = null;
	}

	public static Texture createTexture(Image image) {
		try {
			return new Texture(image);
		} catch (Exception e) {
			System.err.println("ERROR in createTexture: " + e);
		}
		return null;
	}

	public static Texture createTexture(int[] pixels, int width, int height) {
		try {
			return new Texture(pixels, width, height);
		} catch (Exception e) {
			System.err.println("ERROR in createTexture: " + e);
		}
		return null;
	}

	/**
	 * Copies only pixels and size; name and perspective flag are dropped, and a destroyed source
	 * yields null.
	 */
	public static Texture createCopyTexture(Texture tex) {
		try {
			int[] copypixel = new int[tex.pixels.length];
			System.arraycopy(tex.pixels, 0, copypixel, 0, copypixel.length);
			return new Texture(copypixel, tex.w, tex.h);
		} catch (Exception e) {
			System.err.println("ERROR in createTexture: " + e);
		}
		return null;
	}
}
