/*
 * Pull-to-refresh handler for BankFragment: a pull reloads adverts and bank data through
 * requestAdvs, and the fragment ends the refresh when bank data or an error arrives. A pull is
 * allowed only when the library's default check says the content can be pulled down.
 */
package com.icbc.sd.estate.home;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

class BankFragmentRefreshHandler implements PtrHandler {

	final BankFragment fragment;
	
	BankFragmentRefreshHandler(BankFragment bankFragment) {
		this.fragment = bankFragment;
	}
	
	@Override
	public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
		fragment.requestAdvs();
	}

	@Override
	public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content,
			View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}
	
}
