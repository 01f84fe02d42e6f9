/*
 * Keeps a GradientDrawable together with its stroke width, so an animator that sets only a colour
 * can restroke the border; each setStrokeColor call reapplies the stored width.
 */
package com.icbc.sd.estate.view;

import android.graphics.drawable.GradientDrawable;

/**
 * 持有选中背景的形状，供属性动画修改描边颜色
 */
public class ShapeHolder {
    private GradientDrawable drawable;
    private int strokeWidth;

    public ShapeHolder(GradientDrawable drawable, int strokeWidth) {
        this.drawable = drawable;
        this.strokeWidth = strokeWidth;
    }

    public GradientDrawable getGradientDrawable() {
        return drawable;
    }

    public void setStrokeColor(int strokeColor) {
        drawable.setStroke(strokeWidth, strokeColor);
    }
}
