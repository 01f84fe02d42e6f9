/*
 * Binder interface with one call that reports whether the user is logged in.
 */
package com.icbc.im.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAidlTool extends IInterface{
	/**
	 * 是否已经登录
	 */
	public boolean isLoggedIn() throws RemoteException;

}
