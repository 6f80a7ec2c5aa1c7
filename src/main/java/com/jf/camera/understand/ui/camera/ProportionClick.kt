/*
 * Steps the camera preview size through aspect ratios on each press, keyed on how the current
 * cameraSize height compares with the screen width w. A height of num·w becomes a square w×w, and
 * a height of w becomes w by num2·w. A height of num2·w becomes full screen, and anything else
 * becomes w by num·w. Each step also sets the ratio icon and label colours. It then restarts the
 * camera if CAMERA permission is granted and calls initCameraView.
 */
package com.jf.camera.understand.ui.camera

import android.util.Size
import com.jf.camera.understand.R

/**
 * 比例点击
 */
class ProportionClick(private val activity: DMHomeCameraActivity) : () -> Unit {

    override fun invoke() {
        // Branches are tried in order, so if two targets truncate to the same integer, the first
        // one wins.
        when (activity.cameraSize.height) {
            (activity.num * activity.getScreenWidth()).toInt() -> {
                // Example: with w=1080, a height equal to (num·1080).toInt() gives a 1080×1080
                // size.
                activity.cameraSize = Size(activity.getScreenWidth(), activity.getScreenWidth())
                activity.findViewById<android.widget.ImageView>(R.id.home_camera_image_proportion)
                    .setImageResource(R.mipmap.ic_proportion_1_1)
                activity.findViewById<android.widget.TextView>(R.id.home_camera_image_Cropping)
                    .setTextColor(activity.resources.getColor(R.color.camera_text))
            }
            activity.getScreenWidth() -> {
                activity.cameraSize = Size(activity.getScreenWidth(), (activity.num2 * activity.getScreenWidth()).toInt())
                activity.findViewById<android.widget.ImageView>(R.id.home_camera_image_proportion)
                    .setImageResource(R.mipmap.ic_proportion_9_16)
                activity.findViewById<android.widget.TextView>(R.id.home_camera_image_Cropping)
                    .setTextColor(activity.resources.getColor(R.color.camera_text))
            }
            (activity.num2 * activity.getScreenWidth()).toInt() -> {
                // Only this step changes the special-effects label colour.
                activity.cameraSize = Size(activity.getScreenWidth(), activity.getScreenHeight())
                activity.findViewById<android.widget.ImageView>(R.id.home_camera_image_proportion)
                    .setImageResource(R.mipmap.ic_proportion_full)
                activity.findViewById<android.widget.TextView>(R.id.home_camera_image_Cropping)
                    .setTextColor(activity.resources.getColor(R.color.camera_text))
                activity.findViewById<android.widget.TextView>(R.id.home_camera_image_special_effects)
                    .setTextColor(activity.resources.getColor(R.color.camera_text_selected))
            }
            else -> {
                // Any other height, such as full screen, goes to w by (num·w).
                activity.cameraSize = Size(activity.getScreenWidth(), (activity.num * activity.getScreenWidth()).toInt())
                activity.findViewById<android.widget.ImageView>(R.id.home_camera_image_proportion)
                    .setImageResource(R.mipmap.ic_proportion_3_4)
                activity.findViewById<android.widget.TextView>(R.id.home_camera_image_Cropping)
                    .setTextColor(activity.resources.getColor(R.color.camera_text))
            }
        }
        // 已有相机权限时
        if (androidx.core.content.ContextCompat.checkSelfPermission(
                activity,
                android.Manifest.permission.CAMERA
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED){
            // 启动相机
            activity.startCamera()
        }
        // Runs whether or not the camera was restarted.
        activity.initCameraView()
    }
}
