/*
 * Stores every play list in one SQLite table, plyList, with musictype telling the lists apart.
 * Each static method opens a new helper and database and closes both before returning, so no
 * connection is kept between calls. The helper's context comes from ContextUtil, which must
 * already have been created.
 */
package com.bridetix.bayga.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridetix.bayga.ContextUtil;
import com.bridetix.unit.commonType.plyList;

import java.util.ArrayList;

/**
 * The play lists: rows of plyList, musictype 0 history, 1 downloaded, 2 local.
 */
public class PlayList extends SQLiteOpenHelper {

	private PlayList() {
		// Schema version 1; onUpgrade does nothing.
		super(ContextUtil.getInstance(), "playlist.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table plyList(_id integer primary key autoincrement,"
				+ " id integer, musictype integer, title text, singer text,"
				+ " url text, lrc text, img text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static ArrayList<plyList> GetPlayList(String type) {
		SQLiteDatabase db = new PlayList().getWritableDatabase();
		// Rows come back in _id order, which is the order in which they were added.
		Cursor c = db.query("plyList", null, "musictype=?", new String[] { type },
				null, null, "_id");
		ArrayList<plyList> list = new ArrayList<plyList>();
		while (c.moveToNext()) {
			plyList pl = new plyList();
			// Indexes 0 to 7 follow the column order of the create statement, because all columns
			// are queried.
			pl._id = c.getInt(0);
			pl.id = c.getInt(1);
			pl.musictype = c.getInt(2);
			pl.title = c.getString(3);
			pl.singer = c.getString(4);
			pl.url = c.getString(5);
			pl.lrc = c.getString(6);
			pl.img = c.getString(7);
			list.add(pl);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * where and args go to delete as given, and a null where deletes every row.
	 */
	public static void delPlayList(String where, String[] args) {
		SQLiteDatabase db = new PlayList().getWritableDatabase();
		db.delete("plyList", where, args);
		db.close();
	}

	/** 1 if the song is downloaded, else 0 if it is in the history, else -1. */
	public static int GetMusicType(String id) {
		SQLiteDatabase db = new PlayList().getWritableDatabase();
		// musictype<2 leaves out local rows, and the descending order puts 1 first, so a song that
		// is both downloaded and in the history gives 1.
		Cursor c = db.query("plyList", new String[] { "musictype" },
				"id=? and musictype<2", new String[] { id }, null, null,
				"musictype desc");
		int mt = -1;
		if (c.moveToFirst())
			mt = c.getInt(0);
		c.close();
		db.close();
		return mt;
	}

	/** Adds the row unless its list already holds that song. */
	public static void AddPlayList(plyList pl) {
		SQLiteDatabase db = new PlayList().getWritableDatabase();
		// The duplicate check uses id and musictype together, so one song can sit in both the
		// history and the download list.
		Cursor c = db.query("plyList", new String[] { "_id" },
				"id=? and musictype=?", new String[] { pl.id + "", pl.musictype + "" },
				null, null, null);
		if (c.getCount() == 0) {
			ContentValues cv = new ContentValues();
			cv.put("id", pl.id);
			cv.put("musictype", pl.musictype);
			cv.put("title", pl.title);
			cv.put("singer", pl.singer);
			cv.put("url", pl.url);
			cv.put("lrc", pl.lrc);
			cv.put("img", pl.img);
			db.insert("plyList", null, cv);
		}
		c.close();
		db.close();
	}
}
