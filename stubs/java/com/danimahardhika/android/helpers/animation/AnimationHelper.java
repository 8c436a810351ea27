// Stand-in for the android-helpers library's AnimationHelper (not served here): a small
// replacement that runs the fade and background-colour animations itself.
package com.danimahardhika.android.helpers.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Starts a fade to transparent that hides the view once it ends, and a colour animation that sets
 * the view's background on every frame.
 */
public class AnimationHelper {

    public static Fade fade(View view) {
        return new Fade(view);
    }

    public static BackgroundColor setBackgroundColor(View view, int from, int to) {
        return new BackgroundColor(view, from, to);
    }

    public static class Fade {
        private final View view;

        Fade(View view) {
            this.view = view;
        }

        public void start() {
            view.animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    public static class BackgroundColor {
        private final View view;
        private final ValueAnimator animator;

        BackgroundColor(View view, int from, int to) {
            this.view = view;
            this.animator = ValueAnimator.ofArgb(from, to);
        }

        public BackgroundColor interpolator(Interpolator interpolator) {
            animator.setInterpolator(interpolator);
            return this;
        }

        public BackgroundColor duration(long duration) {
            animator.setDuration(duration);
            return this;
        }

        public void start() {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setBackgroundColor((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }
}
