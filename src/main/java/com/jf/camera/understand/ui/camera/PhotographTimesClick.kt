/*
 * Cycles the burst count 1 → 5 → 10 → 1 on each press. Each step updates the burst icon, the tip
 * row and its text to match. Only the 5 and 10 steps call initCountDownTimerListener, after
 * storing the new count. Any other value matches no branch, so nothing changes.
 */
package com.jf.camera.understand.ui.camera

import android.view.View
import com.jf.camera.understand.R

/**
 * 连拍次数点击
 */
class PhotographTimesClick(private val activity: DMHomeCameraActivity) : () -> Unit {

    override fun invoke() {
        // The branch is chosen from the current count alone, so the next state depends only on it.
        when (activity.photographTimes) {
            1 -> {
                // The count is stored before initCountDownTimerListener is called.
                activity.photographTimes = 5
                activity.initCountDownTimerListener()
                val drawable =
                    activity.resources.getDrawable(R.mipmap.ic_continuous_5, null)
                // Bounds are required for setCompoundDrawables to draw the icon.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                activity.findViewById<android.widget.TextView>(R.id.home_camera_image_continuous)
                    .setCompoundDrawables(null, drawable, null, null)
                // The tip row is shown only in burst modes; the 10 branch hides it again.
                activity.findViewById<android.widget.LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
                activity.findViewById<android.widget.TextView>(R.id.home_camera_tip_continuous_model).text = "5张连拍模式"
            }
            5 -> {
                activity.photographTimes = 10
                activity.initCountDownTimerListener()
                val drawable2 =
                    activity.resources.getDrawable(R.mipmap.ic_continuous_10, null)
                drawable2.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
                activity.findViewById<android.widget.TextView>(R.id.home_camera_image_continuous)
                    .setCompoundDrawables(null, drawable2, null, null)
                activity.findViewById<android.widget.LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
                activity.findViewById<android.widget.TextView>(R.id.home_camera_tip_continuous_model).text = "10张连拍模式"
            }
            // Back to single shot: no timer listener setup, and the tip is hidden and cleared.
            10 -> {
                activity.photographTimes = 1
                val drawable3 =
                    activity.resources.getDrawable(R.mipmap.ic_continuous_1, null)
                drawable3.setBounds(0, 0, drawable3.minimumWidth, drawable3.minimumHeight)
                activity.findViewById<android.widget.TextView>(R.id.home_camera_image_continuous)
                    .setCompoundDrawables(null, drawable3, null, null)
                activity.findViewById<android.widget.LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                activity.findViewById<android.widget.TextView>(R.id.home_camera_tip_continuous_model).text = ""
            }
        }
    }
}
