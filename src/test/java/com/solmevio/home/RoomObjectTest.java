/*
 * Tests when a room object says its part needs recomputing, using a subclass whose x and z the
 * test moves directly.
 */
package com.solmevio.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoomObjectTest {

  private static class Thing extends RoomObject {
    int x;
    int z;

    protected int getPosX() {
      return x;
    }

    protected int getPosZ() {
      return z;
    }
  }

  @Test
  public void aPartIsRecomputedWhileNoneIsSetAndAfterAMove() {
    Thing thing = new Thing();
    assertTrue(thing.isNeedRecomputePart());
    // Still true on a second query while no part is set.
    assertTrue(thing.isNeedRecomputePart());
    thing.setPart(3);
    assertFalse(thing.isNeedRecomputePart());
    thing.x = 5;
    assertTrue(thing.isNeedRecomputePart());
    // Each move is reported once, so the next query is false again.
    assertFalse(thing.isNeedRecomputePart());
    thing.z = -5;
    assertTrue(thing.isNeedRecomputePart());
  }
}
