/*
 * Restarts an XML animation resource on a view. Any running animation is cleared before the fresh
 * one starts, and the Animation is returned to the caller.
 */
package com.asha.provider.utils

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

class Animator(private val context: Context) {
    fun loadAnimation(view: View, animResource: Int) : Animation{
        val animation = AnimationUtils.loadAnimation(context, animResource)
        animation.reset()
        view.clearAnimation()
        view.startAnimation(animation)
        return animation
    }
}
