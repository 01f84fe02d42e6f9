/*
 * Builds and launches share intents for an external chat app, after asking a bound binder service
 * whether the user is logged in there. The constructor starts binding, and ShareServiceConnection
 * later fills aidlService and sets bound. Both public share methods refuse to share until bound is
 * true. An accepted share goes to startShare, which validates the SharedObject, downscales and
 * compresses any image, fills the intent extras, and lets setShareAction pick the action from the
 * login state.
 */
package com.icbc.im.share;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.icbc.im.aidl.IAidlTool;

import java.io.ByteArrayOutputStream;

/**
 * 转发管理者
 *
 *分享到融E联/聊天 和 分享到好友圈 类型只有3种：  纯文字 图片 和链接（跳转到WebView）
 */
public class ShareManager {
	/**
	 * Used to bind the service, show toasts and dialogs, and start the share activity.
	 */
	Context context;
	IAidlTool aidlService ;
	private ShareServiceConnection connection;
	private Intent bindIntent ,shareIntent;
	/**
	 * Only ShareServiceConnection callbacks change this flag, so a share requested before the
	 * connect callback arrives takes the rebind-and-hint branch.
	 */
	boolean bound ;
	/**
	 * Text shown when a share is refused. It changes once, after the first successful bindService,
	 * and showHint stops it from being changed again.
	 */
	private String hintMessage = "融e联版本过低,请下载最新版本";
	private boolean showHint = true;  
	
