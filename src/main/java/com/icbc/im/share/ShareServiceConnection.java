/*
 * Binder connection callback that hands the login-status interface to its ShareManager and sets
 * the manager's bound flag, which gates every share call.
 */
package com.icbc.im.share;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.icbc.im.aidl.AidlToolStub;

class ShareServiceConnection implements ServiceConnection {
	final ShareManager manager ;
	ShareServiceConnection(ShareManager man) {
		manager = man;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// 允许分享
		this.manager.aidlService = AidlToolStub.asInterface(service);
		manager.bound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// 禁止分享
		manager.bound = false;
	}
}
