/*
 * Deletes one playlist entry when any message arrives. It removes the stored row matching the _id
 * of the adapter item at the held index, drops that item from the adapter's list and redraws. It
 * then has the service reload its playlist if the service's current type equals the held list
 * type.
 */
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
		private final int index;
		private final int listType;
		public DelPlayListHandler(LocalListAdapter adap,
				int index, int listType) {
			this.adap = adap;
			this.index = index;
			this.listType = listType;
		}
		
		@Override
		public void handleMessage(Message msg) {
			ArrayList<plyList> list = adap.getList();
			
			PlayList.delPlayList("_id=?", new String[] { ""
					+ list.get(index)._id });
			
			list.remove(index);
			adap.notifyDataSetChanged();
			if ( global.mService.GetCurrentType() == listType )
				global.mService.updatePlayList();
		}
	}
