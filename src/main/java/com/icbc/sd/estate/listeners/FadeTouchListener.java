/*
 * Touch listener that dims a view to a pressed alpha on finger down and restores full opacity on
 * finger up.
 */
package com.icbc.sd.estate.listeners;

import android.view.MotionEvent;
import android.view.View;

public class FadeTouchListener implements View.OnTouchListener {

    private float pressedAlpha = 0.6f;

    public FadeTouchListener() {
        this(0.6f);
    }

    public FadeTouchListener(float pressedAlpha) {
        this.pressedAlpha = pressedAlpha;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(pressedAlpha);
                break;
            case MotionEvent.ACTION_UP:
                view.setAlpha(1.0f);
            default:
                break;
        }

        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
