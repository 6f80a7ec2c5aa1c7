/*
 * Shows an account-cancellation prompt whose title, button label and warning text depend on the
 * constructor's type, and reports a confirm tap to an optional listener. All of this is wired in
 * init, which looks up views by id, so those ids must exist in the layout returned by
 * getContentViewId.
 */
package app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView
import com.jf.camera.understand.R
import common.ext.click

class CancelAccountDialog(context: Context, private val type:Int) : BaseDialog(context) {
    override fun getContentViewId(): Int {
        return R.layout.dialog_cancel_account
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {
        // Type 1 selects the final-confirmation wording. Any other value, including 0 or
        // negatives, falls to the general warning branch.
        if(type==1){
            findViewById<TextView>(R.id.tv_sure).text="确定"
            findViewById<TextView>(R.id.tv_title).text="确认注销"
            findViewById<TextView>(R.id.tv_content).text=Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
        }else{
            findViewById<TextView>(R.id.tv_sure).text="注销"
            findViewById<TextView>(R.id.tv_title).text="注销提示"
            findViewById<TextView>(R.id.tv_content).text=Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")

        }
        findViewById<TextView>(R.id.tv_sure).click {
            // The listener runs before dismiss, while the dialog is still showing. With no
            // listener set, the tap only closes it.
            listener?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    var listener:OnAgreeListener?=null

    interface OnAgreeListener{
        fun onClickAgree()
    }
}
