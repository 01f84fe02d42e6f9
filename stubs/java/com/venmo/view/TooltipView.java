// Stand-in for the venmo tooltip-view library's TooltipView: a TextView on a rounded, coloured bubble with an
// arrow under it (drawn by a plain background drawable).
package com.venmo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class TooltipView extends TextView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path arrow = new Path();
	private final RectF bubble = new RectF();
	private int cornerRadius;
	private int arrowWidth;
	private int arrowHeight;
	private ArrowAlignment arrowAlignment = ArrowAlignment.CENTER;

	public TooltipView(Context context) {
		this(context, null);
	}

	/**
	 * Reads only TextView attributes; radius and arrow sizes stay 0 until set in code, where the
	 * library also reads them from XML.
	 */
	public TooltipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.FILL);
	}

	public void setTooltipColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
		invalidate();
	}

	public void setArrowAlignment(ArrowAlignment arrowAlignment) {
		this.arrowAlignment = arrowAlignment;
		invalidate();
	}

	public void setArrowWidth(int arrowWidth) {
		this.arrowWidth = arrowWidth;
		invalidate();
	}

	public void setArrowHeight(int arrowHeight) {
		this.arrowHeight = arrowHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 底部留出箭头的高度
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + arrowHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float bottom = getHeight() - arrowHeight;
		bubble.set(0, 0, getWidth(), bottom);
		canvas.drawRoundRect(bubble, cornerRadius, cornerRadius, paint);

		float center;
		if (arrowAlignment == ArrowAlignment.START) {
			center = cornerRadius + arrowWidth / 2f;
		} else if (arrowAlignment == ArrowAlignment.END) {
			center = getWidth() - cornerRadius - arrowWidth / 2f;
		} else {
			center = getWidth() / 2f;
		}
		arrow.reset();
		arrow.moveTo(center - arrowWidth / 2f, bottom);
		arrow.lineTo(center + arrowWidth / 2f, bottom);
		arrow.lineTo(center, bottom + arrowHeight);
		arrow.close();
		canvas.drawPath(arrow, paint);

		super.onDraw(canvas);
	}
}
