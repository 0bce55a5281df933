package com.demo;

import java.io.File;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs a test class inside MicroEmulator's headless host: com.demo.Main is started
 * as the host starts it, and the test class is loaded by the MIDlet's class loader,
 * with the test classes and resources added to its class path.
 */
public class InHost extends BlockJUnit4ClassRunner {
  /**
   * These classes are left out of the MIDlet loader's preprocessing, so the test's annotations and
   * asserts are the classes JUnit itself uses.
   */
  private static final String[] FROM_JUNIT = {
      "org.junit.Test", "org.junit.Assert", "org.junit.runner.RunWith", InHost.class.getName()};

  public InHost(final Class test) throws InitializationError {
    super(load(test));
  }

  private static Class load(final Class test) throws InitializationError {
    try {
      // The host is started only once; later test classes reuse the running MIDlet.
      if (MIDletBridge.getCurrentMIDlet() == null) {
        // The test classes' root goes on the MIDlet's class path, so resources such as /logo.png
        // are found.
        String testRoot = new File(test.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        Headless.main(new String[] {"--quiet", "--appcp", testRoot, "com.demo.Main"});
      }
      MIDletClassLoader loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
      for (int i = 0; i < FROM_JUNIT.length; i++) {
        loader.disableClassPreporcessing(FROM_JUNIT[i]);
      }
      // Loaded through the MIDlet's loader, the test sees the same static state as the running
      // MIDlet, such as Main.precache.
      return loader.loadClass(test.getName());
    } catch (Exception e) {
      throw new InitializationError(e);
    }
  }

  /**
   * Presses the key as the host does, and waits until the current screen has handled it.
   */
  public static void press(final int keyCode) throws InterruptedException {
    Display display = Display.getDisplay(current());
    MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
    // An array, so the anonymous Runnable can set the flag.
    final boolean[] done = {false};
    // callSerially runs after the events already queued, so done means the key has been handled.
    display.callSerially(new Runnable() {
      public void run() {
        synchronized (done) {
          done[0] = true;
          done.notifyAll();
        }
      }
    });
    synchronized (done) {
      // a MIDlet that ends stops handling events
      if (!done[0]) {
        done.wait(5000);
      }
    }
  }

  /**
   * The MIDlet that the host runs now.
   */
  public static MIDlet current() {
    return MIDletBridge.getCurrentMIDlet();
  }
}
