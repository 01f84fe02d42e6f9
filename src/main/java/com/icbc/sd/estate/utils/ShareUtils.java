/*
 * Sends text, link and image shares either as ACTION_SEND intents aimed at a fixed third-party
 * package (optionally a specific activity) or as SharedObject payloads handed to a lazily created
 * ShareManager. init must run first, because it stores the static Context that every intent
 * launch, toast and bitmap save uses. release unbinds and drops the manager, and manager()
 * rebuilds it on the next call. Intent-based methods reduce each share to joined plain text,
 * except the local-bitmap methods, which first write a PNG to a cache directory and attach its
 * file Uri. Missing target apps and failed saves end in a toast instead of an exception.
 */
package com.icbc.sd.estate.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.icbc.im.share.ShareLink;
import com.icbc.im.share.ShareManager;
import com.icbc.im.share.SharedObject;

import java.io.File;
import java.util.ArrayList;

/**
 * 分享工具类：微信、QQ、QQ空间通过系统分享发送到对应应用，融e联通过 ShareManager
 */
public class ShareUtils {

	/**
	 * WECHAT is a package name, and the next two constants are activity classes inside it that
	 * start() addresses directly. QQ and QZONE are used as bare packages, so the system resolves
	 * the receiving activity within that package.
	 */
	private static final String WECHAT = "com.tencent.mm";
	private static final String WECHAT_FRIEND = "com.tencent.mm.ui.tools.ShareImgUI";
	private static final String WECHAT_MOMENTS = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
	private static final String QQ = "com.tencent.mobileqq";
	private static final String QZONE = "com.qzone";

	/**
	 * Static and shared by all methods and replaced on every init call. It is the Context passed
	 * to new ShareManager instances and used for startActivity, toasts and cache directories.
	 */
	private static Context context;
	private static ShareManager shareManager;

	/**
	 * The Context is overwritten on each call but the manager is created only once. A later init
	 * with a different Context keeps the ShareManager built from the first one until release
	 * clears it.
	 */
	public static void init(Context ctx) {
		context = ctx;
		if (shareManager == null) {
			shareManager = new ShareManager(ctx);
		}
	}

	/**
	 * After unbinding, the next ShareManager-based share builds a fresh manager from the stored
	 * context via manager().
	 */
	public static void release(Context ctx) {
		if (shareManager != null) {
			shareManager.unbindAidlService();
			shareManager = null;
		}
	}

	/* ---------------- 文字 ---------------- */

	public static void shareTextToWechat(String text) {
		sendText(WECHAT, WECHAT_FRIEND, null, text, "微信");
	}

	public static void shareTextToWechatMoments(String text) {
		sendText(WECHAT, WECHAT_MOMENTS, null, text, "微信");
	}

	public static void shareTextToQQ(String text) {
		sendText(QQ, null, null, text, "QQ");
	}

	public static void shareSiteToQZone(String text, String site, String siteUrl) {
		// The site name becomes the subject, and the site URL is appended to the text on its own
		// line.
		sendText(QZONE, null, site, join(text, siteUrl), "QQ空间");
	}

	/**
	 * The plain variants call shareToContact and the Direct variants call shareToFriend on the
	 * same manager, using the same payload builders.
	 */
	public static void sendTextMessage(String text) {
		manager().shareToContact(textObject(text));
	}

	public static void sendTextMessageDirect(String text) {
		manager().shareToFriend(textObject(text));
	}

	/* ---------------- 网络图片 ---------------- */

	public static void sharePhotoToWechat(String title, String text, String image, boolean withThumb) {
		// The network image is not fetched. Its URL is appended to the text, so the target
		// receives a plain-text share with the title as subject.
		sendText(WECHAT, WECHAT_FRIEND, title, join(text, image), "微信");
	}

	public static void sharePhotoToWechatMoments(String title, String text, String image, boolean withThumb) {
		sendText(WECHAT, WECHAT_MOMENTS, title, join(text, image), "微信");
	}

	public static void sharePhotoToQQ(String title, String text, String image, boolean withThumb) {
		sendText(QQ, null, title, join(text, image), "QQ");
	}

	public static void sharePhotoToQZone(String title, String text, String image, boolean withThumb,
			String site, String siteUrl) {
		// Two joins give up to three lines: text "Hi", image "I" and siteUrl "S" yield "Hi\nI\nS",
		// and blank parts drop out.
		sendText(QZONE, null, title, join(join(text, image), siteUrl), "QQ空间");
	}

	public static void sendPhotoMessage(String title, String text, String image, boolean withThumb) {
		// The image URL serves as both the link target and, when withThumb is set, the thumbnail.
		manager().shareToContact(linkObject(title, text, image, image, withThumb));
	}

	public static void sendPhotoMessageDirect(String title, String text, String image, boolean withThumb) {
		// Unlike sendPhotoMessage, this sends an image-type object whose imageList holds the
		// single URL.
		SharedObject obj = new SharedObject();
		obj.type = SharedObject.SHARE_IMAGE;
		obj.text = text;
		obj.imageList = new ArrayList<String>();
		obj.imageList.add(image);
		manager().shareToFriend(obj);
	}

	/* ---------------- 链接 ---------------- */

	public static void shareLinkToWechat(String title, String text, String url, String image, boolean withThumb) {
		// The body is title, text and url on separate lines, so the title appears both as the
		// subject and as the first line.
		sendText(WECHAT, WECHAT_FRIEND, title, join(join(title, text), url), "微信");
	}

	public static void shareLinkToWechatMoments(String title, String text, String image, String url,
			boolean withThumb) {
		sendText(WECHAT, WECHAT_MOMENTS, title, join(text, url), "微信");
	}

