package com.bridetix.ui;

import android.app.Dialog;
import android.content.Context;
import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bridetix.bayga.R;

/**
 * Sound settings: the presets of the output mix's equalizer, the one in use checked; a tap uses one.
 */
public class UDialogAudio extends Dialog {
	// Kept after the dialog closes: a released (or collected) equalizer drops its effect.
	private static Equalizer mEqualizer;

	public UDialogAudio(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.ui_audio_layout);
		if (mEqualizer == null) {
			mEqualizer = new Equalizer(0, 0);
			mEqualizer.setEnabled(true);
		}
		String[] names = new String[mEqualizer.getNumberOfPresets()];
		for (short i = 0; i < names.length; i++) {
			names[i] = mEqualizer.getPresetName(i);
		}
		ListView list = (ListView) findViewById(R.id.audio_list);
		list.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, names));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (names.length > 0) {
			list.setItemChecked(mEqualizer.getCurrentPreset(), true);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mEqualizer.usePreset((short) position);
				dismiss();
			}
		});
	}
}
