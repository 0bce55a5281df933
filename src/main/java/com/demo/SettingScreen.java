/*
 * Settings menu canvas for a MIDP application. The constructor loads a logo, records the screen
 * size, and times textured-triangle drawing into a 256x256 Graphics3D for two seconds. It then
 * works out the device's key codes by testing key names. paint draws six rows (Music and Precache
 * toggles, aspect ratio and quality pickers, Start, Exit) and highlights row `selected`.
 * keyPressed moves the selection, changes values and writes Main.aspectRatio, while onFire toggles
 * flags or starts the program by releasing the benchmark objects, optionally precaching textures
 * and handing the display to a Logo canvas. Settings live in static fields of Main, which this
 * class reads and writes.
 */
package com.demo;

import com.solmevio.graphics3d.Graphics3D;
import com.solmevio.graphics3d.Texture;
import com.solmevio.graphics3d.Texturing;
import com.solmevio.graphics3d.Vertex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SettingScreen extends Canvas {
  /**
   * Colours are 0xRRGGBB ints for Graphics.setColor: DARK for normal text, MIDDLE for the
   * highlighted row, YES/NO for a toggle box's fill, and the _M variants for its lighter upper
   * half.
   */
  private static final int DARK = 0x161616;
  private static final int MIDDLE = 0x1111DD;
  private static final int YES = 0x22FF22;
  private static final int NO = 0xFF2222;
  private static final int YES_M = 0xCCFFCC;
  private static final int NO_M = 0xFFCCCC;
  private static final int BLACK = 0;
  /**
   * Labels are centred horizontally on x with their top edge at y.
   */
  private static final int ANCHOR = Graphics.TOP | Graphics.HCENTER;

  /**
   * Key codes are set once in the constructor from one of three fixed sets and compared against in
   * keyPressed.
   */
  public int codeLeft;
  public int codeRight;
  public int codeUp;
  public int codeDown;
  public int codeCentre;
  public int codeSoftLeft;
  public int codeSoftRight;

  private static Image logo;
  /**
   * Static and overwritten by every constructed instance; drawBck, paint and keyPressed read them.
   */
  protected static int width;
  protected static int height;
  /**
   * Highlighted row: 0 Music, 1 Precache, 2 aspect ratio, 3 quality, 4 Start, 5 Exit; keyPressed
   * clamps it to 0..5 without wrapping.
   */
  private int selected = 0;
  /**
   * g3d, tex and the three vertices are used only by benchmark and are released in onFire when
   * Start is chosen.
   */
  private Graphics3D g3d;
  private Texture tex;
  private Vertex vertexA;
  private Vertex vertexB;
  private Vertex vertexC;
  private Main main;
  /**
   * Number of paint calls completed in one second by each texturing path, shown at the top right.
   */
  private long affineCount = 0;
  private long perspectiveCount = 0;
  /**
   * 0 means the screen's own ratio, 1..4 pick fixed ratios; keyPressed wraps it around that range.
   */
  private int aspectNum = 0;

  /**
   * Setting Screen.
   */
  public SettingScreen(final Main mainMidlet) {
    try {
      // A load failure is printed and construction continues.
      logo = Image.createImage("/serverside.png");
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    main = mainMidlet;
    // Full-screen mode is set before reading the size so the width and height below describe the
    // full-screen canvas.
    this.setFullScreenMode(true);

    width = this.getWidth();
    height = this.getHeight();
    // Matches aspectNum 0; for example a 240x320 screen gives 0.75.
    Main.aspectRatio = (float) width / height;

    // The target and texture are both 256x256, matching the 0..255 screen corners and texture
    // coordinates used in benchmark.
    g3d = new Graphics3D(256, 256);
    // The buffer is never filled, since only drawing speed is measured.
    int buf[] = new int[256 * 256];
    tex = Texture.createTexture(buf, 256, 256);

    // The three vertices place a right triangle at screen corners (0,0), (255,0) and (0,255).
    vertexA = new Vertex(0, 0, 0);
    vertexA.sy = 0;
    vertexA.sx = 0;
    vertexA.rz = 0;
    vertexB = new Vertex(0, 0, 0);
    vertexB.sy = 0;
    vertexB.sx = 255;
    vertexB.rz = -100;
    vertexC = new Vertex(0, 0, 0);
    vertexC.sy = 255;
    vertexC.sx = 0;
    vertexC.rz = -25;

    // Runs synchronously, so the constructor blocks for about two seconds before the first paint.
    benchmark();
    this.repaint();
    this.serviceRepaints();

    // Setting Keys Codes
    if (isSelectKey(this, -26)) {
      codeLeft = -61;
      codeRight = -62;
      codeDown = -60;
      codeUp = -59;
      codeCentre = -26;
      codeSoftLeft = -1;
      codeSoftRight = -4;
    } else if (isSelectKey(this, -20)) {
      codeLeft = -2;
      codeRight = -5;
      codeDown = -6;
      codeUp = -1;
      codeCentre = -20;
      codeSoftLeft = -21;
      codeSoftRight = -22;
    } else {
      codeLeft = -3;
      codeRight = -4;
      codeDown = -2;
      codeUp = -1;
      codeCentre = -5;
      codeSoftLeft = -6;
      codeSoftRight = -7;
    }
  }

  /**
   * Draws one-pixel rows whose grey rises from 238 toward 247; for example, with height 320 the
   * row y=160 gets 160*10/320+238 = 243.
   */
  private void drawBck(final Graphics graphics) {
    for (int y = 0; y < height; y++) {
      int col = ((y * 10) / height) + 238;
      graphics.setColor(col, col, col);
      graphics.fillRect(0, y, width, 1);
    }
  }

  protected void paint(final Graphics graphics) {
    // Each line's top is fontHeight*row, so the title sits one line down and each ++row moves one
    // line lower.
    int row = 1;
    Font font = graphics.getFont();
    int fontHeight = font.getHeight();
    // The widest of three labels sets how far left of centre the checkboxes and left arrows sit
    // and how far right the right arrows start.
    int maxSize = Math
        .max(Math.max(font.stringWidth("Custom"), font.stringWidth("Music")), font.stringWidth("Aspect Ratio:"));
    drawBck(graphics);
    // Centred horizontally and resting on the bottom edge; anchor 0 is treated as top-left.
    graphics.drawImage(logo, (width / 2) - (logo.getWidth() / 2), height - (logo.getHeight()), 0);
    graphics.setColor(DARK);
    graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
    graphics.drawString("Settings:", width / 2, fontHeight * row, ANCHOR);
    ++row;
    graphics.drawString("Aff:" + Long.toString(affineCount), width, fontHeight, Graphics.TOP | Graphics.RIGHT);
    graphics.drawString("Pers:" + Long.toString(perspectiveCount), width, fontHeight * 2, Graphics.TOP | Graphics.RIGHT);
    graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    // Only the selected row switches to MIDDLE; otherwise the label keeps the DARK set before.
    if (selected == 0) {
      graphics.setColor(MIDDLE);
    }
    graphics.drawString("Music", width / 2, fontHeight * row, ANCHOR);
    if (Main.music) {
      graphics.setColor(YES);
    }
    if (!Main.music) {
      graphics.setColor(NO);
    }
    
    // Here row is 2, so fontHeight*(row-1) equals fontHeight; with width 240, maxSize 70 and
    // fontHeight 16 the box is at x = 120-70+2-16+4 = 40, y = 18, side 12.
    graphics.fillRect(
        ((width / 2) - maxSize) + 2 - fontHeight * (row - 1) + 4,
        fontHeight * (row - 1) + 2, 
        fontHeight * (row - 1) - 4,
        fontHeight * (row - 1) - 4);
    if (Main.music) {
      graphics.setColor(YES_M);
    }
    if (!Main.music) {
      graphics.setColor(NO_M);
    }
    // Repaints the top half in the lighter shade (6 of 12 pixels in the example), giving a
    // two-tone box.
    graphics.fillRect(
        ((width / 2) - maxSize) + 2 - fontHeight * (row - 1) + 4,
        fontHeight * (row - 1) + 2, 
        fontHeight * (row - 1) - 4,
        (fontHeight * (row - 1) - 4) / 2);
    graphics.setColor(BLACK);
    // The outline covers the same square; drawRect spans width+1 by height+1 pixels.
    graphics.drawRect(
        ((width / 2) - maxSize) + 2 - fontHeight * (row - 1) + 4,
        fontHeight * (row - 1) + 2, 
        fontHeight * (row - 1) - 4,
        fontHeight * (row - 1) - 4);
    
    ++row;
    graphics.setColor(DARK);
    if (selected == 1) {
      graphics.setColor(MIDDLE);
    }
    graphics.drawString("Precache", width / 2, fontHeight * row, ANCHOR);
    if (Main.precache) {
      graphics.setColor(YES);
    }
    if (!Main.precache) {
      graphics.setColor(NO);
    }
    // The same box geometry as Music, but written with plain fontHeight instead of a row-based
    // size.
    graphics.fillRect(((width / 2) - maxSize) + 2 - fontHeight + 4,
        (fontHeight * (row - 1)) + 2, 
        fontHeight - 4, fontHeight - 4);
    if (Main.precache) {
      graphics.setColor(YES_M);
    }
    if (!Main.precache) {
      graphics.setColor(NO_M);
    }
    graphics.fillRect(((width / 2) - maxSize) + 2 - fontHeight + 4,
        (fontHeight * (row - 1)) + 2, 
        fontHeight - 4,
        (fontHeight - 4) / 2);
    graphics.setColor(BLACK);
    graphics.drawRect(((width / 2) - maxSize) + 2 - fontHeight + 4,
        (fontHeight * (row - 1)) + 2,
        fontHeight - 4, fontHeight - 4);
    
    ++row;
    graphics.setColor(DARK);
    graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
    graphics.drawString("Aspect Ratio:", width / 2, fontHeight * row, ANCHOR);
    graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    graphics.setColor(DARK);
    
    ++row;
    // Left-pointing triangle: its tip is at the box's left x and vertical middle, and its base is
    // fontHeight-4 tall at x plus fontHeight-4.
    graphics.fillTriangle(
        ((width / 2) - maxSize) + 2 - fontHeight + 4, 
        (fontHeight * (row-1)) + 2 + ((fontHeight - 4)/2), 
        ((width / 2) - maxSize) + 2 - fontHeight + 4 + fontHeight - 4,
        (fontHeight * (row-1)) + 2,
        ((width / 2) - maxSize) + 2 - fontHeight + 4 + fontHeight - 4,
        (fontHeight * (row-1)) + 2 + fontHeight - 4);
    
    // Right-pointing triangle starting just right of centre plus maxSize and mirroring the left
    // one.
    graphics.fillTriangle(
        ((width / 2) + maxSize) + 2,
        (fontHeight * (row-1)) + 2,
        ((width / 2) + maxSize) + 2,
        (fontHeight * (row-1)) + 2 + fontHeight - 4,
        ((width / 2) + maxSize) + 2 + fontHeight - 4,
        (fontHeight * (row-1)) + 2 + ((fontHeight - 4)/2));
    // Any aspectNum outside 1..4 shows "Original".
    String text = "Original";
    if (selected == 2) {
      graphics.setColor(MIDDLE);
    }
    if (aspectNum == 1) {
      text = "16/9";
    }
    if (aspectNum == 2) {
      text = "4/3";
    }
    if (aspectNum == 3) {
      text = "14/9";
    }
    if (aspectNum == 4) {
      text = "21/9";
    }
    graphics.drawString(text, width/2, fontHeight * row, ANCHOR);
    
    ++row;
    graphics.setColor(DARK);
    graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
    graphics.drawString("Screen size:", width / 2, fontHeight * row, ANCHOR);
    graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    
    ++row;
    graphics.fillTriangle(
        ((width / 2) - maxSize) + 2 - fontHeight + 4, 
        (fontHeight * (row-1)) + 2 + ((fontHeight - 4)/2), 
        ((width / 2) - maxSize) + 2 - fontHeight + 4 + fontHeight - 4,
        (fontHeight * (row-1)) + 2,
        ((width / 2) - maxSize) + 2 - fontHeight + 4 + fontHeight - 4,
        (fontHeight * (row-1)) + 2 + fontHeight - 4);
    
    graphics.fillTriangle(
        ((width / 2) + maxSize) + 2,
        (fontHeight * (row-1)) + 2,
        ((width / 2) + maxSize) + 2,
        (fontHeight * (row-1)) + 2 + fontHeight - 4,
        ((width / 2) + maxSize) + 2 + fontHeight - 4,
        (fontHeight * (row-1)) + 2 + ((fontHeight - 4)/2));
    
    if (selected == 3) {
      graphics.setColor(MIDDLE);
    }
    // Quality is shown as a bare number; keyPressed keeps it within 25..100.
    graphics.drawString("" + Main.quality, width / 2, fontHeight * row, ANCHOR);
    graphics.setColor(DARK);
    
    ++row;
    graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
    if (selected == 4) {
      graphics.setColor(MIDDLE);
    }
    graphics.drawString("Start", width / 2, fontHeight * row, ANCHOR);
    
    ++row;
    graphics.setColor(DARK);
    if (selected == 5) {
      graphics.setColor(MIDDLE);
    }
    graphics.drawString("Exit", width / 2, fontHeight * row, ANCHOR);
    graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
  }

  /**
   * Steps run in order: fire, left/right changes, moving the selection, clamping and wrapping,
   * then aspect ratio. Left/right therefore act on the row highlighted before the move.
   */
  protected void keyPressed(final int keyCode) {
    if (keyCode == codeCentre || keyCode == codeSoftLeft) {
      onFire();
    }
    // Reruns both timings, blocking for about two seconds.
    if (keyCode == KEY_NUM5) {
      benchmark();
    }
    if (selected == 2) {
      if (keyCode == codeLeft) {
        aspectNum = aspectNum - 1;
      }
      if (keyCode == codeRight) {
        aspectNum = aspectNum + 1;
      }
    }
    if (selected == 3) {
      if (keyCode == codeLeft) {
        // Steps of 5, clamped below; for example, 100 plus 5 gives 105, which becomes 100.
        Main.quality = Main.quality - 5;
      }
      if (keyCode == codeRight) {
        Main.quality = Main.quality + 5;
      }
    }
    if (keyCode == KEY_NUM2 || keyCode == codeUp) {
      --selected;
    }
    if (keyCode == KEY_NUM8 || keyCode == codeDown) {
      ++selected;
    }
    if (selected < 0) {
      selected = 0;
    }
    if (selected > 5) {
      selected = 5;
    }
    // Wraps both ways: 4+1 becomes 0 and 0-1 becomes 4. This also catches the increment made by
    // onFire on row 2.
    if (aspectNum > 4) {
      aspectNum = 0;
    }
    if (aspectNum < 0) {
      aspectNum = 4;
    }
    
    if (Main.quality > 100) {
      Main.quality = 100;
    }
    if (Main.quality < 25) {
      Main.quality = 25;
    }
    
    
    // Rewritten on every key press, so Main.aspectRatio always matches aspectNum afterward.
    if (aspectNum == 0) {
      Main.aspectRatio = (float) width / height;
    }
    if (aspectNum == 1) {
      Main.aspectRatio = 16f / 9f;
    }
    if (aspectNum == 2) {
      Main.aspectRatio = 4f / 3f;
    }
    if (aspectNum == 3) {
      Main.aspectRatio = 14f / 9f;
    }
    if (aspectNum == 4) {
      Main.aspectRatio = 21f / 9f;
    }
    
    // No repaint when Start or Exit is selected and 5 or a fire key was pressed. After Start, logo
    // is null and the display belongs to Logo, while paint reads logo.
    if (!((selected >= 4) && (keyCode == KEY_NUM5 || keyCode == codeCentre || keyCode == codeSoftLeft))) {
      this.repaint();
      this.serviceRepaints();
    }
  }

  /**
   * Fire: acts on the selected item.
   */
  public void onFire() {
    // Each branch tests selected on its own; row 3 has no fire action.
    if (selected == 0) {
      Main.music = !Main.music;
    }
    if (selected == 1) {
      Main.precache = !Main.precache;
    }
    if (selected == 2) {
      // Wrapping past 4 and updating Main.aspectRatio happen in keyPressed after this returns.
      aspectNum++;
    }
    if (selected == 5) {
      main.notifyDestroyed();
    }
    if (selected == 4) {
      // References are dropped and g3d destroyed before System.gc so their memory can be reclaimed
      // before textures load.
      logo = null;
      g3d.destroy();
      g3d = null;
      tex = null;
      vertexA = null;
      vertexB = null;
      vertexC = null;
      System.gc();
      // Textures are prepared before the Logo canvas is set, so this blocks until all are done.
      if (Main.precache) {
        precache();
      }
      try {
        // An interrupted sleep is printed and otherwise ignored.
        Thread.sleep(5);
      } catch (Exception e) {
        e.printStackTrace();
      }
      main.setCanvas(new Logo(main));
    }
  }

  /**
   * Times the perspective path and then the affine path, each for 1000 ms of wall-clock time,
   * counting completed calls. For example, 150 calls finished in that second gives 150. Each count
   * is reset just before its loop.
   */
  private void benchmark() {
    long st = System.currentTimeMillis();
    perspectiveCount = 0;
    while (System.currentTimeMillis() - st < 1000) {
      Texturing.paintPers(g3d, tex, vertexA, 0, 0, vertexB, 255, 0, vertexC, 0, 255, 0,(byte)0,24);
      ++perspectiveCount;
    }
    st = System.currentTimeMillis();
    affineCount = 0;
    while (System.currentTimeMillis() - st < 1000) {
      Texturing.paintAffine(g3d, tex, vertexA, 0, 0, vertexB, 255, 0, vertexC, 0, 255, 0,(byte)0,0);
      ++affineCount;
    }
  }

  /**
   * A code with no key makes getKeyName throw; that, or any other exception, counts as not a
   * select key.
   */
  private static boolean isSelectKey(Canvas canvas, int keyCode) {
    try {
      return canvas.getKeyName(keyCode).toUpperCase().indexOf("SELECT") != -1;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Called only from onFire when Main.precache is set, and passes each fixed resource path to
   * Main.asset.prepareTexture in turn.
   */
  private void precache() {
    Main.asset.prepareTexture("/cc/0.png");
    Main.asset.prepareTexture("/cc/1.png");
    Main.asset.prepareTexture("/cc/2.png");
    Main.asset.prepareTexture("/cc/3.png");
    Main.asset.prepareTexture("/cc/4.png");
    Main.asset.prepareTexture("/cc/5.png");
    Main.asset.prepareTexture("/cc/6.png");
    Main.asset.prepareTexture("/cc/7.png");
    Main.asset.prepareTexture("/cc/8.png");
    Main.asset.prepareTexture("/cc/9.png");
    Main.asset.prepareTexture("/cc/10.png");
    Main.asset.prepareTexture("/cc/11.png");
    Main.asset.prepareTexture("/cc/12.png");
    Main.asset.prepareTexture("/cc/13.png");
    Main.asset.prepareTexture("/cc/14.png");
    Main.asset.prepareTexture("/cc/15.png");
    Main.asset.prepareTexture("/cc/16.png");
    Main.asset.prepareTexture("/cc/17.png");
    Main.asset.prepareTexture("/cc/18.png");
    Main.asset.prepareTexture("/cc/19.png");
    Main.asset.prepareTexture("/cc/20.png");
    Main.asset.prepareTexture("/cc/21.png");
    Main.asset.prepareTexture("/cc/floor.png");
    Main.asset.prepareTexture("/coridor/begin.png");
    Main.asset.prepareTexture("/coridor/ceiling1.png");
    Main.asset.prepareTexture("/coridor/ceiling2.png");
    Main.asset.prepareTexture("/coridor/ceiling3.png");
    Main.asset.prepareTexture("/coridor/darkwall.png");
    Main.asset.prepareTexture("/coridor/end.png");
    Main.asset.prepareTexture("/coridor/floor.png");
    Main.asset.prepareTexture("/coridor/lamp.png");
    Main.asset.prepareTexture("/coridor/metal_door.png");
    Main.asset.prepareTexture("/coridor/wall.png");
    Main.asset.prepareTexture("/escape/floor.png");
    Main.asset.prepareTexture("/escape/walls.png");
    Main.asset.prepareTexture("/escape/ceiling.png");
    Main.asset.prepareTexture("/escape/monitors.png");
    Main.asset.prepareTexture("/escape/light.png");
    Main.asset.prepareTexture("/escape/reflection.png");
    Main.asset.prepareTexture("/outside/other.png");
    Main.asset.prepareTexture("/outside/out0.png");
    Main.asset.prepareTexture("/outside/out1.png");
    Main.asset.prepareTexture("/outside/out2.png");
    Main.asset.prepareTexture("/room/other.png");
    Main.asset.prepareTexture("/room/floor.png");
    Main.asset.prepareTexture("/room/ceil.png");
    Main.asset.prepareTexture("/room/table.png");
    Main.asset.prepareTexture("/room/chair.png");
    Main.asset.prepareTexture("/room/audio.png");
    Main.asset.prepareTexture("/room/tv.png");
    Main.asset.prepareTexture("/room/wind.png");
    Main.asset.prepareTexture("/room/colonk.png");
    Main.asset.prepareTexture("/room/jink.png");
    Main.asset.prepareTexture("/room/furniture.png");
    Main.asset.prepareTexture("/room/clock.png");
    Main.asset.prepareTexture("/room/computer.png");
    Main.asset.prepareTexture("/room/furniture2.png");
    Main.asset.prepareTexture("/room/energy.png");
    Main.asset.prepareTexture("/suntyan/jeans.png");
    Main.asset.prepareTexture("/suntyan/hair.png");
    Main.asset.prepareTexture("/suntyan/skin.png");
    Main.asset.prepareTexture("/suntyan/tshirt.png");
    Main.asset.prepareTexture("/tyan/jeans.png");
    Main.asset.prepareTexture("/tyan/hair.png");
    Main.asset.prepareTexture("/tyan/skin.png");
    Main.asset.prepareTexture("/tyan/tshirt.png");
    Main.asset.prepareTexture("/dark.png");
    Main.asset.prepareTexture("/dark2.png");
    Main.asset.prepareTexture("/glide.png");
    Main.asset.prepareTexture("/logo.png");
  }
}
