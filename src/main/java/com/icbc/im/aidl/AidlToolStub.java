/*
 * Service side of the same login-status interface: a subclass supplies isLoggedIn, and onTransact
 * unpacks incoming binder calls and writes the reply that AidlToolProxy reads.
 */
package com.icbc.im.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AidlToolStub extends Binder implements
		IAidlTool {
	public static IAidlTool asInterface(IBinder iBinder){
		IAidlTool aidlService = null;
		if(iBinder == null){
			aidlService = null ;
		}else{
			// In the service's own process the binder returns the local object itself, so calls
			// skip parceling. Across processes this lookup yields null and a proxy is built
			// instead.
			IInterface	localInterface =   iBinder.queryLocalInterface("com.icbc.im.utils.AIDLTool");
			if(localInterface!=null&&(localInterface instanceof IAidlTool))
				aidlService = (IAidlTool)  localInterface ;
			else{
				aidlService = new AidlToolProxy(iBinder);
			}
		}
		
		return aidlService ;
	}
	
	@Override
	public boolean onTransact(int paramInt1, Parcel paramParcel1,
			Parcel paramParcel2, int paramInt2) throws RemoteException {

		boolean onTransact = true ;
		switch(paramInt1){
		case  IBinder.INTERFACE_TRANSACTION:   
			paramParcel2.writeString("com.icbc.im.utils.AIDLTool");
			break ;
		case 1:{
			paramParcel1.enforceInterface("com.icbc.im.utils.AIDLTool") ;
			boolean loggedIn = isLoggedIn() ;
			// The no-exception header must come before the result, because the proxy calls
			// readException before readInt. True is sent as 1 and false as 0.
			paramParcel2.writeNoException();
			paramParcel2.writeInt(loggedIn?1:0);
			break ;
		}
		default:{
			onTransact = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2) ;
		}
		}
		return onTransact;
	}

}
