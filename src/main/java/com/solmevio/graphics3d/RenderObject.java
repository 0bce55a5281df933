/*
 * Base for drawable objects: a public depth value sz plus visibility and render hooks.
 */
package com.solmevio.graphics3d;

public abstract class RenderObject {

    public int sz;

    public abstract boolean isVisible(int x1, int y1, int x2, int y2);
    public abstract void render(Graphics3D graphics, Texture texture);

}
