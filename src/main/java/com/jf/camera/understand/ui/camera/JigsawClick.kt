/*
 * Toggles jigsaw mode on the camera activity and rebuilds the matching controls. Each press flips
 * isJigsawed and forces single-shot capture, clearing the burst tip. It then sets photographType
 * to 1, shows the jigsaw-on icon, hides the burst button and the screen shutter area, and shows
 * the palaces icon and return button. Turning jigsaw off reverses all of that with photographType
 * 0. It ends with initCameraView, so the view reflects the new state.
 */
package com.jf.camera.understand.ui.camera

import android.view.View
import com.jf.camera.understand.R

/**
 * 拼图点击
 */
class JigsawClick(private val activity: DMHomeCameraActivity) : () -> Unit {

    override fun invoke() {
        // Flip first, because the branch below reads the new value.
        activity.isJigsawed = !activity.isJigsawed
        // Jigsaw always drops back to one shot, so the burst icon and tip are reset to match, as
        // in the 10-to-1 step of PhotographTimesClick.
        activity.photographTimes = 1
        val drawable =
            activity.resources.getDrawable(R.mipmap.ic_continuous_1, null)
        // setCompoundDrawables draws using the drawable's own bounds, so they must be set to its
        // minimum size or the icon would not show.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        activity.findViewById<android.widget.TextView>(R.id.home_camera_image_continuous)
            .setCompoundDrawables(null, drawable, null, null)
        activity.findViewById<android.widget.LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
        activity.findViewById<android.widget.TextView>(R.id.home_camera_tip_continuous_model).text =

            ""
        if (activity.isJigsawed) {
            // 开启拼图,开启宫格
            activity.photographType = 1
            val drawable2 =
                activity.resources.getDrawable(R.mipmap.ic_jigsaw_on, null)
            drawable2.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
            activity.findViewById<android.widget.TextView>(R.id.home_camera_image_jigsaw)
                .setCompoundDrawables(null, drawable2, null, null)
            // 隐藏连拍模式
            activity.findViewById<android.widget.TextView>(R.id.home_camera_image_continuous).visibility = View.GONE
            // 显示宫格图标
            val drawablePalace =
                activity.resources.getDrawable(R.mipmap.ic_palaces, null)
            drawablePalace.setBounds(0, 0, drawablePalace.minimumWidth, drawablePalace.minimumHeight)
            activity.findViewById<android.widget.TextView>(R.id.home_camera_image_palaces)
                .setCompoundDrawables(null, drawablePalace, null, null)
            activity.findViewById<android.widget.TextView>(R.id.home_camera_image_palaces).visibility = View.VISIBLE
            // 隐藏屏幕快门
            activity.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.home_camera_preview_all).visibility = View.GONE
            activity.findViewById<android.widget.ImageView>(R.id.home_camera_jigsaw_return).visibility = View.VISIBLE
        } else {
            // 关闭拼图，关闭宫格
            activity.photographType = 0
            val drawablePalace =
                activity.resources.getDrawable(R.mipmap.ic_palaces, null)
            drawablePalace.setBounds(0, 0, drawablePalace.minimumWidth, drawablePalace.minimumHeight)
            // The jigsaw button reuses the palaces icon as its off image.
            activity.findViewById<android.widget.TextView>(R.id.home_camera_image_jigsaw)
                .setCompoundDrawables(null, drawablePalace, null, null)
            // 显示连拍模式
            activity.findViewById<android.widget.TextView>(R.id.home_camera_image_continuous).visibility = View.VISIBLE
            // 隐藏宫格图标
            activity.findViewById<android.widget.TextView>(R.id.home_camera_image_palaces).visibility = View.GONE
            // 显示屏幕快门
            activity.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.home_camera_preview_all).visibility = View.VISIBLE
            activity.findViewById<android.widget.ImageView>(R.id.home_camera_jigsaw_return).visibility = View.GONE
        }
        // Called last, after photographType and the view visibilities are set.
        activity.initCameraView()
    }
}
