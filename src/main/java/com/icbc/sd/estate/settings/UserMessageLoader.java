/*
 * Loads stored messages for the selected tab. On the UI thread it then rebuilds the all, read and
 * unread lists and either creates or refreshes the tabs. Afterwards it updates the read state and
 * asks the server for messages if nothing has been loaded yet.
 */
package com.icbc.sd.estate.settings;

import com.icbc.sd.estate.beans.MsgBean;
import com.icbc.sd.estate.utils.MessageStore;

import java.util.List;

class UserMessageLoader implements Runnable {

	final UserMessageActivity activity;

	UserMessageLoader(UserMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MessageStore store = new MessageStore(activity.thisActivity);

		// 列表由界面线程的适配器读取，只在界面线程修改
		final List<MsgBean> msgs = store.queryMsgs(activity.selectedPosition);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.allMessages.clear();
				activity.readMessages.clear();
				activity.unreadMessages.clear();

				activity.allMessages.addAll(msgs);

				for (int i = 0; i < activity.allMessages.size(); i++) {
					MsgBean msg = activity.allMessages.get(i);
					// Any read value above 0 counts as read; 0 or a negative value goes to unread.
					if (msg.getRead() > 0) {
						activity.readMessages.add(msg);
					} else {
						activity.unreadMessages.add(msg);
					}
				}

				// A null adapter means the tabs were never built, so the first load sends 13313
				// and later loads send 13314.
				if(activity.messageTabAdapter == null){
					activity.messageHandler.sendEmptyMessage(13313);
				}else{
					activity.messageHandler.sendEmptyMessage(13314);
				}
			}
		});

		// These run on the calling thread without waiting for the UI block posted above.
		activity.updateReadState(store);
		if (!activity.hasLoaded)
			activity.requestMessageList();
	}

}
