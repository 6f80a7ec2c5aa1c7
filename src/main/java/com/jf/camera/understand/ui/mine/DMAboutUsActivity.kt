/*
 * Shows an about screen with a fixed title and the app's version, and closes it from the back
 * icon. The base activity supplies the layout id and calls both init hooks.
 */
package com.jf.camera.understand.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jf.camera.understand.R
import com.jf.camera.understand.ui.base.BaseDMActivity

import com.base.common.util.helper.NotchAdapter

import app.utils.AppUtils

class DMAboutUsActivity : BaseDMActivity() {
    override fun initD() {
        // Hands the top bar to NotchAdapter, then makes the status bar transparent.
        NotchAdapter.adapt(this, findViewById<RelativeLayout>(R.id.rl_top))
        NotchAdapter.setTransparentStatusBar(this)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // The version name gets a "V" prefix, so "1.2.0" displays as "V1.2.0".
        findViewById<TextView>(R.id.tv_version).text = "V${AppUtils.getVersionName()}"
    }

    // Layout resource of the about screen
    override fun setLayoutId(): Int = R.layout.activity_about_us

    override fun initV(savedInstanceState: Bundle?) {
        // The back icon only finishes this activity.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
