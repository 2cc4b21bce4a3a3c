/*
 * Shows the screen for the track the playing service reports, and sends the user's taps and key
 * presses back to that service through the shared global.mService object. onCreate builds the
 * views and wires the listeners, then registers sPlyHandler with the service. From then on the
 * service drives the screen through numbered messages to that handler: a new track, progress
 * ticks, play or pause state, the playlist and the play mode. A background thread scrolls the
 * lyric view every 100 ms and posts a redraw to the main thread. A volume panel opens on volume
 * keys or taps and closes itself through volumeTimer six seconds after the last touch.
 */
package com.bridetix.bayga;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridetix.bayga.service.SeekInfo;
import com.bridetix.helper.SettingHelper;
import com.bridetix.ui.UDialog;
import com.bridetix.ui.UDialogAudio;
import com.bridetix.ui.UDialogShare;
import com.bridetix.ui.UTextView;
import com.bridetix.ui.adapter.PlayerAdapter;
import com.bridetix.ui.adapter.PopupAdapter;
import com.bridetix.ui.lyric.LyricView;
import com.bridetix.ui.spec.FlowIndicator;
import com.bridetix.ui.spec.ViewFlow;
import com.bridetix.unit.ImageControl;
import com.bridetix.unit.MobileControl;
import com.bridetix.unit.commonType.plyList;
import com.bridetix.unit.consts.global;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.HashMap;

public class Player extends Activity {

	private LyricView lyricView;
	/**
	 * Index of the lyric line last shown in the small lyric text. It is set back to -1 in
	 * initPlayer, so the first line of a new song always differs from it and gets shown.
	 */
	private int currlrcIndex = -1;

	/**
	 * Message 1 on this handler closes the volume panel. Each volume interaction removes any
	 * pending message and sends a new one 6000 ms later, so the panel closes six seconds after the
	 * last touch rather than the first.
	 */
	private Handler volumeTimer = new Handler() {
		public void handleMessage(android.os.Message msg) {
			CloseVolume();
		};
	};


	/**
	 * Registered with the service in onCreate and cleared in onBackPressed. The service passes
	 * updates in msg.what: 1 new track, 2 progress, 3 play or pause, 4 reset, 5 playlist, 6
	 * selected row, 7 play mode.
	 */
	private Handler sPlyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 初始化
				// A new-track message with no plyList is ignored, leaving the current display as
				// it is.
				if (msg.obj == null) {
					break;
				}
				// Resets every field first, so nothing from the previous track stays on screen
				// while the cover and lyrics load.
				initPlayer();
				final plyList pl = (plyList) msg.obj;
				setRingButton(pl);

				// 第一个标题
				((TextView) findViewById(R.id.playing_item1_title))
						.setText(pl.title);
				// 艺术家
				((TextView) findViewById(R.id.playing_item1_artist)).setText(
						pl.singer);

				((TextView) findViewById(R.id.playing_item2_title))
						.setText(pl.title);
				// 艺术家
				((TextView) findViewById(R.id.playing_item2_artist)).setText(
						pl.singer);

				final ImageView mb_image = (ImageView) findViewById(R.id.player_music_image);
				final ImageView lyric_background = (ImageView) findViewById(R.id.lyric_background);

