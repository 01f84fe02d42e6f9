/*
 * Shows a cancelable dialog pinned to the bottom of the screen, holding a RecyclerView strip of
 * six bundled asset images and two other clickable views. Each show() call builds a new dialog,
 * fills the strip through initRecycler and then displays it. Image taps reach the
 * ItemClickListener through the adapter, and the two extra views share the View.OnClickListener.
 * dismiss() acts on the dialog from the latest show(), so it needs show() to have run first, since
 * the field is null until then.
 */
package com.icbc.sd.estate.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.ImageAdapter;
import com.icbc.sd.estate.listeners.ItemClickListener;
import com.icbc.sd.estate.utils.AppUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;

public class ActionPopup {
    private DialogPlus dialog;
    private Context context;
    private View.OnClickListener clickListener;
    private ItemClickListener clickCallback;

    /**
     * The adapter gets these URLs in this order, so each image's place in the strip matches its
     * index here.
     */
    private String[] imageUrls = new String[]{
            "file:///android_asset/act/act_welfare.jpg",
            "file:///android_asset/act/act_meeting.jpg",
            "file:///android_asset/act/act_salon.jpg",
            "file:///android_asset/act/act_outdoor.jpg",
            "file:///android_asset/act/act_party.jpg",
            "file:///android_asset/act/act_others.jpg",
    };

    public ActionPopup(Context context, View.OnClickListener clickListener, ItemClickListener clickCallback) {
        this.context = context;
        this.clickCallback = clickCallback;
        this.clickListener = clickListener;
    }

    private void initRecycler(DialogPlus dialog) {
        RecyclerView recycler = (RecyclerView) dialog.findViewById(R.id.o3);
        ImageAdapter adapter = new ImageAdapter(context, imageUrls);
        adapter.setItemClickListener(clickCallback);
        recycler.setAdapter(adapter);
        // The 10dp gap is turned into whole pixels for the current screen density before it goes
        // to the decoration.
        recycler.addItemDecoration(new SpacingDecoration(this, AppUtils.dipToPxInt(10.0F)));
        recycler.setLayoutManager(new CustomLinearLayoutManager(context, 0, false));
    }

    public void show() {
        DialogPlusBuilder builder = DialogPlus.newDialog(context);
        builder.setBackgroundColorResId(R.color.d6);
        builder.setCancelable(true).setGravity(Gravity.BOTTOM);
        builder.setContentHolder(new ViewHolder(R.layout.cw));
        dialog = builder.create();

        initRecycler(dialog);
        // Both views get the same listener, so it has to tell them apart by the id of the view it
        // receives.
        dialog.findViewById(R.id.o4).setOnClickListener(clickListener);
        dialog.findViewById(R.id.m2).setOnClickListener(clickListener);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
