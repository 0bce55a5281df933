/*
 * Drives the running MIDlet's settings screen with key presses through InHost, then paints it into
 * a recording Screen and checks the colours of the drawn strings and fills. Items count from 0:
 * Music, Precache, Aspect Ratio, Screen size, Start, Exit. All tests share one live screen and
 * Main's static settings, so each test moves the highlight itself before acting.
 */
package com.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InHost.class)
public class SettingScreenTest {
  /**
   * The colour in which the highlighted item's text is drawn.
   */
  private static final int HIGHLIGHT = 0x1111DD;

  private final SettingScreen screen;

  public SettingScreenTest() throws InterruptedException {
    screen = (SettingScreen) Screen.current(SettingScreen.class);
  }

  /**
   * A fresh recorder for each paint, so strings from earlier paints cannot be matched.
   */
  private Screen paint() {
    Screen shown = new Screen();
    screen.paint(shown);
    return shown;
  }

  private static void press(final int keyCode, final int times) throws InterruptedException {
    for (int i = 0; i < times; i++) {
      InHost.press(keyCode);
    }
  }

  private void select(final int item) throws InterruptedException {
    Screen.select(screen, item);
  }

  @Test
  public void opensWithLogoSettingsBenchmarkCountsAndItems() throws InterruptedException {
    Screen shown = paint();
    assertEquals(1, shown.images.size());
    String[] texts = {"Settings:", "Music", "Precache", "Aspect Ratio:", "Original", "Screen size:", "Start", "Exit"};
    for (int i = 0; i < texts.length; i++) {
      assertTrue(texts[i], shown.colorOf(texts[i]) != -1);
    }
    assertTrue(Long.parseLong(shown.startingWith("Aff:")) > 0);
    assertTrue(Long.parseLong(shown.startingWith("Pers:")) > 0);
  }

  @Test
  public void upAndDownMoveTheHighlightWithinTheItems() throws InterruptedException {
    select(0);
    // Up at the top item leaves the highlight on Music; KEY_NUM8 and KEY_NUM2 move it as down and
    // up do.
    press(screen.codeUp, 1);
    assertEquals(HIGHLIGHT, paint().colorOf("Music"));
    press(Canvas.KEY_NUM8, 1);
    assertEquals(HIGHLIGHT, paint().colorOf("Precache"));
    press(screen.codeDown, 10);
    assertEquals(HIGHLIGHT, paint().colorOf("Exit"));
    press(Canvas.KEY_NUM2, 1);
    Screen shown = paint();
    assertEquals(HIGHLIGHT, shown.colorOf("Start"));
    assertFalse(HIGHLIGHT == shown.colorOf("Exit"));
  }

  @Test
  public void fireFlipsMusicAndPrecacheAndTheirBoxes() throws InterruptedException {
    boolean[] before = {Main.music, Main.precache};
    for (int item = 0; item < 2; item++) {
      select(item);
      press(screen.codeCentre, 1);
      // after the background's rows, each box is filled in YES or NO, then its lighter half
      int box = ((Integer) paint().fills.elementAt(screen.getHeight() + item * 2)).intValue();
      boolean now = item == 0 ? Main.music : Main.precache;
      assertEquals(!before[item], now);
      assertEquals(now ? 0x22FF22 : 0xFF2222, box);
    }
    // The highlight is still on Precache, so a third fire restores the value it had before the
    // test.
    press(screen.codeCentre, 1);
    assertEquals(before[1], Main.precache);
  }

  @Test
  public void aspectRatioCyclesAndWraps() throws InterruptedException {
    select(2);
    // This order assumes the setting starts at Original, which stands for the screen's own width
    // over its height.
    String[] names = {"16/9", "4/3", "14/9", "21/9", "Original"};
    float[] ratios = {16f / 9f, 4f / 3f, 14f / 9f, 21f / 9f, (float) screen.getWidth() / screen.getHeight()};
    for (int i = 0; i < names.length; i++) {
      press(screen.codeRight, 1);
      assertEquals(HIGHLIGHT, paint().colorOf(names[i]));
      assertEquals(ratios[i], Main.aspectRatio, 0.0001f);
    }
    press(screen.codeLeft, 1);
    assertEquals(21f / 9f, Main.aspectRatio, 0.0001f);
    // Fire steps forward as right does, here from 21/9 on to Original.
    press(screen.codeCentre, 1);
    assertEquals(HIGHLIGHT, paint().colorOf("Original"));
  }

  @Test
  public void screenSizeStepsByFiveWithin25And100() throws InterruptedException {
    select(3);
    Main.quality = 100;
    press(screen.codeRight, 1);
    assertEquals(100, Main.quality);
    press(screen.codeLeft, 1);
    assertEquals(HIGHLIGHT, paint().colorOf("95"));
    // Twenty steps of 5 down from 95 would pass 25, so the value stops at that lower bound.
    press(screen.codeLeft, 20);
    assertEquals(25, Main.quality);
  }

  @Test
  public void key5RunsTheBenchmarkAgain() throws InterruptedException {
    long start = System.currentTimeMillis();
    // press waits until the key has been handled, so the two-second benchmark is over when it
    // returns.
    press(Canvas.KEY_NUM5, 1);
    // one second of perspective, then one of affine texturing
    assertTrue(System.currentTimeMillis() - start >= 2000);
    assertTrue(Long.parseLong(paint().startingWith("Aff:")) > 0);
  }
}
