package com.icbc.sd.estate;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Scroller;

import java.time.Duration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's clock moves only when told to, so a view that polls its Scroller from a posted runnable
 * (Ultra-PTR's pull-to-refresh) would spin for ever at one instant: each poll here lets one frame pass.
 */
@Implements(Scroller.class)
public class ShadowFrameScroller {

    @RealObject
    private Scroller realScroller;

    @Implementation
    public boolean computeScrollOffset() {
        // Each poll moves Robolectric's clock one frame of 16 ms, about 60 a second, so a scroll
        // of a given length ends after a bounded number of polls.
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        // @Direct runs the real Scroller's method rather than this shadow again, so there is no
        // recursion and the scroll is worked out on the advanced clock.
        return reflector(ScrollerReflector.class, realScroller).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
