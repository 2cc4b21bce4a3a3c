package com.bridetix.ui.adapter;

import com.bridetix.bayga.Player;
import com.bridetix.bayga.R;

/**
 * The player's pages: 0 the song, 1 its lyrics.
 */
public class PlayerAdapter extends PageAdapter {

	public PlayerAdapter(Player player) {
		super(player, new int[] { R.layout.player_page_song, R.layout.player_page_lyric });
	}
}
