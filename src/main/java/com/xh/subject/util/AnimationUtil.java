/*
 * Runs rotation animations on Android views through the nineoldandroids ViewPropertyAnimator. Two
 * one-shot methods turn a view a further 180 degrees from its current angle, and one of them also
 * toggles another view's visibility when the turn ends. The endless rotation keeps the animator it
 * started in a static map keyed by view, and it restarts itself from its end callback. The stop
 * and cancel methods cancel that animator and drop the map entry, so the next call builds a new
 * one.
 */
package com.xh.subject.util;

import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.xh.module_base.util.OnClickHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.HashMap;

public class AnimationUtil {

    private static final String TAG = "AnimationUtil";

    /**
     * Entries are added only by rotationForever and removed only by rotationForeverStop and
     * cancel. The map holds a reference to each view until its entry is removed.
     */
    private static HashMap<View, ViewPropertyAnimator> cacheMap = new HashMap<>();

    /**
     * 180度旋转
     *
     * @param targetView 旋转动画目标View
     * @param isChangeTo 点下之后目标View变成什么状态
     */
    public static void rotation(final View targetView, final View isChangeTo) {
        if (targetView == null || isChangeTo == null) {
            LogUtils.e(TAG, "动画不能应用于为NULL的View");
            return;
        }
        // On a fast double click, neither the turn nor the visibility toggle happens.
        if (OnClickHelper.isFastDoubleClick()) {
            return;
        }
        float currentRotation = targetView.getRotation();
        // A quick 100 ms half turn: from 0 the view goes to 180 degrees, and a second tap takes it
        // to 360. When the turn ends, isChangeTo switches from VISIBLE to GONE, and from GONE or
        // INVISIBLE to VISIBLE.
        ViewPropertyAnimator.animate(targetView).setDuration(100)
                .rotation(currentRotation + 180.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        final int visibility = isChangeTo.getVisibility();
                        isChangeTo.setVisibility(visibility == View.VISIBLE ?
                                View.GONE : View.VISIBLE);
                    }
                }).start();

    }

    /**
     * 180度旋转
     *
     * @param targetView 旋转动画目标View
     */
    public static void rotation(View targetView) {
        if (targetView == null) {
            LogUtils.e(TAG, "动画不能应用于为NULL的View");
            return;
        }
        float currentRotation = targetView.getRotation();
        // The same half turn over 1000 ms, with no double-click guard and no listener.
        ViewPropertyAnimator.animate(targetView).setDuration(1000)
                .rotation(currentRotation + 180.0f)
                .start();
    }

    /**
     * 无限旋转
     *
     * @param targetView 旋转动画目标View
     */
    public static void rotationForever(final View targetView) {
        if (targetView == null) {
            LogUtils.e(TAG, "动画不能应用于为NULL的View");
            return;
        }
        float currentRotation = targetView.getRotation();
        ViewPropertyAnimator animator = cacheMap.get(targetView);
        if (animator != null) {
            // The cached animator gets only a new target angle, ten turns beyond the current one,
            // and is started again without its duration, interpolator or listener being set again.
            animator.rotation(currentRotation + 360.0f * 10).start();
        } else {
            ViewPropertyAnimator viewPropertyAnimator =
                    ViewPropertyAnimator.animate(targetView);
            // Ten turns (3600 degrees) over 60000 ms with a linear interpolator give a steady 6
            // seconds per turn.
            viewPropertyAnimator.setInterpolator(new LinearInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        // The flag is cleared at each start, so a past cancel does not block later
                        // restarts.
                        private boolean cancelled;

                        @Override
                        public void onAnimationStart(Animator animation) {
                            cancelled = false;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Each end restarts the rotation through this method, which then finds
                            // the cached animator. The end that follows a cancel does not.
                            if (!cancelled) {
                                rotationForever(targetView);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            cancelled = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).setDuration(60000).rotation(currentRotation + 360.0f * 10)
                    .start();
            // The animator is cached after its first start, so later calls and the restart from
            // onAnimationEnd reuse it and its listener.
            cacheMap.put(targetView, viewPropertyAnimator);
        }

    }

    public static void rotationForeverStop(final View targetView) {
        if (targetView == null) {
            LogUtils.e(TAG, "动画不能应用于为NULL的View");
            return;
        }
        ViewPropertyAnimator animator = cacheMap.get(targetView);
        if (animator != null) {
            // Removing the entry after the cancel makes the next rotationForever call build a
            // fresh animator and listener.
            animator.cancel();
            cacheMap.remove(targetView);
        }
    }

    /**
     * cancel the animation for given view
     */
    public static void cancel(View targetView) {
        if (targetView == null) {
            return;
        }
        ViewPropertyAnimator animator =
                cacheMap.get(targetView);
        if (animator != null) {
            animator.cancel();

        }
        // The entry is removed even when no animator was cached, which has no effect for a missing
        // key.
        cacheMap.remove(targetView);
    }

}
