/*
 * AnimatorListenerAdapter subclass that keeps the ICBCSDLoadingView it was created for in a field
 * visible to subclasses in this package.
 */
package com.icbc.sd.estate.view;

import android.animation.AnimatorListenerAdapter;

/**
 * 加载动画结束时的回调基类，持有加载视图
 */
abstract class AnimatorEndAdapter extends AnimatorListenerAdapter {
    final ICBCSDLoadingView owner;

    AnimatorEndAdapter(ICBCSDLoadingView owner) {
        this.owner = owner;
    }
}
