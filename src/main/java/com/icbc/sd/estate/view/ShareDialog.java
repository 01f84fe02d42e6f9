/*
 * Shows a bottom sheet with two horizontal rows of page entries and carries out the action of
 * whichever entry is tapped. showDialog first initialises the sharing utilities and then builds
 * the dialog with a dismiss listener that releases them. It also binds each row's adapter to a
 * click listener that looks up the entry and calls handleAction. handleAction dispatches on the
 * entry's action string to social sharing, copying or opening the page URL, or opening a report
 * page.
 */
package com.icbc.sd.estate.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.PageEntryAdapter;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.PageControl;
import com.icbc.sd.estate.beans.PageEntry;
import com.icbc.sd.estate.beans.ShareBean;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.ShareUtils;
import com.icbc.sd.estate.web.ICBCSDWebActivity;
import com.icbc.sd.estate.web.NativeShareListener;
import com.icbc.sd.estate.web.NativeShareTextAndUrlOnclickListener;
import com.orhanobut.dialogplus.DialogPlus;

/**
 * Also serves as the close button's click listener; showDialog must run before dismissDialog,
 * because the dialog field is only set there.
 */
public class ShareDialog implements View.OnClickListener {

    /**
     * Package-private so the row and dismiss listeners can read it; also used to start activities
     * and to reach the clipboard service.
     */
    BaseActivity activity;
    /**
     * Supplies both rows' entries and the URL used by the copy and browser actions; the row
     * listeners read it again on every click.
     */
    PageControl pageControl;
    /**
     * Null until showDialog builds it.
     */
    private DialogPlus dialog;

    public ShareDialog(BaseActivity activity, PageControl control) {
        this.activity = activity;
        this.pageControl = control;
    }

