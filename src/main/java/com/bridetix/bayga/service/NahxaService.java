/*
 * Owns a MediaPlayer that plays the rows of one play list, chosen by type and loaded from
 * PlayList. Play(int) resets the player and prepares it asynchronously. onPrepared then starts
 * playback, and setPlaying reports the state, starts a 500 ms progress tick and may show a
 * notification. On completion the play type picks what comes next. Each state change goes to up to
 * two handlers through send, and registering a handler first replays the full state to it.
 */
package com.bridetix.bayga.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridetix.bayga.Player;
import com.bridetix.bayga.R;
import com.bridetix.helper.SettingHelper;
import com.bridetix.unit.ServerCheckUnit;
import com.bridetix.unit.commonType.plyList;
import com.bridetix.unit.consts.global;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Plays the current list. Tells the mini bar and the Player through their handlers:
 * 1 new song, 2 progress, 3 playing 1 / paused 0, 4 nothing playing, 5 list changed,
 * 6 current index, 7 play type.
 */
public class NahxaService extends Service {

	/**
	 * Replaced, not changed in place, on every reload; the current song is matched to its row by
	 * _id.
	 */
	public ArrayList<plyList> mPlayList = new ArrayList<plyList>();
	/**
	 * Stays -1 while nothing in the current list is playing.
	 */
	public int currIndex = -1;
	/** the song that the running download saves */
	public volatile plyList mDownFile;

	private MediaPlayer mp;
	/**
	 * False from each reset until onPrepared; every call that needs a prepared player checks it
	 * first.
	 */
	private boolean prepared = false;
	private plyList mCurr;
	/**
	 * The list type whose rows are in mPlayList.
	 */
	private int mType = 0;
	private int playType = 1;
	private int buffPercent = 0;
	private Handler sHandler;
	private Handler pHandler;

