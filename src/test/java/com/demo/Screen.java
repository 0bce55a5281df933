package com.demo;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * What a screen shows: the strings, images and fills that its paint draws, each with its colour.
 */
class Screen extends Graphics {
  /**
   * Pairs: each string, then the colour it was drawn in, as an Integer.
   */
  final Vector strings = new Vector();
  final Vector images = new Vector();
  /**
   * One colour per fillRect call, in drawing order.
   */
  final Vector fills = new Vector();
  private int color;
  private Font font = Font.getDefaultFont();

  /**
   * The screen that the MIDlet shows, once the host has shown it.
   */
  static Displayable current(final Class type) throws InterruptedException {
    Display display = Display.getDisplay(InHost.current());
    // Polls for about five seconds, then returns whatever is current, even if it is not of the
    // type.
    for (int i = 0; i < 500 && !type.isInstance(display.getCurrent()); i++) {
      Thread.sleep(10);
    }
    return display.getCurrent();
  }

  /**
   * Moves the settings screen's highlight to the item, counted from the top.
   */
  static void select(final SettingScreen screen, final int item) throws InterruptedException {
    // Six presses up reach the top item from any of the six items.
    for (int i = 0; i < 6; i++) {
      InHost.press(screen.codeUp);
    }
    for (int i = 0; i < item; i++) {
      InHost.press(screen.codeDown);
    }
  }

  /**
   * Picks the settings screen's item: moves the highlight to it and presses fire.
   */
  static void choose(final SettingScreen screen, final int item) throws InterruptedException {
    select(screen, item);
    InHost.press(screen.codeCentre);
  }

  /**
   * The colour that the string was drawn in, or -1.
   */
  int colorOf(final String text) {
    // Steps by 2 over the pairs; the first match wins.
    for (int i = 0; i < strings.size(); i += 2) {
      if (strings.elementAt(i).equals(text)) {
        return ((Integer) strings.elementAt(i + 1)).intValue();
      }
    }
    return -1;
  }

  /**
   * The rest of the first string that starts with the prefix, or null.
   */
  String startingWith(final String prefix) {
    for (int i = 0; i < strings.size(); i += 2) {
      if (((String) strings.elementAt(i)).startsWith(prefix)) {
        return ((String) strings.elementAt(i)).substring(prefix.length());
      }
    }
    return null;
  }

  public void drawString(final String str, final int x, final int y, final int anchor) {
    strings.addElement(str);
    strings.addElement(new Integer(color));
  }

  public void drawImage(final Image img, final int x, final int y, final int anchor) {
    images.addElement(img);
  }

  public void fillRect(final int x, final int y, final int width, final int height) {
    fills.addElement(new Integer(color));
  }

  /**
   * Outlines and triangles are not recorded.
   */
  public void drawRect(final int x, final int y, final int width, final int height) {
  }

  public void fillTriangle(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3) {
  }

  public void setColor(final int rgb) {
    color = rgb;
  }

  public void setColor(final int red, final int green, final int blue) {
    // Packs the channels as 0xRRGGBB; each is taken to be within 0 to 255.
    color = (red << 16) | (green << 8) | blue;
  }

  public Font getFont() {
    return font;
  }

  public void setFont(final Font font) {
    this.font = font;
  }
}
