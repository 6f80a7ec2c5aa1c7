package com.jf.camera.understand.ui.webview

import android.content.Context
import android.content.Intent

/** Opens the bundled page of a key (assets/<key>.html) in the web screen under the given title. */
object DMH5Helper {
    /** [type] is the callers' page kind; every kind shows its page the same way. */
    fun showWeb(context: Context, key: String, title: String, type: Int = 0) {
        context.startActivity(Intent(context, DMWebActivity::class.java).putExtra("key", key).putExtra("title", title))
    }
}