	public static void shareLinkToQQ(String title, String text, String url, String image, boolean withThumb) {
		sendText(QQ, null, title, join(join(title, text), url), "QQ");
	}

	public static void shareLinkToQZone(String title, String text, String url, String image, boolean withThumb,
			String site, String siteUrl) {
		sendText(QZONE, null, title, join(join(title, text), url), "QQ空间");
	}

	public static void sendLinkMessage(String title, String text, String url, String image, boolean withThumb) {
		manager().shareToContact(linkObject(title, text, url, image, withThumb));
	}

	public static void sendLinkMessageDirect(String title, String text, String url, String image,
			boolean withThumb) {
		manager().shareToFriend(linkObject(title, text, url, image, withThumb));
	}

	/* ---------------- 本地图片 ---------------- */

	public static void shareTextAndImageToWechat(String title, String text, Bitmap bitmap) {
		sendImage(WECHAT, WECHAT_FRIEND, title, text, saveBitmap(bitmap), "微信");
	}

	public static void shareImageToWechatMoments(String title, String text, Bitmap bitmap) {
		sendImage(WECHAT, WECHAT_MOMENTS, title, text, saveBitmap(bitmap), "微信");
	}

	public static void shareImageFileToQQ(String title, String text, Bitmap bitmap, File file) {
		// An existing file is sent as is; otherwise the bitmap is saved. A null or unsaved bitmap
		// ends in the save-failure toast inside sendImage.
		sendImage(QQ, null, title, text, (file != null && file.exists()) ? file : saveBitmap(bitmap), "QQ");
	}

	public static void shareImageToQZone(String title, String text, Bitmap bitmap, String site, String siteUrl) {
		sendImage(QZONE, null, title, join(text, siteUrl), saveBitmap(bitmap), "QQ空间");
	}

	public static void sendImageMessage(String title, String text, Bitmap bitmap) {
		manager().shareToContact(imageObject(text, bitmap));
	}

	public static void sendImageMessageDirect(String title, String text, Bitmap bitmap) {
		manager().shareToFriend(imageObject(text, bitmap));
	}

	/* ---------------- 内部方法 ---------------- */

	private static ShareManager manager() {
		// Lazily rebuilds the manager after release, or if init never ran, using whatever context
		// is stored.
		if (shareManager == null) {
			shareManager = new ShareManager(context);
		}
		return shareManager;
	}

	private static SharedObject textObject(String text) {
		SharedObject obj = new SharedObject();
		obj.type = SharedObject.SHARE_TEXT;
		obj.text = text;
		return obj;
	}

	private static SharedObject imageObject(String text, Bitmap bitmap) {
		SharedObject obj = new SharedObject();
		obj.type = SharedObject.SHARE_IMAGE;
		obj.text = text;
		obj.bitmap = bitmap;
		return obj;
	}

	private static SharedObject linkObject(String title, String text, String url, String image,
			boolean withThumb) {
		ShareLink link = new ShareLink();
		link.setTitle(title);
		link.setContent(text);
		link.setUrl(url);
		// The thumbnail URL is set only when withThumb is true; otherwise it is left unset on the
		// ShareLink.
		if (withThumb) {
			link.setImageUrl(image);
		}
		SharedObject obj = new SharedObject();
		obj.type = SharedObject.SHARE_LINK;
		obj.link = link;
		return obj;
	}

	/**
	 * Joins with a newline and drops a blank side. ("a","b") gives "a\nb", (" ","b") gives "b",
	 * ("a",null) gives "a", and (null,null) gives the empty string. The non-blank side is returned
	 * untrimmed.
	 */
	private static String join(String first, String second) {
		if (StringUtils.isBlank(first)) {
			return second == null ? "" : second;
		}
		if (StringUtils.isBlank(second)) {
			return first;
		}
		return first + "\n" + second;
	}

	private static void sendText(String pkg, String cls, String subject, String text, String appName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The subject is attached only when non-null, while EXTRA_TEXT is always set, even when
		// join produced nothing.
		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		start(intent, pkg, cls, appName);
	}

	private static void sendImage(String pkg, String cls, String subject, String text, File file, String appName) {
		// A null file means saveBitmap had no bitmap or failed to write one. The user sees a toast
		// and no intent is sent.
		if (file == null) {
			MessageUtils.showToast(context, "图片保存失败");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		// The text is duplicated under EXTRA_TEXT and the "Kdescription" key alongside the file
		// stream.
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra("Kdescription", text);
		start(intent, pkg, cls, appName);
	}

	private static void start(Intent intent, String pkg, String cls, String appName) {
		// With an activity class the intent is explicit. Otherwise setPackage limits resolution to
		// that package, so no other app can receive it.
		if (cls != null) {
			intent.setComponent(new ComponentName(pkg, cls));
		} else {
			intent.setPackage(pkg);
		}
		// NEW_TASK is required because the stored Context may not be an Activity, and
		// startActivity from a non-Activity context throws without it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Reached when the target package or activity is not installed; appName only labels
			// the toast.
			MessageUtils.showToast(context, "未安装" + appName);
		}
	}

	/**
	 * 图片写入外部缓存目录，供其他应用读取
	 */
	private static File saveBitmap(Bitmap bitmap) {
		// A null bitmap short-circuits to null, which sendImage reports as a save failure.
		if (bitmap == null) {
			return null;
		}
		File dir = context.getExternalCacheDir();
		// Falls back to the internal cache when getExternalCacheDir returns null.
		if (dir == null) {
			dir = context.getCacheDir();
		}
		// The millisecond timestamp in the name gives each share a new file rather than
		// overwriting the previous one.
		File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
		AppUtils.saveBitmapAsPng(file.getAbsolutePath(), bitmap);
		// Existence is checked instead of a result value, so a file that was not written becomes
		// null.
		return file.exists() ? file : null;
	}
}
