/*
 * Base listener for the share panel. It defines six consecutive target ids, 32769 to 32774, plus
 * no-op onItemClicked and onClick methods that subclasses override to send content.
 */
package com.icbc.sd.estate.web;

import android.view.View;

public class NativeShareListener implements View.OnClickListener {

	/**
	 * 微信好友
	 */
    public static final int ID_WECHAT_FRIEND = 32769;

    /**
     * 微信朋友圈
     */
    public static final int ID_WECHAT_MOVEMENT = 32770;
    
    /**
     * QQ好友
     */
    public static final int ID_QQ_FRIEND = 32771;
    
    /**
     * QQ空间
     */
    public static final int ID_QQ_ZONE = 32772;
    
    /**
     * 融e联好友
     */
    public static final int ID_RONGELIAN_FRIEND = 32773;
    
    /**
     * 融e联朋友圈
     */
    public static final int ID_RONGELIAN_MOVEMENT = 32774;
    
    /**
     * Receives one of the ID_ constants; the overrides ignore any other value through their
     * default case.
     */
    public void onItemClicked(int index) {
    }

	@Override
	public void onClick(View v) {
	}
}
