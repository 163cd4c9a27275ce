// Stand-in for the mdx mobile framework's AbFileUtil: reads a file's bytes.
package com.mdx.mobile.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AbFileUtil {
	/** the whole file, or null when it cannot be read */
	public static byte[] getByteArrayFromSD(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
}
