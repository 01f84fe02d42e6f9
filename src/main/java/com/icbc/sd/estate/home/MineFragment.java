/*
 * Builds the user's personal page: on view creation it inflates the layout, wires clicks, and
 * fills in the avatar, nickname, tip marker and a twelve-cell shortcut grid. Taps on the header,
 * order tabs and grid cells are routed by view id or grid position to PageNavigator. Event
 * handlers later refresh the avatar, upload progress, nickname, tip marker, grid and order-count
 * badges. OrderCountRequest is executed on each resume, and after a user change when a session id
 * is present.
 */
package com.icbc.sd.estate.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.SettingAdapter;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseFragment;
import com.icbc.sd.estate.beans.SettingItemEntry;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.event.NickNameChangedEvent;
import com.icbc.sd.estate.event.TipsCountEvent;
import com.icbc.sd.estate.event.DataCounter;
import com.icbc.sd.estate.event.PointsChangedEvent;
import com.icbc.sd.estate.event.UserChangedEvent;
import com.icbc.sd.estate.event.StatusAckEvent;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.login.LoginActivity;
import com.icbc.sd.estate.request.OrderCountRequest;
import com.icbc.sd.estate.settings.APPShareActivity;
import com.icbc.sd.estate.settings.ContactUsActivity;
import com.icbc.sd.estate.settings.HealthWalkActivity;
import com.icbc.sd.estate.settings.UserInfomationSettingActivity;
import com.icbc.sd.estate.settings.UserMessageActivity;
import com.icbc.sd.estate.settings.UserSettingActivity;
import com.icbc.sd.estate.settings.UserStoryListActivity;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener
{
    /**
     * Inflated layout; null until onCreateView runs, which is why the grid and badge handlers
     * check it first.
     */
    private View rootView;
    /**
     * AQuery bound to rootView, so every id lookup through it searches this layout; it is created
     * right after inflation.
     */
    private AQuery query;

    /**
     * Last constructed fragment, stored by the constructor so getInstance can hand back the same
     * object.
     */
    private static MineFragment instance;

    public MineFragment()
    {
        instance=this;
    }

    public static MineFragment getInstance()
    {
        // With no instance yet, the new fragment's constructor stores itself, so later calls
        // return that same object.
        return instance!=null ? instance : new MineFragment();
    }

    private void updateUserName()
    {
        String s = UserSession.getInstance().getUserNick();

        // With no nick set, the name field shows the login label instead.
        if(StringUtils.isNotBlank(s))
        {
            query.id(R.id.qw).text(s);
        }
        else
        {
            query.id(R.id.qw).text("登录");
        }
    }

    private void initArrowIcon()
    {
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.ahh);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to an
        // 8dp square in pixels; unset bounds are empty and the arrow would not appear.
        arrowDrawable.setBounds(0, 0, AppUtils.dipToPxInt(8f), AppUtils.dipToPxInt(8f));
        ((TextView) rootView.findViewById(R.id.r1)).setCompoundDrawables(null, null, arrowDrawable, null);
    }

    private void initGridItems()
    {
        // Order matters: onItemClick dispatches on position, and the user and points handlers
        // refresh whichever entry sits at index 7.
        List<SettingItemEntry> data = new ArrayList<>();
        data.add(new SettingItemEntry(R.drawable.alz,0,"小区"));
        data.add(new SettingItemEntry(R.drawable.aly,0,"关注"));
        data.add(new SettingItemEntry(R.drawable.alw,0,"活动"));
        data.add(new SettingItemEntry(R.drawable.am4,0,"故事"));
        data.add(new SettingItemEntry(R.drawable.am1,0,"帖子"));
        data.add(new SettingItemEntry(R.drawable.am0,0,"收货地址"));
        data.add(new SettingItemEntry(R.drawable.am3,0,"邀请好友"));

        data.add(new SettingItemEntry(R.drawable.alx,0,"吐槽"));
        data.add(new SettingItemEntry(R.drawable.alx,1,"积分"));
        data.add(new SettingItemEntry(R.drawable.am6,0,"健步走"));

        // Two entries with empty labels bring the list to twelve; onItemClick has no case for
        // positions 10 and 11, so tapping them does nothing.
        data.add(new SettingItemEntry(0,""));
        data.add(new SettingItemEntry(0,""));

        GridView gv = (GridView) rootView.findViewById(R.id.rg);
        SettingAdapter adapter = new SettingAdapter(thisActivity,data);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
    }

    private void bindClickListeners()
    {
        // One FadeTouchListener instance is shared by all seven views below.
        FadeTouchListener ftl = new FadeTouchListener();

        rootView.findViewById(R.id.qx).setOnTouchListener(ftl);//user setting
        rootView.findViewById(R.id.qy).setOnTouchListener(ftl);//user msg

        rootView.findViewById(R.id.r2).setOnTouchListener(ftl);//wait to pay
        rootView.findViewById(R.id.r5).setOnTouchListener(ftl);//wait to send order
        rootView.findViewById(R.id.r8).setOnTouchListener(ftl);//wait to received order
        rootView.findViewById(R.id.ra).setOnTouchListener(ftl);//wait to comment
        rootView.findViewById(R.id.rd).setOnTouchListener(ftl);//refund or after sale

        // AQuery clicked(this) routes each of these views to onClick, which dispatches on view id.
        query.id(R.id.qw).clicked(this);//user name
        query.id(R.id.qu).clicked(this);//user avatar

        query.id(R.id.qx).clicked(this);//user setting
        query.id(R.id.r0).clicked(this);//all orders

        query.id(R.id.r2).clicked(this);//wait to pay
        query.id(R.id.r5).clicked(this);//wait to send order
        query.id(R.id.r8).clicked(this);//wait to received order
        query.id(R.id.ra).clicked(this);//wait to comment
        query.id(R.id.rd).clicked(this);//refund or after sale

        query.id(R.id.qy).clicked(this);
    }

    private void updateTipsVisibility()
    {
        // A missing key reads as 0, so the marker stays hidden until a positive value is stored;
        // any positive value shows it.
        int showTips = SharedPreferencesUtil.getInt(thisActivity, "show_tips", 0);

        if(showTips>0)
        {
            query.id(R.id.qz).visible();
        }
        else
        {
            query.id(R.id.qz).gone();
        }
    }

    /**
     * Loads the avatar straight from the given path through AQuery; StatusAckEvent type 1 uses
     * this with the event message.
     */
    public void setAvatarPath(String path)
    {
        query.id(R.id.qu).image(path);
    }

    /**
     * Needs rootView, so it only works after onCreateView; a stored head icon path is turned into
     * a full URL before loading.
     */
    public void loadAvatar()
    {
        String avatarPath = UserSession.getInstance().getHeadico();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.qu);

        if(StringUtils.isNotBlank(avatarPath))
        {
            avatarPath = AppUtils.buildImageUrlFromPath(avatarPath);
            // If the remote load fails, Glide shows the ajp drawable instead.
            Glide.with(this).load(avatarPath).error(R.drawable.ajp).into(imageView);
        }
        else
        {
            // With no stored path, the same default drawable is loaded directly.
            Glide.with(this).load(R.drawable.ajp).into(imageView);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Each order entry opens the order list with a status code and a title, e.g. tapping r5
        // passes "02" with the awaiting-shipment title; ids without a case are ignored.
        switch (view.getId())
        {
            case R.id.qu://avatar
            case R.id.qw://username
                // Avatar and name share one branch, passing the current user id to
                // startActivityOrLogin along with both target classes.
                PageNavigator.startActivityOrLogin(thisActivity,UserInfomationSettingActivity.class,LoginActivity.class,UserSession.getInstance().getId());
                break;
            case R.id.qx://setting center
                PageNavigator.startActivity(thisActivity, UserSettingActivity.class);
                break;
            case R.id.qy://msg
                PageNavigator.startActivity(thisActivity,UserMessageActivity.class);
                break;
            case R.id.r0://all orders
                PageNavigator.openOrderList(thisActivity,"99", "全部订单");
                break;
            case R.id.r2://waiting to pay
                PageNavigator.openOrderList(thisActivity, "00", "待付款");
                break;
            case R.id.r5://waiting to send
                PageNavigator.openOrderList(thisActivity, "02", "待发货");
                break;
            case R.id.r8://waiting to receive
                PageNavigator.openOrderList(thisActivity, "03", "待收货");
                break;
            case R.id.ra://waiting to comment
                PageNavigator.openOrderList(thisActivity, "04", "待评价");
                break;
            case R.id.rd://refund or after sale
                PageNavigator.openOrderList(thisActivity, "06", "退款/售后");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater li, ViewGroup root, Bundle savedInstanceState)
    {
        super.onCreateView(li, root, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = li.inflate(R.layout.dg,root,false);

        // Must come before the helper calls below, since they all read query or rootView.
        query = new AQuery(rootView);

        bindClickListeners();
        loadAvatar();
        updateUserName();
        initArrowIcon();
        initGridItems();

        updateTipsVisibility();

        return rootView;
    }

    public void onEventMainThread(StatusAckEvent statusAckEvent)
    {
        // The type selects the action and values outside 0 to 5 are ignored; types 2 to 5 drive
        // the qv upload label, showing it, updating the percent, hiding it, or showing the failure
        // text.
        switch (statusAckEvent.type)
        {
            case 0:
                loadAvatar();
                break;
            case 1:
                setAvatarPath(statusAckEvent.message);
                break;
            case 2://正在上传文件
                 query.id(R.id.qv).visible();
                break;
            case 3:
                // E.g. a percent of 42 displays as "42%".
                query.id(R.id.qv).text(statusAckEvent.percent + "%");
                break;
            case 4:
                query.id(R.id.qv).gone();
                break;
            case 5:
                query.id(R.id.qv).text("上传失败");
                break;
        }
    }

    /**
     * Reloads the avatar and name, then, once the layout exists, refreshes the grid and re-queries
     * order counts.
     */
    public void onEventMainThread(UserChangedEvent event)
    {
        loadAvatar();
        updateUserName();

        if(rootView!=null)
        {
            final GridView gridView = (GridView) rootView.findViewById(R.id.rg);
            // Giving the entry at position 7 a new refresh time and notifying the adapter makes
            // the grid rebind its cells.
            SettingItemEntry entry = (SettingItemEntry) gridView.getItemAtPosition(7);
            entry.setRefreshTime(System.currentTimeMillis());
            ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();

            // Order counts are requested only when getDseSessionId returns a non-blank value.
            if(StringUtils.isNotBlank(UserSession.getInstance().getDseSessionId()))
            {
                new OrderCountRequest().execute();
            }
        }
    }

    public void onEventMainThread(TipsCountEvent event)
    {
        // The event's own fields are not read; the stored show_tips value decides.
        updateTipsVisibility();
    }

    public void onEventMainThread(NickNameChangedEvent event)
    {
        // Unlike updateUserName, this writes the nick as is, with no login-label fallback for a
        // blank nick.
        query.id(R.id.qw).text(UserSession.getInstance().getUserNick());
    }

    /**
     * Each of the five counts drives one badge, and all five follow the same rule.
     */
    public void onEventMainThread(DataCounter dataCounter)
    {
        if(rootView!=null)
        {
            if(dataCounter.toPayCount>0)
            {
                // E.g. 12 shows "12" at 12f and 3 shows "3" at 14f; concatenating with "" makes a
                // string, so AQuery does not treat the int as a string resource id.
                query.id(R.id.r4).textSize(dataCounter.toPayCount>9? 12f : 14f).text(""+dataCounter.toPayCount).visible();
            }
            else
            {
                // Zero or negative counts hide the badge.
                query.id(R.id.r4).gone();
            }

            if(dataCounter.toSendCount>0)
            {
                query.id(R.id.r7).textSize(dataCounter.toSendCount>9? 12f : 14f).text(""+dataCounter.toSendCount).visible();
            }
            else
            {
                query.id(R.id.r7).gone();
            }

            if(dataCounter.toReceiveCount>0)
            {
                query.id(R.id.r_).textSize(dataCounter.toReceiveCount>9? 12f : 14f).text(""+dataCounter.toReceiveCount).visible();
            }
            else
            {
                query.id(R.id.r_).gone();
            }

            if(dataCounter.toCommentCount>0)
            {
                query.id(R.id.rc).textSize(dataCounter.toCommentCount>9? 12f : 14f).text(""+dataCounter.toCommentCount).visible();
            }
            else
            {
                query.id(R.id.rc).gone();
            }

            if(dataCounter.toPaybackCount>0)
            {
                query.id(R.id.rf).textSize(dataCounter.toPaybackCount>9? 12f : 14f).text(""+dataCounter.toPaybackCount).visible();
            }
            else
            {
                query.id(R.id.rf).gone();
            }
        }
    }

    /**
     * Same grid refresh as for a user change, without reloading the avatar, name or counts.
     */
    public void onEventMainThread(PointsChangedEvent event)
    {
        if(rootView!=null)
        {
            final GridView gridView = (GridView) rootView.findViewById(R.id.rg);
            SettingItemEntry entry = (SettingItemEntry) gridView.getItemAtPosition(7);
            entry.setRefreshTime(System.currentTimeMillis());
            ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions follow the list built in initGridItems, so reordering that list means changing
        // these cases.
        switch (position)
        {
            case 0:
                PageNavigator.openCommunity(thisActivity);
                break;
            case 1:
                PageNavigator.openFollowing(thisActivity);
                break;
            case 2:
                PageNavigator.openEvents(thisActivity);
                break;
            case 3:
                // Stories, complaints and health walk go through startActivityOrLogin, each
                // passing the user's points value.
                PageNavigator.startActivityOrLogin(thisActivity,UserStoryListActivity.class,LoginActivity.class,UserSession.getInstance().getPoint());
                break;
            case 4:
                PageNavigator.openPosts(thisActivity);
                break;
            case 5:
                PageNavigator.openShippingAddress(thisActivity);
                break;
            case 6:
                PageNavigator.startActivity(thisActivity, APPShareActivity.class);
                break;
            case 7:
                PageNavigator.startActivityOrLogin(thisActivity, ContactUsActivity.class,LoginActivity.class,UserSession.getInstance().getPoint());
                break;
            case 8:
                PageNavigator.openPoints(thisActivity);
                break;
            case 9:
                // Health walk needs a community chosen: while Constants.estateName is blank, a
                // snackbar asks the user to pick one first.
                if(StringUtils.isBlank(Constants.estateName))
                {
                    MessageUtils.showShortSnackbar(thisActivity,"请先选择小区");
                }
                else
                {
                    PageNavigator.startActivityOrLogin(thisActivity, HealthWalkActivity.class,LoginActivity.class,UserSession.getInstance().getPoint());
                }
                break;
        }
    }

    @Override
    public void onResume()
    {
        // Order counts are re-requested on every resume, before the superclass handler runs.
        new OrderCountRequest().execute();
        super.onResume();
    }

}
