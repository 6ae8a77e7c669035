package com.garrilin.tcsgo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
    int startingPosition;

    /**
     * Layout all the child views of this layout.
     *
     * @param changed   whether this view's size or position changed
     * @param l         the left
     * @param t         the top
     * @param r         the right
     * @param b         the bottom
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

//        We are going to override the onlayout method so it "scrolls" directly to the correct part of the view.

        if (getChildAt(0) != null) {
            // The child is split into 24 equal slots and the view scrolls to slot
            // startingPosition: width 4800 gives 200 per slot, position 6 gives 1200. This runs on
            // every layout pass, so a relayout resets any manual scroll.
            scrollTo((getChildAt(0).getMeasuredWidth() / 24) * startingPosition, 0);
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
