/*
 * Explains how to re-enable a denied permission, choosing camera or storage wording from type, and
 * reports a tap on one button to an optional OnSureListener. The guidance text embeds the app
 * name, read from a string resource through the context field. Clicks go through onSureClick and
 * onCancelClick, so the listener fires before dismiss.
 */
package app.dialog

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.jf.camera.understand.R

class PermissionTipDialog(private val context: Context, private var type: Int) : BaseDialog(context) {
    private val layoutId: Int = R.layout.dialog_permission_tip

    override fun getContentViewId(): Int {
        return layoutId
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        // Type 1 gives camera text and type 2 gives storage text. Any other value leaves the
        // layout's own title and content unchanged.
        if (type == 1) {
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用相机"
            // context is declared non-null, so the safe calls here never short-circuit and the app
            // name is always inserted.
            findViewById<TextView>(R.id.permission_tip_wm_content).text = "在【设置】>【应用程序】>【" + context?.resources?.getString(com.umeng.umzid.R.string.app_name) + "】>【权限】>【相机】中启用照相机"
        } else if (type == 2) {
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用存储权限"
            findViewById<TextView>(R.id.permission_tip_wm_content).text = "在【设置】>【应用程序】>【" + context?.resources?.getString(com.umeng.umzid.R.string.app_name) + "】>【权限】>【存储】中启用照片存储权限"
        }

        // bt_cancle notifies the listener, bt_quit only closes the dialog
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            onSureClick(it)
        }
        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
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

    var listener: OnSureListener? = null

}