	/**
	 * Reposts itself every 500 ms only while playing, so the chain ends by itself after a pause or
	 * stop.
	 */
	private Handler mTick = new Handler() {
		public void handleMessage(Message msg) {
			if (GetIsPlay()) {
				SeekInfo si = new SeekInfo();
				si.progress = mp.getCurrentPosition();
				si.allDuration = mp.getDuration();
				si.buffPercent = buffPercent;
				send(2, si);
				sendEmptyMessageDelayed(0, 500);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		global.mService = this;
		mp = new MediaPlayer();
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer m) {
				prepared = true;
				m.start();
				setPlaying(1);
			}
		});
		mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer m, int percent) {
				buffPercent = percent;
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer m) {
				// Type 3 stops after the last row; otherwise it falls through to PlayNext like
				// type 1, which wraps to row 0.
				if (playType == 2) {
					Play(currIndex);
				} else if (playType == 3 && currIndex + 1 >= mPlayList.size()) {
					setPlaying(0);
				} else if (playType == 4) {
					// Math.random is below 1, so with 5 rows this picks a row from 0 to 4.
					Play((int) (Math.random() * mPlayList.size()));
				} else {
					PlayNext();
				}
			}
		});
		// The service starts on list type 0.
		setPlayList(0);
		if (global.mMain != null)
			setsPlayerHandler(global.mMain.sPlyHandler);
		ServerCheckUnit.StartCheck();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		mTick.removeMessages(0);
		mp.release();
		global.mService = null;
		super.onDestroy();
	}

	/**
	 * Either handler may be unset, and each one that is set gets its own message.
	 */
	private void send(int what, Object obj) {
		if (sHandler != null)
			sHandler.obtainMessage(what, obj).sendToTarget();
		if (pHandler != null)
			pHandler.obtainMessage(what, obj).sendToTarget();
	}

	/**
	 * Sends, in order: list changed, then the current song or "nothing playing", then the play
	 * state, then the play type.
	 */
	private void sendState(Handler h) {
		if (h == null)
			return;
		h.obtainMessage(5).sendToTarget();
		if (mCurr != null)
			h.obtainMessage(1, mCurr).sendToTarget();
		else
			h.obtainMessage(4).sendToTarget();
		h.obtainMessage(3, GetIsPlay() ? 1 : 0).sendToTarget();
		h.obtainMessage(7).sendToTarget();
	}

	/** Tells the handlers, runs the progress and shows the notification while playing. */
	private void setPlaying(int pp) {
		send(3, pp);
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (pp == 1) {
			// Clears any pending tick first, so two tick chains never run at once.
			mTick.removeMessages(0);
			mTick.sendEmptyMessage(0);
			// The setting is checked on each start of playback, so a change applies from the next
			// start.
			if (SettingHelper.getSetList().set_play_show_notification) {
				Notification n = new Notification.Builder(this)
						.setSmallIcon(R.drawable.def_image)
						.setContentTitle(mCurr.title)
						.setContentText(mCurr.singer)
						.setOngoing(true)
						.setContentIntent(PendingIntent.getActivity(this, 0,
								new Intent(this, Player.class), 0))
						.build();
				// Uses id 0, the same id that the else branch cancels.
				nm.notify(0, n);
			}
		} else {
			nm.cancel(0);
		}
	}

	public void Play(int index) {
		currIndex = index;
		mCurr = mPlayList.get(index);
		prepared = false;
		buffPercent = 0;
		// reset returns the player to its idle state, where setDataSource is allowed.
		mp.reset();
		try {
			mp.setDataSource(mCurr.url);
			// A failing source leaves prepared false, so PP and seek then do nothing for that
			// song.
			mp.prepareAsync();
		} catch (Exception e) {
		}
		send(1, mCurr);
		send(6, index);
	}

	/** An online song: kept in the history, which becomes the current list. */
	public void Play(Node node) {
		NamedNodeMap attr = node.getAttributes();
		plyList pl = new plyList();
		pl.id = Integer.parseInt(attr.getNamedItem("id").getNodeValue());
		pl.musictype = 0;
		pl.title = attr.getNamedItem("title").getNodeValue();
		pl.singer = attr.getNamedItem("songer").getNodeValue();
		pl.url = attr.getNamedItem("url").getNodeValue();
		pl.lrc = attr.getNamedItem("lrc").getNodeValue();
		pl.img = attr.getNamedItem("img").getNodeValue();
		// History rows are musictype 0. AddPlayList skips a song already in the history, and
		// PlayInList then finds it by id.
		PlayList.AddPlayList(pl);
		PlayInList(0, pl.id);
	}

	/** Makes the list of that type current and plays its song with that id. */
	public void PlayInList(int type, int id) {
		setPlayList(type);
		for (int i = 0; i < mPlayList.size(); i++) {
			if (mPlayList.get(i).id == id) {
				Play(i);
				break;
			}
		}
	}

	/**
	 * Toggles between pause and play; it does nothing until the song is prepared.
	 */
	public void PP() {
		if (!prepared)
			return;
		if (mp.isPlaying()) {
			mp.pause();
			setPlaying(0);
		} else {
			mp.start();
			setPlaying(1);
		}
	}

	public void PlayNext() {
		// With currIndex at -1 this plays row 0, and from the last row it wraps to 0.
		if (mPlayList.size() > 0)
			Play((currIndex + 1) % mPlayList.size());
	}

	public void PlayPrev() {
		if (mPlayList.size() > 0)
			Play(currIndex <= 0 ? mPlayList.size() - 1 : currIndex - 1);
	}

	public boolean GetIsPlay() {
		return prepared && mp.isPlaying();
	}

	public void seek(int percent) {
		if (prepared)
			mp.seekTo(mp.getDuration() * percent / 100);
	}

	public int GetCurrDuration() {
		return prepared ? mp.getCurrentPosition() : 0;
	}

	/** 1 loop the list, 2 repeat the song, 3 in order, 4 random */
	public void setPlayType() {
		// Cycles through 1, 2, 3 and 4, then 4 % 4 + 1 brings it back to 1.
		playType = playType % 4 + 1;
		send(7, null);
	}

	public int getPlayType() {
		return playType;
	}

	public int GetCurrentType() {
		return mType;
	}

	public void setPlayList(int type) {
		mType = type;
		updatePlayList();
	}

	/** Reloads the current list; the index follows the playing row. */
	public void updatePlayList() {
		// Matches on _id, the row key, because the reload makes new objects; with no current song
		// the index stays -1.
		mPlayList = PlayList.GetPlayList(mType + "");
		currIndex = -1;
		for (int i = 0; mCurr != null && i < mPlayList.size(); i++) {
			if (mPlayList.get(i)._id == mCurr._id)
				currIndex = i;
		}
		send(5, null);
		send(6, currIndex);
	}

	public void setsPlayerHandler(Handler h) {
		sHandler = h;
		sendState(h);
	}

	/**
	 * Stores the player screen's handler and replays the state to it; sHandler is set from
	 * global.mMain in onCreate.
	 */
	public void setPlayerHandler(Handler h) {
		pHandler = h;
		sendState(h);
	}

	public void SetCurrentDownloadFile(plyList pl) {
		mDownFile = pl;
	}

	/**
	 * Clears the current song, so a later sendState sends 4 instead of a song.
	 */
	public void oper_stop() {
		mp.reset();
		prepared = false;
		mCurr = null;
		currIndex = -1;
		setPlaying(0);
		send(4, null);
	}

	public PlayView GetPlayView() {
		return new PlayView();
	}

	/**
	 * Reads and writes the service's currIndex directly.
	 */
	public class PlayView {
		public int getCurrent() {
			return currIndex;
		}

		public void setCurrent(int index) {
			currIndex = index;
		}
	}
}
