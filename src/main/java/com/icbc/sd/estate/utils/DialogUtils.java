/*
 * Builds DialogPlus dialogs for callbacks, web pages, sharing, text, single choice, loading and
 * tips. Every builder stores the dialog it creates in the static currentDialog, replacing any
 * earlier reference without dismissing it. The package's click listeners dismiss through that
 * field, so it holds the most recently built dialog until dismissCurrentDialog clears it. None of
 * these methods calls show; each returns the dialog to the caller.
 */
package com.icbc.sd.estate.utils;

import android.content.Context;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.ChoiceListAdapter;
import com.icbc.sd.estate.adapter.MenuAdapter;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.MenuEntry;
import com.icbc.sd.estate.callbacks.StatusCallback;
import com.icbc.sd.estate.web.ICBCSDWebViewClientForDialog;
import com.icbc.sd.estate.web.NativeShareListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出框工具类
 */
public class DialogUtils {
	/**
	 * 当前弹出框
	 */
	public static DialogPlus currentDialog = null;

	/**
	 * 带回调的弹出框
	 * 
	 * @param context
	 * @param listener
	 */
	public static DialogPlus showCallbackDialog(Context context,
			StatusCallback listener) {
		// This layout's three buttons map to finish, start and cancel on the same callback; with a
		// null callback, the buttons do nothing.
		DialogPlusBuilder builder = DialogPlus.newDialog(context);
		builder.setContentHolder(new ViewHolder(R.layout.cy));
		builder.setCancelable(true).setGravity(Gravity.BOTTOM);
		currentDialog = builder.create();

		currentDialog.findViewById(R.id.o8).setOnClickListener(
				new FinishClickListener(listener));
		currentDialog.findViewById(R.id.o9).setOnClickListener(
				new StartClickListener(listener));
		currentDialog.findViewById(R.id.o7).setOnClickListener(
				new CancelClickListener(listener));
		return currentDialog;
	}

	/**
	 * 网页弹出框
	 * 
	 * @param context
	 * @param url
	 */
	public static DialogPlus showWebDialog(Context context, String url) {
		DialogPlusBuilder builder = DialogPlus.newDialog(context);

		builder.setHeader(R.layout.d3);
		builder.setContentHolder(new ViewHolder(R.layout.d2));
		builder.setCancelable(true).setGravity(Gravity.CENTER);
		currentDialog = builder.create();

		final WebView webView = (WebView) currentDialog.findViewById(R.id.oc);
		webView.setWebViewClient(new ICBCSDWebViewClientForDialog(
				currentDialog));
		webView.loadUrl(url);

		// Back walks the WebView's history before it dismisses. The reload view reloads the URL
		// kept in the WebView's tag, not the url argument.
		TextView backButton = (TextView) currentDialog.findViewById(R.id.od);
		backButton.setOnClickListener(new WebBackClickListener(webView));
		currentDialog.findViewById(R.id.oa).setOnClickListener(
				new DismissDialogClickListener());
		currentDialog.findViewById(R.id.ob).setOnClickListener(
				new ReloadClickListener(webView));

		return currentDialog;
	}

	/**
	 * 分享弹出框
	 * 
	 * @param context
	 * @param shareAuth
	 * @param listener
	 */
	public static DialogPlus showShareDialog(final Context context,
			String shareAuth, NativeShareListener listener) {
		// Delegates with no extra dismiss listener.
		return showShareDialog(context, shareAuth, listener, null);
	}

	/**
	 * 分享弹出框
	 * 
	 * @param context
	 * @param shareAuth
	 * @param listener
	 * @param dismissListener
	 */
	public static DialogPlus showShareDialog(final Context context,
			String shareAuth, NativeShareListener listener,
			OnDismissListener dismissListener) {
		LogUtils.log("create share dialog");

		// Share support is set up before the dialog is built. ShareDismissListener releases it
		// when the dialog closes and then calls the caller's dismiss listener, if there is one.
		ShareUtils.init(context.getApplicationContext());

		DialogPlusBuilder builder = DialogPlus.newDialog(context);
		builder.setContentHolder(new ViewHolder(R.layout.cx));
		builder.setCancelable(true).setGravity(Gravity.BOTTOM);
		builder.setOnDismissListener(new ShareDismissListener(context, dismissListener));
		currentDialog = builder.create();

		GridView menusView = (GridView) currentDialog.findViewById(R.id.o5);
		// Each character of the auth string adds one share target, in the order given, and a blank
		// string selects all six. Characters outside '1' to '6' are skipped, and a repeated
		// character adds its entry again; for example, "31" lists target 3 before target 1.
		String auth = StringUtils.isBlank(shareAuth) ? "123456" : shareAuth;
		final List<MenuEntry> menus = new ArrayList<MenuEntry>();

		for (int i = 0; i < auth.length(); i++) {
			switch (auth.charAt(i)) {
			case '1':
				menus.add(new MenuEntry(NativeShareListener.ID_WECHAT_FRIEND, R.drawable.an_, "微信好友"));
				break;
			case '2':
				menus.add(new MenuEntry(NativeShareListener.ID_WECHAT_MOVEMENT, R.drawable.an9, "微信朋友圈"));
				break;
			case '3':
				menus.add(new MenuEntry(NativeShareListener.ID_QQ_FRIEND, R.drawable.alh, "QQ"));
				break;
			case '4':
				menus.add(new MenuEntry(NativeShareListener.ID_QQ_ZONE, R.drawable.alj, "QQ空间"));
				break;
			case '5':
				menus.add(new MenuEntry(NativeShareListener.ID_RONGELIAN_FRIEND, R.drawable.als, "融e联"));
				break;
			case '6':
				menus.add(new MenuEntry(NativeShareListener.ID_RONGELIAN_MOVEMENT, R.drawable.als,
						"融e联朋友圈"));
				break;
			}
		}

		menusView.setAdapter(new MenuAdapter(context, menus));
		// Grid positions index the same menus list, so a click reports the chosen entry's id to
		// the share listener.
		menusView.setOnItemClickListener(new ShareItemClickListener(menus,
				listener));
		if (listener != null) {
			// The same share listener also handles clicks on this view, wired through AQuery only
			// when a listener exists.
			new AQuery(currentDialog.getHolderView()).id(R.id.o6).clicked(listener);
		}
		return currentDialog;
	}

