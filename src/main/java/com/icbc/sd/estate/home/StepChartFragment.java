/*
 * Builds a step chart in code: a status line, a row of bars, a champion icon and a ranking text.
 * refreshChart takes up to the last seven entries from the host HealthWalkActivity, scales each
 * bar against the largest count, and animates all heights together from zero. The animating flag
 * blocks rebuilds until finishAnimation clears it. Ranking data comes as a StepRangeHolder, and a
 * sticky one present at creation is passed straight to onEventMainThread.
 */
package com.icbc.sd.estate.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseFragment;
import com.icbc.sd.estate.beans.StepBean;
import com.icbc.sd.estate.beans.StepRangeEntry;
import com.icbc.sd.estate.event.StepRangeHolder;
import com.icbc.sd.estate.settings.HealthWalkActivity;
import com.icbc.sd.estate.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 健步走图表页：最近几天的步数柱状图，柱子以动画展开到各自高度；下面是服务器给出的排名、冠军和健康提示
 */
public class StepChartFragment extends BaseFragment {

    /**
     * Cap on how many of the most recent entries become bars.
     */
    private static final int MAX_DAYS = 7;

    private LinearLayout barContainer;
    private TextView stateText;
    private TextView rangeText;
    private ImageView championIcon;
    /**
     * Entries currently drawn; updateState reads the last one, so it must be reassigned before
     * that call.
     */
    private List<StepBean> steps = new ArrayList<>();
    /**
     * True from AnimatorSet start until finishAnimation. While it is set, refreshChart returns
     * without rebuilding, so running animators keep their views.
     */
    private boolean animating = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Context context = inflater.getContext();

        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);

        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        rootView.addView(stateText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        barContainer = new LinearLayout(context);
        barContainer.setOrientation(LinearLayout.HORIZONTAL);
        barContainer.setGravity(Gravity.BOTTOM);
        // Fixed at 180dp with bars bottom-aligned; the tallest bar is 150dp, which leaves the rest
        // of the height for the date label under it.
        rootView.addView(barContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPxInt(180.0F)));

        championIcon = new ImageView(context);
        rootView.addView(championIcon, new LinearLayout.LayoutParams(AppUtils.dipToPxInt(40.0F), AppUtils.dipToPxInt(40.0F)));
        rangeText = new TextView(context);
        rangeText.setVisibility(View.GONE);
        rootView.addView(rangeText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Picks up a ranking posted before this view existed. The text and icon views must already
        // exist because the handler writes to them.
        StepRangeHolder holder = EventBus.getDefault().getStickyEvent(StepRangeHolder.class);
        if (holder != null) {
            onEventMainThread(holder);
        }

        refreshChart();
        return rootView;
    }

    /**
     * 上传步数后服务器返回的排名（WalkingDataRequest 发出的粘性事件）
     */
    public void onEventMainThread(StepRangeHolder holder) {
        StepRangeEntry range = holder.range;
        // The ranking is ignored before the view is built, when no range is attached, or when the
        // code is anything but "0".
        if (rangeText == null || range == null || !"0".equals(range.getRetCode())) {
            return;
        }
        // %d requires getMaxSteps to return an integral type; a String there would throw at format
        // time.
        rangeText.setText(String.format("我的排名：第%s名  最高%d步\n今日冠军：%s  %s\n%s", range.getRank(), range.getMaxSteps(),
                range.getChampionUserSubStr(), range.getChampionNote(), range.getHealthTip()));
        Glide.with(this).load(AppUtils.buildImageUrlFromPath(range.getChampionIcon())).error(R.drawable.ajp).into(championIcon);
        rangeText.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新图表
     */
    public void refreshChart() {
        // Does nothing before onCreateView and while an animation runs; a refresh requested
        // mid-animation is dropped, not queued.
        if (barContainer == null || animating) {
            return;
        }
        // Requires the host to be HealthWalkActivity; any other host throws ClassCastException.
        List<StepBean> all = ((HealthWalkActivity) getActivity()).getStepBeans();
        // Copies the tail so later structural changes to the activity's list don't alter what is
        // drawn. With 10 entries it takes indexes 3..9, and with 4 it takes all of them.
        steps = new ArrayList<>(all.subList(Math.max(0, all.size() - MAX_DAYS), all.size()));

        // Starting at 1 keeps the divisor non-zero when every count is 0 or unparsable.
        int max = 1;
        for (StepBean step : steps) {
            max = Math.max(max, toInt(step.getStepCount()));
        }

        barContainer.removeAllViews();
        List<Animator> animators = new ArrayList<>();
        int fullHeight = AppUtils.dipToPxInt(150.0F);
        for (StepBean step : steps) {
            LinearLayout column = new LinearLayout(getActivity());
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            View bar = new View(getActivity());
            bar.setBackgroundColor(Color.parseColor("#EF5350"));
            // Height starts at 0 and the animator grows it, so these params must be the ones
            // attached to the bar.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dipToPxInt(16.0F), 0);
            column.addView(bar, params);

            TextView dateText = new TextView(getActivity());
            dateText.setText(step.getDate());
            dateText.setTextSize(10);
            column.addView(dateText);

            barContainer.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

            // Target height is fullHeight × count / max in integer math. For example, 300px full
            // height with count 4000 and max 8000 gives 150px. Multiplying first keeps precision.
            ValueAnimator animator = ValueAnimator.ofInt(0, fullHeight * toInt(step.getStepCount()) / max);
            animator.addUpdateListener(new HeightUpdateListener(this, params, bar));
            animators.add(animator);
        }

        // With no entries there is nothing to animate, so the status text is set right away.
        if (animators.isEmpty()) {
            updateState();
        } else {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.setDuration(500);
            set.addListener(new WeakAnimatorEndListener(this));
            animating = true;
            set.start();
        }
    }

    void finishAnimation() {
        animating = false;
    }

    void updateState() {
        if (steps.isEmpty()) {
            stateText.setText("暂无步数记录");
        } else {
            StepBean last = steps.get(steps.size() - 1);
            stateText.setText(String.format("%s  %s步", last.getDate(), last.getStepCount()));
        }
    }

    /**
     * Null or non-numeric counts parse as 0, which gives a zero-height bar.
     */
    private static int toInt(String count) {
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