	//1 联系人, 2 朋友圈, 3 朋友会话
	private void setShareAction(Intent intent , int shareType) {
		// When the user is not logged in, every target gets the logon action. Otherwise targets 1,
		// 2 and 3 map to the contact, friend-circle and friend-link actions, and any other value
		// leaves the action unset. On RemoteException the action also stays unset.
		try {
			if(aidlService.isLoggedIn()){
				if(shareType==1){
					intent.setAction("com.icbc.im.action.share_contact");
				}else if(shareType==2){
					intent.setAction("com.icbc.im.action.share_friendcycle");
				}else if(shareType==3){
					intent.setAction("com.icbc.im.action.share_friend_link");
				}
			}else{
				intent.setAction("com.icbc.im.action.share_logon");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The target (1 contact, 2 friend circle) is separate from the SharedObject type, and the type
	 * is what goes into the shareType extra. Bad text makes the method toast and return with
	 * shareIntent null; a missing image throws. In both cases no activity is started.
	 */
	private void startShare(SharedObject wShareObj,int shareType) {
		byte type = wShareObj.type;
		shareIntent = new Intent() ;

		byte[] imageData = null ;
		shareIntent.addCategory(Intent.CATEGORY_DEFAULT) ;
		shareIntent.putExtra("shareType", type);

		// Only friend-circle shares carry this flag. The link branch below overwrites it with an
		// empty string.
		if(2 == shareType){
			shareIntent.putExtra("share2friend", "true");
		}
		switch(type){
		case  SharedObject.SHARE_TEXT:{
			if (TextUtils.isEmpty(wShareObj.text)) {
				Toast.makeText(context, "分享内容不能为空!", Toast.LENGTH_SHORT).show();
				shareIntent = null;
				return;
			}
			// The limit counts String.length, so a 1000-character text passes and a 1001-character
			// text is refused.
			if(wShareObj.text.length()>1000){
				Toast.makeText(context, "分享字数不能超过1000字!", Toast.LENGTH_SHORT).show();
				shareIntent = null;
				return;
			}
			shareIntent.putExtra("textData", wShareObj.text);
			break ;
		}
		case   SharedObject.SHARE_IMAGE:{
			// Raw bytes win over the bitmap. The image is fitted inside 800x800; for example,
			// 3000x2000 is halved twice to 750x500.
			if(wShareObj.imageData != null ){
				imageData =  decodeScaled(wShareObj.imageData,800,800) ;
			}else if(wShareObj.bitmap != null){
				imageData =  scaleBitmap(wShareObj.bitmap,800,800) ;
			}
			if(shareType == 1){
				if(wShareObj.imageData!= null || wShareObj.bitmap != null ){
					//imageData不可能为空
					shareIntent.putExtra("imageData", imageData);
				}else{
					throw new ShareException("SharedObject image is null");
				}
			}else {
				// For a friend-circle share with no single image, the string list imageList is
				// sent instead. If that list is null or empty, the method throws.
				if (imageData == null && (wShareObj.imageList == null || wShareObj.imageList.size() == 0)) {
					throw new ShareException("SharedObject image is null");
				}else if(imageData != null){
					shareIntent.putExtra("imageData", imageData);
				}else {
					shareIntent.putStringArrayListExtra("imageArray", wShareObj.imageList);
				}

			}
			break ;
		}
		case   SharedObject.SHARE_LINK:{

			shareIntent.putExtra("forward_type", "forward_type_webview");
			shareIntent.putExtra("forward_link_url", wShareObj.link.getUrl());
			shareIntent.putExtra("forward_link_title", wShareObj.link.getTitle());
			shareIntent.putExtra("forward_link_content", wShareObj.link.getContent());
			shareIntent.putExtra("packageName", context.getPackageName());
			// The preview image is fitted inside 400x400. If there are neither bytes nor a bitmap,
			// only the image URL is passed.
			if( wShareObj.link.getImageData() != null ){
				shareIntent.putExtra("forward_link_imageData", decodeScaled(wShareObj.link.getImageData(), 400, 400));
			}else if(wShareObj.link.getBitmap() != null){
				shareIntent.putExtra("forward_link_imageData", scaleBitmap(wShareObj.link.getBitmap(), 400, 400));
			}else{
				shareIntent.putExtra("forward_link_imageUrl",wShareObj.link.getImageUrl());
			}

			// A link shared to target 2 is sent as a friend-conversation share. shareType becomes
			// 3, so setShareAction picks the friend-link action, and the title and URL are
			// repeated under further keys.
			if (shareType == 2) {
				//分享到朋友会话
				shareType = 3;
				shareIntent.putExtra("share2friend", "");
				shareIntent.putExtra("content", wShareObj.link.getTitle());
				shareIntent.putExtra("icbcflag", true);
				shareIntent.putExtra("url", wShareObj.link.getUrl());
			}
			break ;
		}
		default:{
			break ;
		}
		}
		// The action is set last because it needs the final shareType, which the link branch may
		// have changed from 2 to 3.
		setShareAction(shareIntent, shareType);
		// NEW_TASK lets startActivity work when the context is not an Activity.
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.putExtra("is_from_where_flag", "from_share");
		context.startActivity(shareIntent);
	}

	/**
	 * A new instance holds no connection yet, so this unbind call does nothing. bound stays false
	 * until the connect callback arrives.
	 */
	public ShareManager(Context context) {
		this.context = context;
		// 先解绑再绑定
		unbindAidlService() ;
		bindAidlService();
	}

	// 绑定服务--按需
	public void bindAidlService() {
		// Each call makes a new connection object. When bindService returns true the first time,
		// the hint switches to the short toast text. If binding fails, the version hint stays, and
		// refused shares show the dialog with the URL instead.
		bindIntent = new Intent();
		// 绑定服务组件
		bindIntent.setAction("com.icbcim.aidlService");
		bindIntent.setPackage("com.icbc.im");
		connection = new ShareServiceConnection(this);
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if(context.bindService(bindIntent, connection,
				Context.BIND_AUTO_CREATE)){
			if(showHint){
			hintMessage = "操作太快";
			showHint = false ;}
		}
	}

	/**
	 * 分享到融e联联系人或聊天
	 */
	public void shareToContact(SharedObject sharedObject) {
		// While the service is unbound, the share is dropped: the service is rebound and the user
		// sees a toast or the dialog. The caller must share again later.
		if (!bound) {
			unbindAidlService() ;
			bindAidlService();
			if ("操作太快".equals(hintMessage)) {
				Toast.makeText(context, hintMessage, Toast.LENGTH_SHORT).show();
			} else {
				showDialog("提示",hintMessage, "http://m.bank.example/download/19.htm");
			}
		} else {
			// Any type other than text, image or link throws ShareException instead of being
			// ignored.
			byte shareType = sharedObject.type;
			if (shareType==SharedObject.SHARE_TEXT
					||shareType==SharedObject.SHARE_IMAGE
					||shareType==SharedObject.SHARE_LINK
					) {
				shareIntent = null;
				startShare(sharedObject, 1);
			} else {
				throw new ShareException("SharedObject type is illegal");
			}
		}
	}

	/**
	 * 分享到融e联好友圈
	 */
	public void shareToFriend(SharedObject bShareObj) {
		// Same refusal and type checks as shareToContact, but it passes target 2. Text and images
		// then carry share2friend, and links switch to the friend-link action.
		if (!bound) {
			unbindAidlService() ;
			bindAidlService();
			if ("操作太快".equals(hintMessage)) {
				Toast.makeText(context, hintMessage, Toast.LENGTH_SHORT).show();
			} else {
				showDialog("提示",hintMessage, "http://m.bank.example/download/19.htm");
			}
		} else {
			byte shareType = bShareObj.type;
			if (shareType==SharedObject.SHARE_TEXT
					||shareType==SharedObject.SHARE_IMAGE
					||shareType==SharedObject.SHARE_LINK
					) {
				shareIntent = null;
				startShare(bShareObj, 2);
			} else {
				throw new ShareException("SharedObject type is illegal");
			}
		}
	}

	/**
	 * 提示不能使用融e联分享时，弹出提示对话框
     */
	public void showDialog(String title, String message,final String url){
		// OK opens url through UrlClickListener, and cancel only dismisses the dialog.
		AlertDialog dialog = new AlertDialog.Builder(context)
		.setMessage(message)
		.setTitle(title)
		.setPositiveButton(android.R.string.ok, new UrlClickListener(this,url))
		.setNegativeButton(android.R.string.cancel, new DismissClickListener(this))
		.create();
		dialog.show();
	}

	
	//压缩图片
	public  byte[] compressBitmap(Bitmap bitmap , double size, String mimeType) {
		// Compresses at quality 98, then re-encodes in steps of 5 while the output is larger than
		// size bytes. The last step reaches quality 3 (98 minus 19 steps of 5), and the result is
		// returned even if it is still too large. A mimeType ending in png selects PNG, and
		// anything else selects JPEG. The input bitmap is recycled, so callers must not use it
		// afterwards.
		byte[] byte1  = null;
		int quality = 98 ;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream() ;
		CompressFormat format =CompressFormat.JPEG;
		if (mimeType != null && mimeType.endsWith("png")) {
			format = CompressFormat.PNG;
		}
		bitmap.compress(format, quality, byteArrayOutputStream) ;
		byte1 = byteArrayOutputStream.toByteArray();
		// 质量不能降到0以下，PNG不受质量影响
		while(byteArrayOutputStream.toByteArray().length>size && quality >= 5){
			//加入大小判断
			byteArrayOutputStream.reset();
			quality -= 5;
			bitmap.compress(format, quality,
					byteArrayOutputStream);
		}
		bitmap.recycle();
		byte1 = byteArrayOutputStream.toByteArray();
		return byte1 ;
	}
	
	//按比例缩小并压缩图片
	public byte[] scaleBitmap(Bitmap bm,int mincW,int minH) {
		// Doubles scale until both sides fit, so the bitmap shrinks by a power of two. For
		// example, 1000x600 with limits 800x800 gives scale 2 and a 500x300 result. Integer
		// division rounds the sizes down.
		int scale = 1;

		while ((bm.getWidth() / scale > mincW)
				|| (bm.getHeight() / scale > minH)) {
			scale *= 2;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bm, bm.getWidth() /scale,
				bm.getHeight() /scale, true);
		// 未缩放时返回的是调用方自己的图片，压缩后会被回收，故压缩其副本
		return compressBitmap(scaled == bm ? bm.copy(bm.getConfig(), false) : scaled, 512 * 1024, null);
	}
	
	/**
	 * The first decode reads only the size and MIME type. The method then picks the same
	 * power-of-two scale as scaleBitmap and decodes with inSampleSize, so only the subsampled
	 * bitmap is allocated. A MIME type such as image/png makes the output PNG.
	 */
	public byte[] decodeScaled(byte[] imageData,int minW,int minH) {
		int scale = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
		String mineType = options.outMimeType;
		int oldW = options.outWidth;
		int oldH = options.outHeight;

		while ((oldW / scale > minW) || (oldH / scale > minH)) {
			scale *= 2;
		}

		// This must be cleared, or the second decode would again return only the bounds and no
		// bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		int scaleW = options.outWidth / scale;
		int scaleH = options.outHeight / scale;

		Bitmap scaleBm = BitmapFactory.decodeByteArray(imageData, 0,
				imageData.length, options);

		return compressBitmap(scaleBm, 512 * 1024, mineType);
	}


	/**
	 * Does nothing when no connection is held. Clearing connection keeps a second call from
	 * unbinding the same connection again.
	 */
	public void unbindAidlService() {
		if (connection != null) {
			context.unbindService(connection);
			connection = null;
		}
	}

}
