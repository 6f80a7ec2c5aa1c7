/*
 * Fills the shared cancel-account layout with revocation text and wires its two buttons: confirm
 * calls the listener given to setListener, if any, and then dismisses, while cancel only
 * dismisses.
 */
package app.core.base.common.dialog

import android.content.Context
import android.widget.TextView
import app.dialog.BaseDialog
import com.jf.camera.understand.R
import common.ext.click

/** Asks to revoke the user agreement; confirming notifies the listener, then closes. */
class DeleteUserDialog(context: Context) : BaseDialog(context) {
    /**
     * Stays null until setListener is called, so confirming then only closes the dialog.
     */
    private var listener: OnSureListener? = null

    override fun getContentViewId(): Int = R.layout.dialog_cancel_account

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = "撤销协议"
        findViewById<TextView>(R.id.tv_content).text = "撤销后将清除您在本应用的数据并退出应用，是否撤销？"
        findViewById<TextView>(R.id.tv_sure).text = "撤销"
        findViewById<TextView>(R.id.tv_sure).click {
            listener?.onClickSure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click { dismiss() }
    }

    fun setListener(listener: OnSureListener) {
        this.listener = listener
    }

    interface OnSureListener {
        fun onClickSure()
    }
}
