/*
 * setTransparentStatusBar lets the layout draw under a clear status bar, and adapt pads a top view
 * down by the bar's height so the bar does not cover it.
 */
package com.base.common.util.helper

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/** Lays the screen under a transparent status bar and keeps the top bar below it. */
object NotchAdapter {
    fun adapt(activity: Activity, topView: View?) {
        val res = activity.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // Uses the platform dimension; when it is absent the padding stays unchanged.
        val height = if (id > 0) res.getDimensionPixelSize(id) else 0
        // Adds to the existing top padding, so each call adds the height again.
        topView?.apply { setPadding(paddingLeft, paddingTop + height, paddingRight, paddingBottom) }
    }

    fun setTransparentStatusBar(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }
}
