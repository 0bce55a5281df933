/*
 * Full-screen canvas that loads one texture through the shared asset loader when built, then on
 * each paint clears to black and draws the texture's pixels centred.
 */
package com.demo;

import com.solmevio.graphics3d.Texture;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The screen that Start opens: the logo, centred.
 */
public class Logo extends Canvas {
  private Texture logo;

  public Logo(final Main mainMidlet) {
    this.setFullScreenMode(true);
    logo = Main.asset.getTexture("/logo.png");
  }

  protected void paint(final Graphics graphics) {
    int width = this.getWidth();
    int height = this.getHeight();
    graphics.setColor(0);
    graphics.fillRect(0, 0, width, height);
    // Integer division centres the texture; one larger than the canvas gets a negative offset.
    graphics.drawRGB(logo.getPixels(), 0, logo.getWidth(), (width - logo.getWidth()) / 2,
        (height - logo.getHeight()) / 2, logo.getWidth(), logo.getHeight(), false);
  }
}
