package com.bridetix.unit;

/**
 * Plain records shared by the screens, the service and the helpers.
 */
public class commonType {

	/** A row of a play list: musictype 0 history, 1 downloaded, 2 local. */
	public static class plyList {
		public int _id;
		public int id;
		public int musictype;
		public String title;
		public String singer;
		public String url;
		public String lrc;
		public String img;
	}

	/** The stored settings that AppSetting edits. */
	public static class setList {
		public boolean set_showimage;
		public boolean set_down_only_wifi;
		public boolean set_next_to_action;
		public boolean set_play_show_notification;
		public boolean set_downcomplate_auto_play;
		public boolean set_use_basic_charachter;
		public boolean set_use_ULY;
		public boolean set_use_lock_screen;
	}

	/** An ad of the home banner. */
	public static class elanList {
		public String img;
		public String action;
		public String content;

		public elanList(String img, String action, String content) {
			this.img = img;
			this.action = action;
			this.content = content;
		}
	}
}
