// Stand-in for io.codetail's SupportAnimator: wraps an Android circular reveal Animator.
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

public class SupportAnimator {

    public interface AnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    private final View mView;
    private final int mCenterX;
    private final int mCenterY;
    private final float mStartRadius;
    private final float mEndRadius;
    private final Animator mAnimator;

    SupportAnimator(View view, int centerX, int centerY, float startRadius, float endRadius) {
        mView = view;
        mCenterX = centerX;
        mCenterY = centerY;
        mStartRadius = startRadius;
        mEndRadius = endRadius;
        // Android's own createCircularReveal, which exists only from API level 21, builds the
        // animator here on every device; the io.codetail library instead runs its own reveal on
        // older Android versions.
        mAnimator = android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }

    public void setInterpolator(Interpolator interpolator) {
        mAnimator.setInterpolator(interpolator);
    }

    public void setDuration(int duration) {
        mAnimator.setDuration(duration);
    }

    public void addListener(final AnimatorListener listener) {
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat();
            }
        });
    }

    public void start() {
        mAnimator.start();
    }

    /**
     * A new animator from the end radius back to the start radius, with the same interpolator and
     * duration.
     */
    public SupportAnimator reverse() {
        SupportAnimator reverse = new SupportAnimator(mView, mCenterX, mCenterY, mEndRadius, mStartRadius);
        reverse.mAnimator.setInterpolator(mAnimator.getInterpolator());
        reverse.mAnimator.setDuration(mAnimator.getDuration());
        return reverse;
    }
}
