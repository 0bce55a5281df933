/*
 * MIDlet whose static fields hold settings and one asset loader shared by other screens. On first
 * start it shows a SettingScreen, and setCanvas switches the display to any canvas.
 */
package com.demo;

import com.bravotix.Asset;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: opens the settings screen.
 */
public class Main extends MIDlet {
  public static boolean music = true;
  public static boolean precache = false;
  public static float aspectRatio;
  public static int quality = 100;
  public static Asset asset = new Asset();

  private boolean started = false;

  protected void startApp() {
    // startApp can run again after pauseApp; the flag stops the settings screen from being rebuilt
    // each time.
    if (!started) {
      started = true;
      setCanvas(new SettingScreen(this));
    }
  }

  protected void pauseApp() {
  }

  protected void destroyApp(final boolean unconditional) {
  }

  /**
   * Makes the canvas the current screen.
   */
  public void setCanvas(final Canvas canvas) {
    Display.getDisplay(this).setCurrent(canvas);
  }
}
