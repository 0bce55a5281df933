/*
 * Public pair of a render object and its texture, both null until set.
 */
package com.solmevio.graphics3d;

public class TMPElement {

	public RenderObject obj;
	public Texture tex;
	
	
}
