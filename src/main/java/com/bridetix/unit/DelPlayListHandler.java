package com.bridetix.unit;

import android.os.Handler;
import android.os.Message;

import com.bridetix.bayga.service.PlayList;
import com.bridetix.ui.adapter.LocalListAdapter;
import com.bridetix.unit.commonType.plyList;
import com.bridetix.unit.consts.global;

import java.util.ArrayList;

class DelPlayListHandler extends Handler {
		private final LocalListAdapter adap;
		private final int _index;
		private final int arg_mt;
		public DelPlayListHandler(LocalListAdapter adap,
				int _index, int arg_mt) {
			this.adap = adap;
			this._index = _index;
			this.arg_mt = arg_mt;
		}
		
		@Override
		public void handleMessage(Message msg) {
			ArrayList<plyList> _list = adap.getList();
			
			PlayList.delPlayList("_id=?", new String[] { ""
					+ _list.get(_index)._id });
			
			_list.remove(_index);
			adap.notifyDataSetChanged();
			if ( global.mService.GetCurrentType() == arg_mt )
				global.mService.updatePlayList();
		}
	}
