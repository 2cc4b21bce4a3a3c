/*
 * Serves as a launcher screen that registers itself in global.kMain and opens MainActivity with
 * extras chosen by the button pressed. Most buttons set "currentId" to 0, 1 or 2, some with an
 * extra flag set to 1. Back must be pressed twice within waitTime to exit, and the second press
 * stops the shared service and cancels notification 0.
 */
package com.bridetix.bayga.Activitys;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.bridetix.bayga.MainActivity;
import com.bridetix.bayga.R;
import com.bridetix.unit.FontController;
import com.bridetix.unit.consts.global;

public class Kzmain extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kzmain);
		global.kMain=this;
	}

	/**
	 * Puts the album id in "id" and sets "isalbum" to 1; no "currentId" is set here.
	 */
	public void showAlbum(String albumid) {
		Intent intent = new Intent(this,MainActivity.class);
		intent.putExtra("id", albumid);
		intent.putExtra("isalbum", 1);
		startActivity(intent);
	}

	/**
	 * Milliseconds allowed between two back presses. touchTime holds the time of the last press
	 * that showed the toast, and it starts at 0, so the first press always shows it.
	 */
	long waitTime = 2000;
	long touchTime = 0;

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();

			// Example: a press at 10000 ms shows the toast; a second at 11500 ms is 1500 ms later,
			// under 2000, so the app exits; a press at 12500 ms instead would toast again and
			// restart the window.
			if ((currentTime - touchTime) >= waitTime) {
				FontController.showToast(R.string.kz_press);
				touchTime = currentTime;
			} else {
				if (global.mService != null) {
					global.mService.stopSelf();
				}
				NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(0);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	} 

	public void kz_main_btn_click(View view) {
		// The tag must hold an integer string such as "3", or parseInt throws. Tags 1 and 3 to 6
		// open MainActivity with currentId 2 and differ only in their flag extra, tag 2 only shows
		// a toast, and any other value does nothing.
		int val = Integer.parseInt(view.getTag().toString());
		if (val==1) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("currentId", 2);
			intent.putExtra("issinger", 1);
			startActivity(intent);
		} else if (val==2) {
			Toast.makeText(this, "功能升级中...", Toast.LENGTH_SHORT).show();
		} else if (val==3) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("currentId", 2);
			startActivity(intent);
		} else if (val==4) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("currentId", 2);
			intent.putExtra("iscount", 1);
			startActivity(intent);
		} else if (val==5) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("currentId", 2);
			intent.putExtra("islist", 1);
			startActivity(intent);
		} else if (val==6) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("currentId", 2);
			intent.putExtra("isnewsong", 1);
			startActivity(intent);
		}
	}

	public void show_song(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("currentId", 2);
		startActivity(intent);
	}

	public void gomy(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("currentId", 1);
		startActivity(intent);
	}
	
	public void gos(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("currentId", 0);
		startActivity(intent);
	}
}
