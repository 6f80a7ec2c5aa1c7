/*
 * Asks whether to watch a video and save it locally. Both the cancel and confirm buttons only
 * dismiss the dialog.
 */
package app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.jf.camera.understand.R
import common.ext.click

class SaveVideoDialog protected constructor() : BaseDialog(null) {
    override fun getContentViewId(): Int = R.layout.dialog_save_video

    /**
     * Returns 0.9 as its width scale, above the 0.8 that the other dialogs here return.
     */
    override fun setWidthScale(): Float = 0.9f

    override fun init() {
        // The question text is set in code, so it replaces whatever the layout defines for this
        // view.
        findViewById<TextView>(R.id.dialog_puzzle_content).text = "是否观看视频保存至本地？"
        findViewById<TextView>(R.id.dialog_puzzle_cancel).click {
            dismiss()
        }
        findViewById<TextView>(R.id.dialog_puzzle_sure).click {
            dismiss()
        }
    }

    val activity: Activity?
        get() = null

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }


}