    public void showDialog() {

        // Must precede showing; the matching release runs in DialogDismissListener on any
        // dismissal of the dialog.
        ShareUtils.init(activity.getApplicationContext());

        com.orhanobut.dialogplus.DialogPlusBuilder dialogBuilder = DialogPlus.newDialog(activity)
                .setBackgroundColorResId(R.color.d6)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.ct))
                .setOnDismissListener(new DialogDismissListener(this));

        dialog = dialogBuilder.create();

        // Views are looked up on the created dialog, so these lookups must follow create; the
        // close button routes back to onClick.
        View closeBtn = dialog.findViewById(R.id.nz);
        closeBtn.setOnClickListener(this);

        RecyclerView row1Recycler = (RecyclerView) dialog.findViewById(R.id.nx);
        PageEntryAdapter row1Adapter = new PageEntryAdapter(activity, pageControl.row1);
        row1Adapter.setListener(new Row1ClickListener(this));
        row1Recycler.setAdapter(row1Adapter);
        // Both rows get the same 3 dp spacing, converted to whole pixels, and a horizontal layout
        // that is not reversed.
        row1Recycler.addItemDecoration(new LeftSpaceDecoration(AppUtils.dipToPxInt(3.0F)));
        CustomLinearLayoutManager row1LayoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        row1Recycler.setLayoutManager(row1LayoutManager);

        RecyclerView row2Recycler = (RecyclerView) dialog.findViewById(R.id.ny);
        PageEntryAdapter row2Adapter = new PageEntryAdapter(activity, pageControl.row2);
        row2Adapter.setListener(new Row2ClickListener(this));
        row2Recycler.setAdapter(row2Adapter);
        row2Recycler.addItemDecoration(new LeftSpaceDecoration(AppUtils.dipToPxInt(3.0F)));
        CustomLinearLayoutManager row2LayoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        row2Recycler.setLayoutManager(row2LayoutManager);


        dialog.show();

    }

    @Override
    public void onClick(View v) {

        // Only the close button is handled; any other view routed here is ignored.
        switch (v.getId()) {
            case R.id.nz:
                dismissDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Compares against the constant first, so a null action matches nothing. An unknown action
     * does nothing and leaves the dialog open. The copy and browser branches use the page's URL,
     * while the share and report branches use the entry. The row listeners pass the dialog's own
     * pageControl.
     */
    public void handleAction(PageControl pageControl, PageEntry entry) {

        if ("shareUrl".equals(entry.action)) {
            shareUrl(entry);
        } else if ("shareText".equals(entry.action)) {
            shareText(entry);
        } else if ("shareImage".equals(entry.action)) {
            shareImage(entry);
        } else if ("copyUrl".equals(entry.action)) {
            copyUrl(pageControl);
        } else if ("browser".equals(entry.action)) {
            openBrowser(pageControl);
        } else if ("report".equals(entry.action)) {
            openReport(entry);
        }

    }

    /**
     * Puts the page URL on the clipboard as plain text with the label "text", confirms with a
     * toast, then closes the dialog.
     */
    public void copyUrl(PageControl pageControl) {

        String url = pageControl.url;
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", url));
        MessageUtils.showToast(activity, "复制成功");
        dismissDialog();

    }

    /**
     * Requires entry.shareBean to be non-null. Its title, text, image and redirect feed one share
     * handler, and the category picks the target: for example, qqzone sends ID_QQ_ZONE. An
     * unmatched category shares nothing, and the dialog is not closed here.
     */
    public void shareUrl(PageEntry entry) {

        ShareBean shareBean = entry.shareBean;

        NativeShareListener handler = new NativeShareTextAndUrlOnclickListener(shareBean.getTitle(),
                shareBean.getText(),
                shareBean.getImage(),
                shareBean.getRedirect()
        );

        if ("wechat".equals(entry.category)) {
            handler.onItemClicked(NativeShareListener.ID_WECHAT_FRIEND);
        } else if ("wechat_movement".equals(entry.category)) {
            handler.onItemClicked(NativeShareListener.ID_WECHAT_MOVEMENT);
        } else if ("qq".equals(entry.category)) {
            handler.onItemClicked(NativeShareListener.ID_QQ_FRIEND);
        } else if ("qqzone".equals(entry.category)) {
            handler.onItemClicked(NativeShareListener.ID_QQ_ZONE);
        } else if ("rongelian".equals(entry.category)) {
            handler.onItemClicked(NativeShareListener.ID_RONGELIAN_FRIEND);
        } else if ("rongelian_movement".equals(entry.category)) {
            handler.onItemClicked(NativeShareListener.ID_RONGELIAN_MOVEMENT);
        }


    }

    /**
     * Builds the same handler from the same four ShareBean fields as shareUrl and maps categories
     * the same way, so equal entries behave alike in both.
     */
    public void shareText(PageEntry entry) {

        ShareBean shareBean = entry.shareBean;

        NativeShareListener handler = new NativeShareTextAndUrlOnclickListener(shareBean.getTitle(),
                shareBean.getText(),
                shareBean.getImage(),
                shareBean.getRedirect()
        );

        if ("wechat".equals(entry.category)) {
            handler.onItemClicked(NativeShareListener.ID_WECHAT_FRIEND);
        } else if ("wechat_movement".equals(entry.category)) {
            handler.onItemClicked(NativeShareListener.ID_WECHAT_MOVEMENT);
        } else if ("qq".equals(entry.category)) {
            handler.onItemClicked(NativeShareListener.ID_QQ_FRIEND);
        } else if ("qqzone".equals(entry.category)) {
            handler.onItemClicked(NativeShareListener.ID_QQ_ZONE);
        } else if ("rongelian".equals(entry.category)) {
            handler.onItemClicked(NativeShareListener.ID_RONGELIAN_FRIEND);
        } else if ("rongelian_movement".equals(entry.category)) {
            handler.onItemClicked(NativeShareListener.ID_RONGELIAN_MOVEMENT);
        }

    }

    /**
     * Also uses the text-and-URL handler with all four fields; only the category decides the
     * target, and an unknown category does nothing.
     */
    public void shareImage(PageEntry entry) {

        ShareBean shareBean = entry.shareBean;

        NativeShareListener handler = new NativeShareTextAndUrlOnclickListener(shareBean.getTitle(),
                shareBean.getText(),
                shareBean.getImage(),
                shareBean.getRedirect()
        );

        if ("wechat".equals(entry.category)) {
            handler.onItemClicked(NativeShareListener.ID_WECHAT_FRIEND);
        } else if ("wechat_movement".equals(entry.category)) {
            handler.onItemClicked(NativeShareListener.ID_WECHAT_MOVEMENT);
        } else if ("qq".equals(entry.category)) {
            handler.onItemClicked(NativeShareListener.ID_QQ_FRIEND);
        } else if ("qqzone".equals(entry.category)) {
            handler.onItemClicked(NativeShareListener.ID_QQ_ZONE);
        } else if ("rongelian".equals(entry.category)) {
            handler.onItemClicked(NativeShareListener.ID_RONGELIAN_FRIEND);
        } else if ("rongelian_movement".equals(entry.category)) {
            handler.onItemClicked(NativeShareListener.ID_RONGELIAN_MOVEMENT);
        }

    }

    /**
     * Hands the page URL to whichever app handles a view intent; the dialog stays open.
     */
    public void openBrowser(PageControl pageControl) {

        Uri uri = Uri.parse(pageControl.url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(it);

    }

    /**
     * Opens the report address inside the app's web activity instead of an external browser,
     * leaving the dialog open.
     */
    public void openReport(PageEntry entry) {

        // the report page address is carried in the entry's category
        String url = entry.category;

        // The web activity receives the address, a native flag set to true, and the entry's title
        // for its page.
        Intent intent = new Intent(activity, ICBCSDWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("native", true);
        intent.putExtra("title", entry.title);
        activity.startActivity(intent);

    }

    /**
     * Fails if showDialog has not run, because dialog is still null; a successful dismissal
     * triggers the release in DialogDismissListener.
     */
    public void dismissDialog() {
        dialog.dismiss();
    }

}