				// The cover arrives later through this handler, and the same bitmap fills both the
				// album image and the dimmed lyric background.
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						mb_image.setImageBitmap((Bitmap) msg.obj);
						lyric_background.setImageBitmap((Bitmap) msg.obj);
					}
				};
				ImageControl.SetImage(Player.this, handler, pl.img);

				// 歌词绑定
				Handler lh = new Handler() {
					public void handleMessage(Message msg) {
						LoadLrc((String) msg.obj);
						lyricView.SetTextSize();
					}
				};
				// Lyrics load the same way, and LoadLrc only marks them as set when the text is
				// not null.
				ImageControl.SetLrc(Player.this, lh, pl.lrc);

				ImageButton mb_control = (ImageButton) findViewById(R.id.player_music_play_control);
				// A new track is taken to be playing, so the control shows the pause image.
				mb_control.setImageResource(R.drawable.button_playing_suspension);

				break;
			case 2:// 对播放器进行设置
				SeekInfo si = (SeekInfo) msg.obj;
				SeekBar mb_progress_bar = (SeekBar) findViewById(R.id.player_music_progress_bar);
				mb_progress_bar.setMax(100);
				// A zero total duration would divide by zero in the percentage below, so the bar
				// is left at 0 and the times are not updated.
				if (si.allDuration == 0) {
					mb_progress_bar.setProgress(0);
					break;
				}
				// The bar max is 100, so progress is an integer percentage. For example, 90000 of
				// 240000 gives 9000000 / 240000 = 37.
				mb_progress_bar.setProgress(si.progress * 100
						/ si.allDuration);

				// buffPercent goes straight into the secondary bar, which the seek listener uses
				// as the limit for type-0 sources.
				mb_progress_bar.setSecondaryProgress(si.buffPercent);
				// The values are milliseconds, and hours are dropped by the modulo. For example,
				// 90000 gives 90000 / 60000 = 1 minute and 90000 % 60000 / 1000 = 30 seconds. The
				// code below pads the seconds, so this shows as "1:30".
				String minutes = "" + si.progress % 3600000 / 60000;
				String seconds = "" + si.progress % 3600000 % 60000 / 1000;
				if (seconds.length() == 1) {
					seconds = "0" + seconds;
				}
				((TextView) findViewById(R.id.player_music_current_time))
						.setText(minutes + ":" + seconds);

				minutes = "" + si.allDuration % 3600000 / 60000;
				seconds = "" + si.allDuration % 3600000 % 60000 / 1000;
				if (seconds.length() == 1) {
					seconds = "0" + seconds;
				}
				((TextView) findViewById(R.id.player_music_total_time))
						.setText(minutes + ":" + seconds);

				// Progress ticks also move the one-line lyric, which changes only when the lyric
				// view's line index changes.
				setSmallLRC();
				break;
			case 3:// 播放 or 暂停
			{
				int pp = (Integer) msg.obj;
				mb_control = (ImageButton) findViewById(R.id.player_music_play_control);
				// Value 1 means playing, so the button shows the pause image. Any other value
				// shows the play image.
				if (pp == 1)
					mb_control.setImageResource(R.drawable.button_playing_suspension);
				else
					mb_control.setImageResource(R.drawable.button_playing_play);
				break;
			}
			case 4:
				initPlayer();
				break;
			case 5:
				ListView list = (ListView) findViewById(R.id.player_music_playlist);

				ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
				// The rows are rebuilt from the service playlist on each message. The title and
				// singer go under the "title" and "info" keys that PopupAdapter is given.
				for (int i = 0; i < global.mService.mPlayList.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemImage", 0);
					map.put("title", global.mService.mPlayList.get(i).title);
					map.put("info", global.mService.mPlayList.get(i).singer);
					listItem.add(map);
				}

				PopupAdapter adap = new PopupAdapter(Player.this, listItem,
						false);

				list.setAdapter(adap);
				adap.setSelection(global.mService.currIndex);
				break;
			case 6:
				initPos((Integer) msg.obj);
				break;
			case 7:

				setPlayTypeButton();
				break;
			}
		};
	};

	private void setPlayTypeButton() {
		// Changing the mode icon also restarts the volume panel's six-second close timer.
		volumeTimer.removeMessages(1);
		int mType = 0;
		try {
			// If the service call throws, mType stays 0. No branch matches 0, so the icon is left
			// as it was.
			mType = global.mService.getPlayType();
		} catch (Exception ex) {

		}
		if (mType == 1)// 单曲循环
		{
			((ImageView) findViewById(R.id.player_mode))
					.setImageResource(R.drawable.ic_list_dropdown_circulationplay_normal);
		} else if (mType == 2)// 单曲播放
		{
			((ImageView) findViewById(R.id.player_mode))
					.setImageResource(R.drawable.ic_list_dropdown_oneplay_normal);
		} else if (mType == 3)// 顺序播放
		{
			((ImageView) findViewById(R.id.player_mode))
					.setImageResource(R.drawable.ic_list_dropdown_orderofplay_normal);
		} else if (mType == 4)
		{

			((ImageView) findViewById(R.id.player_mode))
					.setImageResource(R.drawable.ic_list_dropdown_random_normal);
		}
		volumeTimer.sendMessageDelayed(volumeTimer.obtainMessage(1), 6000);
	}

	/**
	 * Set only by LoadLrc when lyrics arrive and cleared in initPlayer. It gates both the small
	 * lyric line and the scrolling thread.
	 */
	private boolean isLrcSet = false;

	public void setSmallLRC() {
		if (!isLrcSet)
			return;
		if (lyricView == null)
			return;
		if (LyricView.lrc_map == null)
			return;
		if (LyricView.lrc_map.size() <= 0)
			return;
		{

			int index = -1;
			try {
				index = lyricView.lrcIndex;
				// The text is set only when the line index changes, so progress ticks within the
				// same line cost nothing.
				if (currlrcIndex == index)
					return;
				currlrcIndex = index;
			} catch (Exception ex) {
				Log.e("small lrc", ex.getMessage() + "");
			}
			if (index != -1) {
				try {
					// index comes from the lyric view and is used as a key into the static lrc_map
					// shared with LyricView. Lookup failures are only logged.
					String sl = LyricView.lrc_map.get(index).tlrc;
					((UTextView) findViewById(R.id.player_music_lyric))
							.setText(sl);
				} catch (Exception ex) {
					Log.e("Player", ex.getMessage() + "\r\n\u0421\ufffd\ufffd\ufffd\ufffd\u07b7\ufffd\ufffd\ufffd\u02be");
				}
			}
		}
	}

	/**
	 * Highlights a row only once a playlist adapter has been set by message 5 or showPlayList.
	 * Before that, the call does nothing.
	 */
	private void initPos(int index) {
		ListView list = (ListView) findViewById(R.id.player_music_playlist);
		if (list.getAdapter() != null) {
			((PopupAdapter) list.getAdapter()).setSelection(index);
		}
	}

	/**
	 * Returns the screen to its no-track state: times show 0:00, the play image is shown, and the
	 * titles and covers show placeholders. It also hides the favourite and download buttons
	 * through setRingButton(null).
	 */
	private void initPlayer() {
		currlrcIndex = -1;
		isLrcSet = false;
		setRingButton(null);
		((ImageButton) findViewById(R.id.player_music_play_control))
				.setImageResource(R.drawable.button_playing_play);
		((TextView) findViewById(R.id.player_music_total_time)).setText("0:00");
		((TextView) findViewById(R.id.player_music_current_time))
				.setText("0:00");
		((SeekBar) findViewById(R.id.player_music_progress_bar)).setProgress(0);
		LyricView.read(null);
		((TextView) findViewById(R.id.playing_item1_title))
				.setText(R.string.mobile_song);
		((TextView) findViewById(R.id.playing_item1_artist))
				.setText(R.string.mobile_song);
		((TextView) findViewById(R.id.playing_item2_title))
				.setText(R.string.mobile_song);
		((TextView) findViewById(R.id.playing_item2_artist))
				.setText(R.string.mobile_song);

		((TextView) findViewById(R.id.player_music_lyric))
				.setText(R.string.mobile_song);

		final ImageView mb_image = (ImageView) findViewById(R.id.player_music_image);
		final ImageView lyric_background = (ImageView) findViewById(R.id.lyric_background);
		mb_image.setImageResource(R.drawable.general_playing_album_poto_normal);
		lyric_background
				.setImageResource(R.drawable.general_playing_album_poto_normal);

	}

	public void LoadLrc(String content) {
		// 歌词绑定

		if (content != null) {
			LyricView.read(content);
			lyricView.SetTextSize();
			// Starts the text at a vertical offset of 350. The lyric thread then lowers the offset
			// by SpeedLrc on each tick.
			lyricView.setOffsetY(350);
			isLrcSet = true;
		}
	}

	/**
	 * Cleared only in onBackPressed. That stops the loop in runable.
	 */
	private boolean isShowing = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);

		// With the lock-screen setting on, the window keeps the screen on while this activity is
		// shown.
		if (SettingHelper.getSetList().set_use_lock_screen) {
			getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		try {
			// If the layout fails to inflate, the activity finishes at once, because every later
			// step looks up its views.
			setContentView(R.layout.music_playing_layout);
		} catch (Exception ex) {
			Log.e("errrr", ex.getMessage() + " ");
			finish();
			return;
		}
		// init runs before the null check on the service. Its service calls in setPlayTypeButton
		// are wrapped in try for that reason.
		init();

		// Without a service, the activity finishes before the handler is registered and before the
		// lyric thread starts.
		if (global.mService == null) {
			finish();
			return;
		}

		try {
			global.mService.setPlayerHandler(sPlyHandler);
		} catch (Exception ex) {
			Log.e("Player", ex.getMessage() + "----setPlayerHandler");
		}

		lrcThread = new Thread(new runable());
		lrcThread.start();
	}

	private void init() {
		initFlipper();
		initCommon();
		lyricView = (LyricView) findViewById(R.id.player2_music_lyric2);
		// lyricView must be assigned here, before the lyric thread and the message handler read
		// it.
		lyricView.init();

		setPlayTypeButton();
		findViewById(R.id.player_mode).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Only asks the service to switch mode. The icon changes later, when
							// the handler receives message 7.
							global.mService.setPlayType();
						} catch (Exception ex) {

						}
					}
				});

	}

	private void initCommon() {
		findViewById(R.id.title_bar_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPlayList();
					}
				});

		findViewById(R.id.title_bar_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		SeekBar mb_progress_bar = (SeekBar) findViewById(R.id.player_music_progress_bar);
		mb_progress_bar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// The seek bar runs from 0 to 100, so seek receives a percentage.
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// seeking past the buffered part is clamped for type 0
						if (global.mService.GetCurrentType() == 0) {
							// For a type-0 source, seeking past the buffered percentage falls back
							// to the buffer edge. For example, progress 80 with secondary 45 seeks
							// to 45.
							if (seekBar.getProgress() <= seekBar
									.getSecondaryProgress()) {
								global.mService.seek(seekBar.getProgress());
							} else {
								global.mService.seek(seekBar
										.getSecondaryProgress());
							}
						} else {
							global.mService.seek(seekBar.getProgress());
						}
						// Moves the lyrics to the line for the new position. Each line above the
						// selected one shifts the text up by one line height (SIZEWORD plus
						// INTERVAL minus 1) from y220.
						lyricView.setOffsetY(lyricView.y220
								- lyricView
										.SelectIndex(global.mService
												.GetCurrDuration())
								* (lyricView.getSIZEWORD() + lyricView.INTERVAL - 1));
					}

					@Override
					public void onStartTrackingTouch(SeekBar arg0) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}

				});

		SeekBar progress_bar_volume = (SeekBar) findViewById(R.id.progress_bar_volume);
		progress_bar_volume
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar arg0) {

					}

					@Override
					public void onProgressChanged(SeekBar arg0, int arg1,
							boolean arg2) {
						// Only changes made by the user set the stream volume. setProgress calls
						// from OpenVolume therefore do not feed back into the volume.
						if (arg2) {
							volumeTimer.removeMessages(1);
							((AudioManager) getSystemService(Context.AUDIO_SERVICE))
									.setStreamVolume(AudioManager.STREAM_MUSIC,
											arg1, AudioManager.FLAG_PLAY_SOUND);
							volumeTimer.sendMessageDelayed(
									volumeTimer.obtainMessage(1), 6000);
						}

					}
				});

		findViewById(R.id.player_equalize).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						volumeTimer.removeMessages(1);
						volumeTimer.sendMessageDelayed(
								volumeTimer.obtainMessage(1), 6000);
						UDialogAudio dlg = new UDialogAudio(Player.this);
						dlg.show();
					}
				});
	}

	private void initFlipper() {
		ViewFlow viewFlow = (ViewFlow) findViewById(R.id.viewflow);

		PlayerAdapter adapter = new PlayerAdapter(Player.this);
		viewFlow.setAdapter(adapter);
		viewFlow.setFlowIndicator((FlowIndicator) findViewById(R.id.player_indector));

		ImageView iv = (ImageView) findViewById(R.id.lyric_background);
		// The alpha is 80 out of 255, which dims the cover behind the lyrics.
		iv.setAlpha(80);

		// Taps on the lyric view, the cover, its container and the small lyric line all toggle the
		// volume panel.
		findViewById(R.id.player2_music_lyric2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						showVolume();
					}
				});

		findViewById(R.id.player_music_image_container).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showVolume();
					}
				});
		findViewById(R.id.player_music_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showVolume();
					}
				});

		findViewById(R.id.player_music_lyric).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showVolume();
					}
				});

		findViewById(R.id.player_music_play_control).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						global.mService.PP();
					}
				});

		findViewById(R.id.player_music_prev).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						global.mService.PlayPrev();
					}
				});

		findViewById(R.id.player_music_next).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						global.mService.PlayNext();
					}
				});
	}

	/**
	 * Toggles between the track info and the playlist. Both are hidden first, then the one that
	 * was hidden is shown with a grow animation.
	 */
	private void showPlayList() {
		View player_music_info = findViewById(R.id.player_music_info);
		View player_music_playlist_container = findViewById(R.id.player_music_playlist_container);

		if (player_music_info.getVisibility() == View.VISIBLE) {
			player_music_info.setVisibility(View.GONE);
			player_music_playlist_container.setVisibility(View.GONE);
			player_music_playlist_container.setAnimation(AnimationUtils
					.loadAnimation(this,
							R.anim.popup_grow_from_bottomright_to_topleft));
			player_music_playlist_container.setVisibility(View.VISIBLE);
		} else {
			player_music_info.setVisibility(View.GONE);
			player_music_playlist_container.setVisibility(View.GONE);
			player_music_info.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.popup_grow_from_topleft_to_bottomright));
			player_music_info.setVisibility(View.VISIBLE);
		}

		ListView list = (ListView) findViewById(R.id.player_music_playlist);

		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// The list is rebuilt from the service playlist each time the button is pressed, and the
		// current track is highlighted.
		for (int i = 0; i < global.mService.mPlayList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", 0);
			map.put("title", global.mService.mPlayList.get(i).title);
			map.put("info", global.mService.mPlayList.get(i).singer);
			listItem.add(map);
		}

		final PopupAdapter adap = new PopupAdapter(this, listItem, false);

		list.setAdapter(adap);
		adap.setSelection(global.mService.currIndex);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Tapping a row plays that playlist position and moves the highlight to it at
				// once, without waiting for a message from the service.
				global.mService.Play(position);
				adap.setSelection(position);
			}
		});

	}

	private void CloseVolume() {

		View volume_view = findViewById(R.id.volume_view);

		if (volume_view.getVisibility() == View.VISIBLE) {

			volume_view.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.popup_exit));
			volume_view.setVisibility(View.GONE);
		}
		// The pending close message is removed even when the panel was already closed, so a stale
		// timer cannot fire later.
		volumeTimer.removeMessages(1);
	}

	/**
	 * direction is 1 for up, -1 for down, and 0 to just show the panel with the current volume.
	 */
	private void OpenVolume(int direction) {
		volumeTimer.removeMessages(1);
		SeekBar sb = (SeekBar) findViewById(R.id.progress_bar_volume);
		View volume_view = findViewById(R.id.volume_view);

		try {
			if (volume_view.getVisibility() == View.GONE
					|| volume_view.getVisibility() == View.INVISIBLE) {
				volume_view.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.popup_enter));
				volume_view.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			return;
		}

		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int val = am.getStreamVolume(AudioManager.STREAM_MUSIC);

		// The volume is kept between 0 and max. For example, with a max of 15, pressing up at 15
		// leaves it at 15, and pressing down at 0 leaves it at 0.
		if (direction == 1) {
			if (val != max)
				val = val + 1;
		} else if (direction == -1) {
			if (val != 0)
				val = val - 1;
		}

		// With direction 0 the system volume is not written. The bar only shows the current value.
		if (direction != 0)
			am.setStreamVolume(AudioManager.STREAM_MUSIC, val,
					AudioManager.FLAG_PLAY_SOUND);
		// The max is set before the progress, so the value is not limited by an older, smaller
		// max.
		sb.setMax(max);
		sb.setProgress(val);
		// Restarted on each key press, so holding a volume key keeps the panel open.
		volumeTimer.sendMessageDelayed(volumeTimer.obtainMessage(1), 6000);
	}

	private void showVolume() {
		if (findViewById(R.id.volume_view).getVisibility() != View.VISIBLE) {
			OpenVolume(0);
		} else {
			CloseVolume();
		}
	}

	@Override
	public void onBackPressed() {
		// Stops the lyric thread's loop and detaches the handler from the service before
		// finishing, so the service stops sending messages to this screen.
		isShowing = false;
		global.mService.setPlayerHandler(null);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The volume keys are consumed here: returning true keeps them from the default handling.
		// All other keys go to the superclass.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			OpenVolume(-1);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			OpenVolume(1);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private Thread lrcThread;

	class runable implements Runnable {

		@Override
		public void run() {
			// Runs off the main thread. Every 100 ms while playing, with lyrics loaded and y220
			// positive, it scrolls the text and selects the line for the current position.
			while (isShowing) {
				try {
					Thread.sleep(100);
					if (global.mService.GetIsPlay() && isLrcSet
							&& lyricView.y220 > 0) {
						lyricView.setOffsetY(lyricView.getOffsetY()
								- lyricView.SpeedLrc());
						lyricView.SelectIndex(global.mService.GetCurrDuration());
						// The redraw is posted to mHandler, which was created on the main thread
						// with this activity, because the view must be invalidated there.
						mHandler.post(mUpdateResults);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	Handler mHandler = new Handler();

	Runnable mUpdateResults = new Runnable() {
		public void run() {
			lyricView.invalidate();
		}
	};

	/**
	 * A null track hides both buttons. Otherwise the favourite button shows only for a nonzero id,
	 * and download shows only when musictype is 0. The listeners capture this track's fields.
	 */
	private void setRingButton(final plyList pl) {
		if (pl == null) {
			findViewById(R.id.player_music_myfav).setVisibility(View.INVISIBLE);
			findViewById(R.id.player_music_download).setVisibility(
					View.INVISIBLE);
		} else {
			if (pl.id == 0) {
				findViewById(R.id.player_music_myfav).setVisibility(
						View.INVISIBLE);
			} else {
				findViewById(R.id.player_music_myfav).setVisibility(
						View.VISIBLE);
				findViewById(R.id.player_music_myfav).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								MobileControl.GetRingRequest(Player.this, pl.id
										+ "");
							}
						});
			}

			if (pl.musictype != 0) {
				findViewById(R.id.player_music_download).setVisibility(
						View.INVISIBLE);
			} else {
				findViewById(R.id.player_music_download).setVisibility(
						View.VISIBLE);
				findViewById(R.id.player_music_download).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								MobileControl.DownloadSong(Player.this, pl.id
										+ "", pl.url, pl.lrc, pl.img,
										pl.singer, pl.title);
							}
						});
			}
		}
	}

	public void kz_ex_click(View view) {
		// The view's tag must be numeric: a tag that is not a number makes parseInt throw. Tag 1
		// opens a text-input dialog whose entry is logged when the sure button is tapped.
		if (Integer.parseInt(view.getTag().toString()) == 1) {
			final UDialog dlg = new UDialog(this,
					getString(R.string.kz_diange), R.layout.ui_diange_layout,
					false);
			dlg.show();
			dlg.getWindow().getDecorView().findViewById(R.id.sure)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String s = ((EditText) dlg.getWindow()
									.getDecorView().findViewById(R.id.editText))
									.getText().toString();
							Log.e("eeee", s);
							dlg.dismiss();
						}

					});

		} else {
			try {
				// For other tags, the current track is shared. There is nothing to share when
				// currIndex is negative or the service is unavailable.
				if (global.mService.currIndex < 0) {
					return;
				}
			} catch (Exception ex) {
				return;
			}
			final plyList list = global.mService.mPlayList
					.get(global.mService.currIndex);

			final UDialogShare dlg = new UDialogShare(this, list.title,
					list.singer, list.id + "", list.url);
			dlg.show();
		}
	}
}
