/*
 * Animator listener that starts a CmuListLoader for the view it was built with once the animation
 * finishes; the start, cancel and repeat callbacks do nothing.
 */
package com.icbc.sd.estate.home;

import android.animation.Animator;
import android.view.View;

import com.icbc.sd.estate.request.CmuListLoader;

class AnimationEndListener implements Animator.AnimatorListener
{
    private View view;

    public AnimationEndListener(View view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {

    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // Android also calls onAnimationEnd after a cancel, so the loader starts then too.
        new CmuListLoader(view).execute();
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {

    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {

    }

}
