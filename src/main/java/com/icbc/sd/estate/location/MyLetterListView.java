/*
 * Draws 27 index letters evenly down a vertical strip and turns touches into letter selections.
 * dispatchTouchEvent maps the touch's y to a letter slot and calls the listener only when that
 * slot changes. It keeps the slot in selectedIndex, which onDraw uses to colour the chosen letter.
 * Lifting the finger clears the selection.
 */
package com.icbc.sd.estate.location;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyLetterListView extends View {

	private OnTouchingLetterChangedListener listener;

	private String[] leters = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };

	private int selectedIndex = -1;
	private Paint paint = new Paint();
	private boolean touching = false;

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 按触摸位置换算出字母下标，下标变化时通知监听器并重绘
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelectedIndex = selectedIndex;
		final OnTouchingLetterChangedListener listener = MyLetterListView.this.listener;
		// Example: height 540 and y 100 give 100 / 540 * 27 = 5, the letter E. A y equal to the
		// height gives 27, which the bounds checks below reject.
		final int index = (int) (y / getHeight() * leters.length);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			if (oldSelectedIndex != index && listener != null) {
				if (index >= 0 && index < leters.length) {
					listener.onTouchingLetterChanged(leters[index], index);
					selectedIndex = index; // 记录选中的下标，绘制时该字母换色
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldSelectedIndex != index && listener != null) {
				if (index >= 0 && index < leters.length) {
					listener.onTouchingLetterChanged(leters[index], index);
					selectedIndex = index;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			// Resetting to -1 lets a later press on the same letter fire the listener again.
			selectedIndex = -1;
			invalidate(); // 重绘
			break;
		}
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 触摸时绘制透明背景
		if (touching) {
			canvas.drawColor(Color.parseColor("#00000000"));
		}

		final int height = getHeight();
		final int width = getWidth();
		final int singleHeight = height / leters.length; // 每个字母所占的高度

		// 逐个绘制字母，选中的字母使用深色
		for (int i = 0; i < leters.length; i++) {
			paint.setColor(Color.parseColor("#EF5350"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setFakeBoldText(true);
			paint.setTextSize(24); // 字母的大小
			paint.setAntiAlias(true);

			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#B71C1C"));
			}

			// 所绘制字母的x,y坐标值
			float xPos = width / 2 - paint.measureText(leters[i]) / 2;
			// Puts the baseline two-thirds of the way down the letter's slot. With 20-pixel slots,
			// letter 1 is drawn at 20 + 20 - 6 = 34, using integer division.
			float yPos = singleHeight * i + singleHeight - singleHeight / 3;

			canvas.drawText(leters[i], xPos, yPos, paint);
			// reset clears every paint setting, which is why colour, typeface and size are set
			// again at the start of each pass.
			paint.reset();// 重置画笔
		}

	}

	// 触摸事件已在dispatchTouchEvent中处理，这里只调用父类实现
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}
}
