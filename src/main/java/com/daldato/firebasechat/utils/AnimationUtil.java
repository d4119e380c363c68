/*
 * Builds view animations. One is a circular reveal or hide for a LinearLayout panel that reports
 * the panel's new state to a VisibilityListener; the others are short slide-in, slide-out and
 * pop-up effects returned unstarted for the caller to apply. The reveal uses the platform animator
 * on Lollipop and later and the io.codetail backport before that, with the same visibility and
 * callback order on both paths.
 */
package com.daldato.firebasechat.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.daldato.firebasechat.listener.VisibilityListener;

import io.codetail.animation.SupportAnimator;

public class AnimationUtil {

    public static void circularAnimation(final LinearLayout mRevealView, final boolean reveal, final VisibilityListener listener) {
        // The reveal centre sits on the top edge, 110 pixels left of left plus right; for a view
        // spanning 0 to 720 that gives x 610. The radius is the larger side, so a 720 by 300 view
        // uses 720.
        int cx = mRevealView.getLeft() + mRevealView.getRight() - 110;
        int cy = 0;
        int radius = Math.max(mRevealView.getWidth(), mRevealView.getHeight());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // True reveals the view and false hides it. The listener gets false as soon
            // as a reveal starts, and true only after a hide animation ends.
            if (reveal) {
                // No duration or interpolator is set on this path, so the platform animator's
                // defaults apply, unlike the 500 ms used below.
                Animator anim =
                        ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, radius);
                // The view is made visible before starting so the growing circle is drawn from the
                // first frame.
                mRevealView.setVisibility(View.VISIBLE);
                anim.start();
                listener.setVibility(false);
            } else {
                Animator anim = ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, radius, 0);
                // The view is hidden only when the shrinking circle finishes, so it stays visible
                // during the animation.
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mRevealView.setVisibility(View.INVISIBLE);
                        listener.setVibility(true);
                    }
                });
                anim.start();
            }

        } else {
            // The backport builds one reveal and gets the hide by reversing it, so both share the
            // centre, the radius, the 500 ms duration and the accelerate-decelerate curve.
            SupportAnimator animator =
                    io.codetail.animation.ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, radius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(500);
            SupportAnimator animator_reverse = animator.reverse();
            // Only the reversed animator has an end listener, so only a hide sets INVISIBLE and
            // reports true; the other callbacks do nothing.
            animator_reverse.addListener(new SupportAnimator.AnimatorListener() {

                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    mRevealView.setVisibility(View.INVISIBLE);
                    listener.setVibility(true);
                }

                @Override
                public void onAnimationCancel() {

                }

                @Override
                public void onAnimationRepeat() {

                }
            });
            if (reveal) {
                mRevealView.setVisibility(View.VISIBLE);
                animator.start();

                listener.setVibility(false);
            } else {
                animator_reverse.start();

            }
        }
    }

    /**
     * Slides in from one parent width to the left over 200 ms with an accelerating curve; the
     * animation is returned unstarted.
     */
    public static Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, +0.0f,
                Animation.RELATIVE_TO_PARENT, +0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromLeft.setDuration(200L);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Slides from the current position to one parent width to the right over 200 ms, accelerating.
     */
    public static Animation outToRightAnimation() {
        Animation outToRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +0.0f,
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outToRight.setDuration(200L);
        outToRight.setInterpolator(new AccelerateInterpolator());
        return outToRight;
    }

    /**
     * Mirror of inFromLeftAnimation, starting one parent width to the right.
     */
    public static Animation inFromRightAnimation() {

        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, +0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromRight.setDuration(200L);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Mirror of outToRightAnimation, ending one parent width to the left.
     */
    public static Animation outToLeftAnimation() {
        Animation outToLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outToLeft.setDuration(200L);
        outToLeft.setInterpolator(new AccelerateInterpolator());
        return outToLeft;
    }

    /**
     * Scales about the view's centre up to 1.2 over the first 100 ms. The shrink, offset by 100
     * ms, then brings it back to 1.0 by 200 ms. The set shares its linear interpolator with both
     * children.
     */
    public static Animation popsUpAnimation() {
        float scale = 1.2f;
        Animation grow = new ScaleAnimation(1.0f, scale, 1.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        grow.setDuration(100L);

        Animation shrink = new ScaleAnimation(scale, 1.0f, scale, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(100L);
        shrink.setStartOffset(100L);

        AnimationSet animation = new AnimationSet(true);
        animation.setInterpolator(new LinearInterpolator());
        animation.addAnimation(grow);
        animation.addAnimation(shrink);
        return animation;
    }


}
