/*
 * Base for room objects that cache a part index; isNeedRecomputePart asks for recomputation only
 * after the X/Z position changes or before any part is set.
 */
package com.solmevio.home;

import com.solmevio.graphics3d.Graphics3D;

public abstract class RoomObject {
  private int part = -1;

  private int oldX, oldZ;

  protected void render(Graphics3D g, int a, int b, int c, int d) {
  }

  protected boolean isNeedRecomputePart() {
    int x = getPosX();
    int z = getPosZ();
    // A part of -1 means none assigned, so it forces recomputation even when unmoved.
    if (oldX == x && oldZ == z) if (part != -1) return false;
    oldX = x;
    oldZ = z;
    return true;
  }

  protected abstract int getPosX();

  protected abstract int getPosZ();

  void setPart(int i) {
    part = i;
  }

  public int getPart() {
    return part;
  }
}
