/*
 * Through reflection the constructor reads ViewPager's private interpolator and puts a
 * DurationScroller into its private scroller field. setScrollDurationFactor then sets the factor
 * that DurationScroller multiplies each startScroll duration by. If reflection fails, the error is
 * printed, scroller stays null, and the pager keeps its own scroller and timing.
 */
package core2.maz.com.core2.utills.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose page-change animation lasts {@link #setScrollDurationFactor} times as long as
 * usual; it swaps ViewPager's private scroller for one that stretches the duration.
 */
public class ViewPagerCustomDuration extends ViewPager {
    private final DurationScroller scroller;

    public ViewPagerCustomDuration(Context context) {
        this(context, null);
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        DurationScroller s = null;
        try {
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // Reuses the pager's own interpolator, so only the timing changes and the easing curve
            // stays the same.
            s = new DurationScroller(context, (Interpolator) interpolator.get(null));
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        scroller = s;
    }

    public void setScrollDurationFactor(double factor) {
        if (scroller != null) scroller.factor = factor;
    }

    private static class DurationScroller extends Scroller {
        private double factor = 1;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Truncates to whole milliseconds; e.g. 250 ms with factor 2.5 gives 625.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
