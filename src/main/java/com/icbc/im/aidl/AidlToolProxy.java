/*
 * Client side of the login-status binder call: it wraps a remote IBinder and turns isLoggedIn into
 * a parcel transaction, so callers in another process see a plain IAidlTool.
 */
package com.icbc.im.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class AidlToolProxy implements IAidlTool {
	private IBinder remote; 
	AidlToolProxy(IBinder paramIBinder){
		remote = paramIBinder ;
	}
	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public boolean isLoggedIn() throws RemoteException {
		boolean loggedIn = false ;
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain() ;
		try{
			obtain.writeInterfaceToken("com.icbc.im.utils.AIDLTool") ;
			// Code 1 and the interface token must match what AidlToolStub.onTransact checks.
			// readException rethrows any exception the service wrote into the reply.
			remote.transact(1, obtain, obtain2, 0);
			obtain2.readException();
			int int_ = obtain2.readInt();
			if(int_ != 0){
				loggedIn = true ;
			}
		}finally{
			obtain2.recycle();
			obtain.recycle();
		}
		return loggedIn;
	}

}
