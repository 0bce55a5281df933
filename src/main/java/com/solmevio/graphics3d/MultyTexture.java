package com.solmevio.graphics3d;

/**
 * The textures of a mesh; a polygon's tex is an index into them.
 */
public class MultyTexture {

	public Texture[] textures;

	public MultyTexture(Texture texture) {
		textures = new Texture[] { texture };
	}
}
