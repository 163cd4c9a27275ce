// Part of the mdx mobile framework stand-in: sends an Updateone to the portal server on a
// background thread and hands the reply to the main thread. Wire protocol: POST
// <server>/<method>?<name>=<value>&... with the builder's message bytes as the body; the reply
// carries X-Error (0 = success, else X-Error-Msg) and, with a body, X-Proto (its message class).
package com.mdx.mobile.http;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.MessageLite;
import com.mdx.mobile.Frame;
import com.mdx.mobile.tasks.MException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Loader {

	public interface Back {
		/** son: the reply, null when the request failed; err: the failure or the server's error */
		void reply(Son son, MException err);
	}

	public static void load(final Updateone up, final Back back) {
		new Thread(new Runnable() {
			public void run() {
				Son son = null;
				MException err = null;
				try {
					son = send(up);
					if (son.getError() != 0) err = new MException(son.errorMsg);
				} catch (Exception e) {
					err = e instanceof MException ? (MException) e : new MException(e);
				}
				final Son s = son;
				final MException x = err;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						back.reply(s, x);
					}
				});
			}
		}).start();
	}

	/** POST SERVER + method + "?" + params, body = the builder's message bytes */
	private static Son send(Updateone up) throws Exception {
		StringBuilder url = new StringBuilder(Frame.SERVER).append(up.method);
		char sep = '?';
		for (String[] p : up.params) {
			url.append(sep).append(URLEncoder.encode(p[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
			sep = '&';
		}
		byte[] body = up.builder == null ? new byte[0]
				: ((MessageLite.Builder) up.builder).build().toByteArray();
		HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
		try {
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/octet-stream");
			c.setFixedLengthStreamingMode(body.length);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
			if (c.getResponseCode() != 200) throw new MException("HTTP " + c.getResponseCode());
			InputStream in = c.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) bytes.write(buf, 0, n);
			in.close();
			String e = c.getHeaderField("X-Error");
			int error = e == null ? 0 : Integer.parseInt(e.trim());
			Object build = null;
			String proto = c.getHeaderField("X-Proto");
			if (proto != null) {
				build = Class.forName(proto).getMethod("newBuilder").invoke(null);
				((MessageLite.Builder) build).mergeFrom(bytes.toByteArray());
			}
			Son son = new Son(up.method, error, build);
			String m = c.getHeaderField("X-Error-Msg");
			son.errorMsg = m == null ? "error " + error : URLDecoder.decode(m, "UTF-8");
			return son;
		} finally {
			c.disconnect();
		}
	}
}
