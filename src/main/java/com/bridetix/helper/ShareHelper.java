/*
 * Builds the text "title - singer" plus the link and hands it to an SMS app or to a chooser of
 * apps.
 */
package com.bridetix.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Sends a song by the channel of ShareAdapter's row: 0 SMS, 1 other apps (2, delete, sends nothing).
 */
public class ShareHelper {
	private Context context;

	public ShareHelper(Context context) {
		this.context = context;
	}

	public void SendShare(int choice, String url, String title, String singer, String link) {
		// For example, A, B and L give "A - B" with L on the next line.
		String text = title + " - " + singer + "\n" + link;
		if (choice == 0) {
			// smsto: with no number opens a message with no recipient.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", text);
			context.startActivity(intent);
		} else if (choice == 1) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			// The chooser is titled with the song title.
			context.startActivity(Intent.createChooser(intent, title));
		}
	}
}
