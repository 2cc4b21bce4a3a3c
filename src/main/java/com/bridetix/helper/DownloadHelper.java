package com.bridetix.helper;

import android.os.Handler;
import android.os.Looper;

import com.bridetix.bayga.ContextUtil;
import com.bridetix.bayga.service.PlayList;
import com.bridetix.unit.commonType.plyList;
import com.bridetix.unit.consts.global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Saves a song into the download folder and adds it to the download list (musictype 1).
 */
public class DownloadHelper {

	/** From the request (SetCurrentDownloadFile) until the file is saved or fails. */
	public boolean GetIsDownloading() {
		return global.mService.mDownFile != null;
	}

	/** Runs in AsyncUtil's background thread. */
	public void downloadFile(String url, String fileName) {
		final plyList pl = global.mService.mDownFile;
		try {
			File dir = new File(ContextUtil.getInstance().getExternalFilesDir(null), "download");
			dir.mkdirs();
			File file = new File(dir, fileName);
			InputStream in = new URL(url).openConnection().getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			out.close();
			in.close();
			pl.musictype = 1;
			pl.url = file.getPath();
			PlayList.AddPlayList(pl);
			if (SettingHelper.getSetList().set_downcomplate_auto_play) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						global.mService.PlayInList(1, pl.id);
					}
				});
			}
		} catch (Exception e) {
		}
		global.mService.mDownFile = null;
	}
}
