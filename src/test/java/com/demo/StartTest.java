/*
 * Starts the demo from the settings screen and reads Asset's private table by reflection. With
 * precache off, one entry is cached while the logo shows. After precache is switched on and the
 * demo starts again, the table holds 70 entries, each a Texture.
 */
package com.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravotix.Asset;
import com.solmevio.graphics3d.Texture;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InHost.class)
public class StartTest {

  private static Hashtable cached() throws Exception {
    Field table = Asset.class.getDeclaredField("table");
    table.setAccessible(true);
    return (Hashtable) table.get(Main.asset);
  }

  @Test
  public void startShowsTheLogoAndWithPrecacheLoadsEveryTexture() throws Exception {
    Main main = (Main) InHost.current();
    Screen.choose((SettingScreen) Screen.current(SettingScreen.class), 4);
    Logo logo = (Logo) Screen.current(Logo.class);
    assertEquals(1, cached().size());

    Image shown = Image.createImage(logo.getWidth(), logo.getHeight());
    logo.paint(shown.getGraphics());
    int[] centre = new int[1];
    shown.getRGB(centre, 0, 1, logo.getWidth() / 2, logo.getHeight() / 2, 1, 1);
    // The centre pixel has the same RGB as the first pixel of /logo.png in AssetTest.
    assertEquals(0x2060C8, centre[0] & 0xFFFFFF);

    // A fresh settings screen is shown so that Precache and Start can be chosen again.
    SettingScreen screen = new SettingScreen(main);
    main.setCanvas(screen);
    Screen.current(SettingScreen.class);
    Screen.choose(screen, 1);
    assertTrue(Main.precache);
    Screen.choose(screen, 4);
    assertTrue(Screen.current(Logo.class) != logo);
    Hashtable cached = cached();
    assertEquals(70, cached.size());
    for (Enumeration e = cached.elements(); e.hasMoreElements();) {
      assertTrue(e.nextElement() instanceof Texture);
    }
  }
}
