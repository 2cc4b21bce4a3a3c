/*
 * SetImage and SetLrc look for a file named by the MD5 of the URL in their cache folder. When that
 * file reads, its content goes to the caller's handler straight away. Otherwise an AsyncUtil fetch
 * runs, and its handler writes the result to that file before forwarding it. A failed cache read
 * falls through to the fetch, and a failed write still forwards the result.
 */
package com.bridetix.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.bridetix.helper.CacheHelper;
import com.bridetix.helper.SettingHelper;
import com.bridetix.unit.consts.GlobalConst;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Pictures and lyrics for the screens: from the cache when there, else fetched through AsyncUtil
 * (ACTION_SETIMAGE picture, ACTION_SETPLAYER_URL lyric) and cached. The answer reaches the
 * handler as message 0 with the Bitmap or the LRC text in obj.
 */
public class ImageControl {

	public static void SetImage(Context context, final Handler handler, String url) {
		// Nothing is sent when pictures are turned off in the settings or the URL is null or
		// empty, so the caller's handler may never be called.
		if (!SettingHelper.getSetList().set_showimage || url == null || url.length() == 0)
			return;
		final File file = new File(CacheHelper.getCacheFolder("img"), CacheHelper.getMD5Str(url));
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				handler.sendMessage(handler.obtainMessage(0, BitmapFactory.decodeStream(in)));
				in.close();
				return;
			} catch (Exception e) {
			}
		}
		// new Handler() binds to the calling thread's Looper, so a fetch can only be started from
		// a thread that has one, normally the main thread.
		new AsyncUtil(context, GlobalConst.ACTION_SETIMAGE, new Handler() {
			public void handleMessage(Message msg) {
				try {
					FileOutputStream out = new FileOutputStream(file);
					((Bitmap) msg.obj).compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (Exception e) {
				}
				handler.sendMessage(handler.obtainMessage(0, msg.obj));
			}
		}, null, url).execute();
	}

	public static void SetLrc(Context context, final Handler handler, String url) {
		if (url == null || url.length() == 0)
			return;
		final File file = new File(CacheHelper.getCacheFolder("lrc"), CacheHelper.getMD5Str(url));
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				byte[] buf = new byte[(int) file.length()];
				in.read(buf);
				in.close();
				// The cached bytes are decoded as UTF-8, matching the encoding used when they are
				// written below.
				handler.sendMessage(handler.obtainMessage(0, new String(buf, "UTF-8")));
				return;
			} catch (Exception e) {
			}
		}
		new AsyncUtil(context, GlobalConst.ACTION_SETPLAYER_URL, new Handler() {
			public void handleMessage(Message msg) {
				try {
					FileOutputStream out = new FileOutputStream(file);
					out.write(((String) msg.obj).getBytes("UTF-8"));
					out.close();
				} catch (Exception e) {
				}
				handler.sendMessage(handler.obtainMessage(0, msg.obj));
			}
		}, null, url).execute();
	}
}
