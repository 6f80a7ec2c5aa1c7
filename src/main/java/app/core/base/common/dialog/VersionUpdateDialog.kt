/*
 * Fills the shared cancel-account layout with the version, the release text and an update button
 * that opens downloadUrl with an ACTION_VIEW intent. When mustUpdate is true, back and outside
 * taps cannot cancel the dialog and the cancel button is hidden.
 */
package app.core.base.common.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.dialog.BaseDialog
import com.jf.camera.understand.R
import common.ext.click

/** Offers a newer version; the update button opens the download page. A required update cannot be dismissed. */
class VersionUpdateDialog(
    context: Context,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : BaseDialog(context) {
    override fun getContentViewId(): Int = R.layout.dialog_cancel_account

    override fun init() {
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.tv_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_content).text = versionBody
        findViewById<TextView>(R.id.tv_sure).text = "立即更新"
        findViewById<TextView>(R.id.tv_sure).click {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            // A forced update keeps the dialog open after the download page opens, so the user can
            // only update.
            if (!mustUpdate) dismiss()
        }
        val cancel = findViewById<TextView>(R.id.tv_cancel)
        cancel.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        cancel.click { dismiss() }
    }
}
