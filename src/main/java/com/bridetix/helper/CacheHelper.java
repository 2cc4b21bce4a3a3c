/*
 * Makes lower-case hex MD5 names and supplies the img and lrc folders under the app's cache dir,
 * creating them when needed; CleanCache empties both.
 */
package com.bridetix.helper;

import com.bridetix.bayga.ContextUtil;

import java.io.File;
import java.security.MessageDigest;

/**
 * MD5 names and the app's cache of images and lyrics (folders img and lrc of the cache dir).
 */
public class CacheHelper {

	public static String getMD5Str(String str) {
		try {
			// Returns null if the encoding or the digest fails.
			return getMD5Bytes(str.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	public static String getMD5Bytes(byte[] bytes) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < md5.length; i++)
				sb.append(String.format("%02x", md5[i] & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static File getCacheFolder(String name) {
		File dir = new File(ContextUtil.getInstance().getCacheDir(), name);
		// Runs on every call, so the folder exists again even after it has been removed.
		dir.mkdirs();
		return dir;
	}

	public static void CleanCache() {
		String[] names = { "img", "lrc" };
		for (int i = 0; i < names.length; i++) {
			File[] files = getCacheFolder(names[i]).listFiles();
			// Deletes only the files that sit directly in each folder.
			for (int j = 0; j < files.length; j++)
				files[j].delete();
		}
	}
}
