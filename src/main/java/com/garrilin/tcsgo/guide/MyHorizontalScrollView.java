package com.garrilin.tcsgo.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Scrolls so that hour column startingPosition (0–23) sits at the left edge, on the first layout
 * that gives the first child a width; later layouts keep the user's scroll. This assumes the
 * first child is 24 equal columns wide.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    int startingPosition;
    boolean started = false;
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildAt(0) != null && !started) {
            // A child 12000 px wide gives 500 px per hour, so hour 9 scrolls to 4500.
            int hourWidth = getChildAt(0).getMeasuredWidth() / 24;
            scrollTo(hourWidth * startingPosition, 0);
            started = hourWidth > 0;
        }
    }

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getStartingPosition() {
        return startingPosition;
    }

    public void setStartingPosition(int startingPosition) {
        this.startingPosition = startingPosition;
    }
}
