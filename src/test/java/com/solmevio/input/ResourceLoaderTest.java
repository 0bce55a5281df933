/*
 * Checks that a bundled text resource reads both as a decoded string and as a raw byte stream, and
 * that a missing path gives null.
 */
package com.solmevio.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.demo.InHost;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InHost.class)
public class ResourceLoaderTest {

  @Test
  public void textResourcesMapSingleByteCyrillicAndDropCarriageReturns() throws Exception {
    assertEquals("Hi\n\u0410\u044f", ResourceLoader.getStringFromResource("/text.txt"));
    InputStream in = ResourceLoader.getResourceInputStream("/text.txt");
    byte[] raw = new byte[8];
    // Six bytes against five characters: once the dropped carriage return is counted, index 4 is
    // the byte for U+0410.
    assertEquals(6, in.read(raw));
    assertEquals((byte) 0xC0, raw[4]);
    in.close();
    assertNull(ResourceLoader.getResourceInputStream("/missing.txt"));
  }
}
