/*
 * Downloads a package on a background thread into bayga.apk, in the app's external "cache" files
 * folder. The thread reports progress, success or failure to a main-thread handler. Message 0
 * shows the percent done, 1 opens the file with the package installer and closes, and any other
 * message shows an error toast and closes.
 */
package com.bridetix.bayga.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.bridetix.bayga.R;
import com.bridetix.unit.FontController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the new package named by the "url" extra and hands it to the installer.
 */
public class update extends Activity {

	/**
	 * Runs on the main thread, so the view updates and startActivity happen there and not on the
	 * download thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				((TextView) findViewById(R.id.update_progress)).setText(
						getString(R.string.e_update_loading) + " " + msg.arg1 + "%");
			} else if (msg.what == 1) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile((File) msg.obj),
						"application/vnd.android.package-archive");
				startActivity(intent);
				finish();
			} else {
				FontController.showToast(R.string.err_http404);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_update_layout);
		final String url = getIntent().getStringExtra("url");
		// The file name is the same every time, so each download overwrites the previous one.
		final File file = new File(getExternalFilesDir("cache"), "bayga.apk");
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// This is -1 when the server sends no length, and then no progress messages
					// are sent.
					int len = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int n, done = 0;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						if (len > 0)
							handler.obtainMessage(0, (int) (done * 100L / len), 0).sendToTarget();
					}
					out.close();
					in.close();
					handler.obtainMessage(1, file).sendToTarget();
				} catch (Exception e) {
					// Any failure in connecting, reading or writing ends in message 2.
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
}
