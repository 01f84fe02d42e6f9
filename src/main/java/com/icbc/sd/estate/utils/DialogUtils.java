package com.icbc.sd.estate.utils;

import android.content.Context;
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
import com.orhanobut.dialogplus.h;
import com.orhanobut.dialogplus.p;
import com.orhanobut.dialogplus.s;
import com.orhanobut.dialogplus.u;
import com.orhanobut.dialogplus.w;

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
		h builder = new h(context);
		builder.a(new s(R.layout.cy));
		builder.a(true).a(DialogPlus.Gravity.BOTTOM);
		currentDialog = builder.a();

		currentDialog.a(R.id.o8).setOnClickListener(
				new ConfirmClickListener(listener));
		currentDialog.a(R.id.o9).setOnClickListener(
				new CancelClickListener(listener));
		currentDialog.a(R.id.o7).setOnClickListener(
				new ThirdActionClickListener(listener));
		return currentDialog;
	}

	/**
	 * 网页弹出框
	 * 
	 * @param context
	 * @param url
	 */
	public static DialogPlus showWebDialog(Context context, String url) {
		h builder = new h(context);

		builder.b(R.layout.d3);
		builder.a(new s(R.layout.d2));
		builder.a(true).a(DialogPlus.Gravity.CENTER);
		currentDialog = builder.a();

		final WebView webView = (WebView) currentDialog.a(R.id.oc);
		webView.setWebViewClient(new ICBCSDWebViewClientForDialog(
				currentDialog));
		webView.loadUrl(url);

		TextView backButton = (TextView) currentDialog.a(R.id.od);
		backButton.setOnClickListener(new WebBackClickListener(webView));
		currentDialog.a(R.id.oa).setOnClickListener(
				new DismissDialogClickListener());
		currentDialog.a(R.id.ob).setOnClickListener(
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
			p dismissListener) {
		LogUtils.log("create share dialog");

		ShareUtils.init(context.getApplicationContext());

		h builder = new h(context);
		builder.a(new s(R.layout.cx));
		builder.a(true).a(DialogPlus.Gravity.BOTTOM);
		builder.a(new ShareDismissListener(context, dismissListener));
		currentDialog = builder.a();

		GridView menusView = (GridView) currentDialog.a(R.id.o5);
		String auth = StringUtils.isBlank(shareAuth) ? "123456" : shareAuth;
		final List<MenuEntry> menus = new ArrayList<MenuEntry>();

		for (int i = 0; i < auth.length(); i++) {
			switch (auth.charAt(i)) {
			case '1':
				menus.add(new MenuEntry(32769, R.drawable.an_, "微信好友"));
				break;
			case '2':
				menus.add(new MenuEntry(32770, R.drawable.an9, "微信朋友圈"));
				break;
			case '3':
				menus.add(new MenuEntry(32771, R.drawable.alh, "QQ"));
				break;
			case '4':
				menus.add(new MenuEntry(32772, R.drawable.alj, "QQ空间"));
				break;
			case '5':
				menus.add(new MenuEntry(32773, R.drawable.als, "融e联"));
				break;
			case '6':
				menus.add(new MenuEntry(32774, R.drawable.als,
						"融e联朋友圈"));
				break;
			}
		}

		menusView.setAdapter(new MenuAdapter(context, menus));
		menusView.setOnItemClickListener(new ShareItemClickListener(menus,
				listener));
		if (listener != null) {
			((AQuery) new AQuery(currentDialog.e()).a(R.id.o6)).a(listener);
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
			boolean cancelable, DialogPlus.Gravity gravity) {
		h builder = new h(context);
		builder.a(R.layout.ci);
		builder.a(new s(R.layout.cr));
		builder.a(cancelable).a(gravity);
		currentDialog = builder.a();

		final TextView msgView = (TextView) currentDialog.a(R.id.nk);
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
		h builder = new h(context);
		builder.a(new s(R.layout.cv));
		builder.a(true).a(DialogPlus.Gravity.BOTTOM);
		currentDialog = builder.a();

		ListView listView = (ListView) currentDialog.a(R.id.o1);
		ChoiceListAdapter cla = new ChoiceListAdapter(context, data);

		listView.setAdapter(cla);
		listView.setOnItemClickListener(listener);
		currentDialog.a(R.id.o2).setOnClickListener(
				new CloseDialogClickListener());
		return currentDialog;
	}

	/**
	 * Loading弹出框
	 * 
	 * @param act
	 */
	public static DialogPlus showLoadingDialog(BaseActivity act) {
		h builder = new h(act);

		builder.a(new u(R.layout.cq));
		builder.a(false).a(DialogPlus.Gravity.CENTER);
		builder.b(false);
		builder.c(R.color.d6);
		currentDialog = builder.a();

		return currentDialog;
	}

	/**
	 * 关闭弹出框
	 */
	public static void dismissCurrentDialog() {
		if (currentDialog != null) {
			currentDialog.d();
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
		h builder = new h(context);

		builder.b(false);
		builder.c(R.color.d6);
		builder.a(new u(R.layout.cp));
		builder.a(false).a(DialogPlus.Gravity.CENTER);
		currentDialog = builder.a();

		final TextView messageView = (TextView) currentDialog.a(R.id.nv);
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
		h builder = new h(context);
		builder.a(new w(R.layout.cf));
		builder.a(false).a(DialogPlus.Gravity.CENTER);
		builder.b(false);
		currentDialog = builder.a();

		final TextView messageView = (TextView) currentDialog.a(R.id.nk);
		messageView.setText(msg);

		return currentDialog;
	}
}
