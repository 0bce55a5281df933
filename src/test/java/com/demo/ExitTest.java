/*
 * Picks item 5 of the settings screen, Exit, then waits in 10 ms steps, about five seconds at
 * most, for the host's current MIDlet to change.
 */
package com.demo;

import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InHost.class)
public class ExitTest {

  @Test
  public void exitEndsTheMidlet() throws Exception {
    MIDlet main = InHost.current();
    SettingScreen screen = (SettingScreen) Screen.current(SettingScreen.class);
    Screen.choose(screen, 5);
    for (int i = 0; i < 500 && InHost.current() == main; i++) {
      Thread.sleep(10);
    }
    assertTrue(InHost.current() != main);
  }
}