	/**
	 * 文字弹出框
	 * 
	 * @param context
	 * @param text
	 * @param cancelable
	 * @param gravity
	 */
	public static DialogPlus showTextDialog(Context context, String text,
			boolean cancelable, int gravity) {
		// Cancelability and gravity come from the caller, and the text goes into the content view.
		DialogPlusBuilder builder = DialogPlus.newDialog(context);
		builder.setFooter(R.layout.ci);
		builder.setContentHolder(new ViewHolder(R.layout.cr));
		builder.setCancelable(cancelable).setGravity(gravity);
		currentDialog = builder.create();

		final TextView msgView = (TextView) currentDialog.findViewById(R.id.nk);
		msgView.setText(text);

		return currentDialog;
	}

	/**
	 * 单选弹出框
	 * 
	 * @param context
	 * @param data
	 * @param listener
	 */
	public static DialogPlus showChoiceDialog(Context context, String[] data,
			AdapterView.OnItemClickListener listener) {
		DialogPlusBuilder builder = DialogPlus.newDialog(context);
		builder.setContentHolder(new ViewHolder(R.layout.cv));
		builder.setCancelable(true).setGravity(Gravity.BOTTOM);
		currentDialog = builder.create();

		// The adapter shows the given strings, and the caller's listener receives the clicked
		// position. The close view dismisses through currentDialog.
		ListView listView = (ListView) currentDialog.findViewById(R.id.o1);
		ChoiceListAdapter cla = new ChoiceListAdapter(context, data);

		listView.setAdapter(cla);
		listView.setOnItemClickListener(listener);
		currentDialog.findViewById(R.id.o2).setOnClickListener(
				new CloseDialogClickListener());
		return currentDialog;
	}

	/**
	 * Loading弹出框
	 * 
	 * @param act
	 */
	public static DialogPlus showLoadingDialog(BaseActivity act) {
		// Not cancelable, so it stays open until code dismisses it, for example through
		// dismissCurrentDialog.
		DialogPlusBuilder builder = DialogPlus.newDialog(act);

		builder.setContentHolder(new ViewHolder(R.layout.cq));
		builder.setCancelable(false).setGravity(Gravity.CENTER);
		builder.setExpanded(false);
		builder.setBackgroundColorResId(R.color.d6);
		currentDialog = builder.create();

		return currentDialog;
	}

	/**
	 * 带文字的Loading弹出框
	 * 
	 * @param act
	 * @param msg
	 */
	public static DialogPlus showLoadingDialog(BaseActivity act, String msg) {
		// Builds a message dialog, which is likewise non-cancelable and centered, with the text
		// shown.
		return showMessageDialog(act, msg);
	}

	/**
	 * Same as showCallbackDialog; createDraftDialog below does exactly the same.
	 */
	public static DialogPlus createDialog(BaseActivity act,
			StatusCallback listener) {
		return showCallbackDialog(act, listener);
	}

	/**
	 * 草稿弹出框
	 */
	public static DialogPlus createDraftDialog(BaseActivity act,
			StatusCallback listener) {
		return showCallbackDialog(act, listener);
	}

	public static void dismissDialog() {
		dismissCurrentDialog();
	}

	/**
	 * 关闭弹出框
	 */
	public static void dismissCurrentDialog() {
		// A second call does nothing, because the field is set to null after dismissing.
		if (currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}
	}

	/**
	 * 消息弹出框
	 * 
	 * @param context
	 * @param msg
	 */
	public static DialogPlus showMessageDialog(Context context, String msg) {
		DialogPlusBuilder builder = DialogPlus.newDialog(context);

		builder.setExpanded(false);
		builder.setBackgroundColorResId(R.color.d6);
		builder.setContentHolder(new ViewHolder(R.layout.cp));
		builder.setCancelable(false).setGravity(Gravity.CENTER);
		currentDialog = builder.create();

		final TextView messageView = (TextView) currentDialog.findViewById(R.id.nv);
		messageView.setText(msg);

		return currentDialog;
	}

	/**
	 * 提示信息弹出框
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static DialogPlus showTipDialog(Context context, String msg) {
		// Shows non-cancelable tip text in a centered dialog that is not expanded.
		DialogPlusBuilder builder = DialogPlus.newDialog(context);
		builder.setContentHolder(new ViewHolder(R.layout.cf));
		builder.setCancelable(false).setGravity(Gravity.CENTER);
		builder.setExpanded(false);
		currentDialog = builder.create();

		final TextView messageView = (TextView) currentDialog.findViewById(R.id.nk);
		messageView.setText(msg);

		return currentDialog;
	}
}
