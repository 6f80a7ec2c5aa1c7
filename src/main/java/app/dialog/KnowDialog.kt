/*
 * Informational dialog that only closes itself. Both the bt_konw button and the iv_close image
 * call a handler that dismisses it, with no listener and no result.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.jf.camera.understand.R

class KnowDialog(context: Context) : BaseDialog(context) {
    private val layoutId: Int = R.layout.dialog_know

    override fun getContentViewId(): Int {
        return layoutId
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {
        findViewById<Button>(R.id.bt_konw).setOnClickListener {
            onKnowClick(it)
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onCloseClick(it)
        }
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    /**
     * onKnowClick and onCloseClick behave identically and ignore their View, so either one can be
     * called directly to close the dialog.
     */
    fun onKnowClick(view: View) {
        dismiss()
    }

    fun onCloseClick(view: View) {
        dismiss()
    }

}
