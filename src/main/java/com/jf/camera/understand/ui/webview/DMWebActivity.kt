/*
 * Shows a bundled HTML page chosen by the "key" extra, with the "title" extra in the bar.
 * DMH5Helper puts both extras on the launching intent.
 */
package com.jf.camera.understand.ui.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.base.common.util.helper.NotchAdapter
import com.jf.camera.understand.R
import com.jf.camera.understand.ui.base.BaseDMActivity
import common.ext.click

/** Shows a bundled HTML page under a title bar. */
class DMWebActivity : BaseDMActivity() {
    override fun setLayoutId(): Int = R.layout.dm_activity_web

    override fun initV(savedInstanceState: Bundle?) {
        NotchAdapter.adapt(this, findViewById(R.id.rl_top))
        NotchAdapter.setTransparentStatusBar(this)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<View>(R.id.iv_back).click { finish() }
    }

    override fun initD() {
        findViewById<WebView>(R.id.web_view).loadUrl("file:///android_asset/${intent.getStringExtra("key")}.html")
    }
}
