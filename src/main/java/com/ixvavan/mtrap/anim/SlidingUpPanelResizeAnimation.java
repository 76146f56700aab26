package com.ixvavan.mtrap.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class SlidingUpPanelResizeAnimation extends Animation {

    private SlidingUpPanelLayout mLayout;
    private float mFrom = 0;
    private float mTo;

    public SlidingUpPanelResizeAnimation(SlidingUpPanelLayout layout, float newHeight, int duration) {
        this.mLayout = layout;
        this.mFrom = layout.getPanelHeight();
        this.mTo = newHeight;
        this.setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Height goes from the panel's height when the animation was made to mTo; e.g. from 0 to
        // mTo 200 at interpolatedTime 0.5 gives 100, truncated to int.
        mLayout.setPanelHeight((int) ((mTo - mFrom) * interpolatedTime + mFrom));
        mLayout.requestLayout();
    }
}
