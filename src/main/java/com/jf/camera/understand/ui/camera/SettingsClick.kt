/*
 * Opens DMSettingActivity from the camera activity on each press, using an explicit Intent with
 * the activity as context.
 */
package com.jf.camera.understand.ui.camera

import android.content.Intent
import com.jf.camera.understand.ui.mine.DMSettingActivity

/**
 * 设置按钮点击
 */
class SettingsClick(private val activity: DMHomeCameraActivity) : () -> Unit {

    override fun invoke() {
        activity.startActivity(
            Intent(
                activity,
                DMSettingActivity::class.java
            )
        )
    }
}
