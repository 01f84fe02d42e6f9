/*
 * Mutable description of one share. type selects text, image or link, and ShareManager reads only
 * the fields that type needs.
 */
package com.icbc.im.share;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 
 * 分享内容对象
 *
 */
public class SharedObject {
	public static final byte SHARE_TEXT = 1 ;
	public static final byte SHARE_IMAGE = 2 ;
	public static final byte SHARE_LINK = 3 ;
	public byte type;
	public ArrayList<String> imageList;
	public ShareLink link ;
	public byte[] imageData ;
	public Bitmap bitmap;
	public String text ;
	
}
