package com.icbc.sd.estate.settings;

import com.icbc.sd.estate.beans.MsgBean;
import com.icbc.sd.estate.utils.MessageStore;

class UserMessageLoader implements Runnable {

	final UserMessageActivity activity;

	UserMessageLoader(UserMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MessageStore store = new MessageStore(activity.thisActivity);

		activity.unreadMessages.clear();
		activity.readMessages.clear();
		activity.allMessages.clear();

		activity.unreadMessages.addAll(store.queryMsgs(activity.selectedPosition));

		for (int i = 0; i < activity.unreadMessages.size(); i++) {
			MsgBean msg = activity.unreadMessages.get(i);
			if (msg.getRead() > 0) {
				activity.readMessages.add(msg);
			} else {
				activity.allMessages.add(msg);
			}
		}

		if(activity.messageTabAdapter == null){
			activity.messageHelper.sendEmptyMessage(13313);
		}else{
			activity.messageHelper.sendEmptyMessage(13314);
		}

		activity.updateReadState(store);
		if (!activity.hasLoaded)
			activity.requestMessageList();
	}

}
