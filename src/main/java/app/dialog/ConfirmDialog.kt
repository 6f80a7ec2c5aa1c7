/*
 * Two-button confirmation dialog. bt_quit calls the optional OnSureListener and then dismisses,
 * while bt_cancle only dismisses.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.TextView
import com.jf.camera.understand.R

class ConfirmDialog(context: Context) : BaseDialog(context) {
    override fun getContentViewId(): Int {
        return layoutId
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    private val layoutId: Int = R.layout.dialog_confirm

    /**
     * Clicks are routed through the public onSureClick and onCancelClick, so callers can trigger
     * the same behavior directly. The View argument is never used.
     */
    override fun init() {
        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            onSureClick(it)
        }
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            onCancelClick(it)
        }
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    fun onSureClick(view: View) {
        listener?.sure()
        dismiss()
    }

    fun onCancelClick(view: View) {
        dismiss()
    }

    interface OnSureListener {
        fun sure()
    }

    /**
     * When this is left null, a sure tap just closes the dialog.
     */
    var listener: OnSureListener? = null

}
