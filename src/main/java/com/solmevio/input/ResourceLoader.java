/*
 * Reads a classpath resource byte by byte into a String, dropping carriage returns and shifting
 * bytes 192 to 255 into Unicode; the raw stream is also available.
 */
package com.solmevio.input;

import java.io.IOException;
import java.io.InputStream;

public class ResourceLoader {
	public static String getStringFromResource(String resName) throws IOException {
		InputStream in = new Object().getClass().getResourceAsStream(resName);
		int b;
		StringBuffer sbuf = new StringBuffer();
		while((b=in.read())!=-1) {
			if(b=='\r') continue;
			// map single-byte Cyrillic (192..255) to Unicode
			char ch = (char )
				(b>=192 && b<=255
				? b+848
				: b);
			sbuf.append(ch);
		}
		in.close();
		return sbuf.toString();
	}
	public static InputStream getResourceInputStream(String resName) {
		return new Object().getClass().getResourceAsStream(resName);
	}
	
}
