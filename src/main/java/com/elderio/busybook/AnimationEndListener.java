/*
 * Reacts to the end of an animation: when built with hideOnEnd true it clears the animation on the
 * activity's bottom panel and on its group name panel; start and repeat events are ignored.
 */
package com.elderio.busybook;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final BusyBookActivity activity;
    private final boolean hideOnEnd;

    AnimationEndListener(BusyBookActivity activity, boolean hideOnEnd) {
        this.activity = activity;
        this.hideOnEnd = hideOnEnd;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (hideOnEnd) {
            activity.bottomPanel.clearAnimation();
            // The group name panel is skipped while it is GONE.
            if (activity.groupNamePanel.getVisibility() != View.GONE) {
                activity.groupNamePanel.clearAnimation();
            }
        }
    }
}
