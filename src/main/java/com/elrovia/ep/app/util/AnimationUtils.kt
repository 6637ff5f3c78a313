/*
 * Animates views by growing or shrinking their layout height, and spins an ImageView about its
 * centre. animateOpen and animateClose both use createDropAnimator, which writes each animated
 * integer into the view's layout params height, so the view keeps a fixed pixel height once the
 * animator stops.
 */
package com.elrovia.ep.app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView

object AnimationUtils {
    fun animateOpen(v: View,vHegiht :Int) {
        v.setVisibility(View.VISIBLE)
        val with: ValueAnimator = createDropAnimator(v, 0, vHegiht)
         with.start()
    }

    fun animateClose(v: View) {
        v.setVisibility(View.GONE)
        val with: ValueAnimator = createDropAnimator(v, v.getHeight(), 0)
        with.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                v.setVisibility(View.GONE)
            }
        })
        with.start()
    }

    fun animationIv(mIv: ImageView, from: Float, to: Float) {
        val animation = RotateAnimation(
            from, to,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        // fillAfter holds the ImageView at the final angle after the 100 ms rotation instead of
        // letting it snap back.
        animation.fillAfter = true
        animation.duration = 100
        mIv.startAnimation(animation)
    }

   fun createDropAnimator(v: View, start: Int, end: Int): ValueAnimator {
        val animator = ValueAnimator.ofInt(start, end)
        animator.addUpdateListener { arg ->
            val value = arg.animatedValue as Int
            val layoutParams = v.layoutParams
            // Reassigning layoutParams makes the view request a new layout, so each frame's height
            // takes effect.
            layoutParams.height = value
            v.layoutParams = layoutParams
        }
        return animator
    }
}
