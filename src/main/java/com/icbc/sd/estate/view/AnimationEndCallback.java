/*
 * Callback with a single hook that runs when a custom animation ends.
 */
package com.icbc.sd.estate.view;

/**
 * 自定义动画的监听
 */
interface AnimationEndCallback {
    void onFinished();
}
