/*
 * Opens HTTP streams with 10 s connect and read timeouts and turns them into a DOM, a Bitmap or
 * UTF-8 text. Each fetch returns null on any failure and closes its stream.
 */
package com.bridetix.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bridetix.unit.consts.GlobalConst;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Requests to the music server. A URL under GlobalConst.HOST_URL goes to the base named by the
 * system property bayga.server where that is set.
 */
public class NetHelper {

	private static InputStream open(String url) throws Exception {
		String base = System.getProperty("bayga.server");
		// Only the HOST_URL prefix is swapped: HOST_URL followed by "a/b" becomes the property's
		// value followed by "a/b". Other URLs pass through unchanged.
		if (base != null && url.startsWith(GlobalConst.HOST_URL))
			url = base + url.substring(GlobalConst.HOST_URL.length());
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn.getInputStream();
	}

	public static Document GetDom(String url) {
		try {
			InputStream in = open(url);
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				// Closing in finally frees the stream even when parsing fails.
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static String urlEncode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			// Falls back to the raw string.
			return str;
		}
	}

	public static Bitmap getBitmapFromUrl(String url) {
		try {
			InputStream in = open(url);
			try {
				// decodeStream itself returns null for data it cannot decode.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static String GetLRC(String url) {
		try {
			InputStream in = open(url);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
				// The bytes are decoded once at the end, so a multi-byte character split across
				// two reads stays whole.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
