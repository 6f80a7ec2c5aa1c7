/*
 * Collects feedback text and an optional contact, hands them to the view model, and turns the view
 * model's reply into a toast before closing. Nothing is sent while the trimmed text is empty. The
 * reply arrives through the view model's updateDialog LiveData, which is observed for this
 * screen's lifecycle.
 */
package com.jf.camera.understand.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.utils.AppUtils
import com.base.common.util.helper.NotchAdapter
import com.jf.camera.understand.R
import com.jf.camera.understand.bean.DMFeedback
import com.jf.camera.understand.model.DMFeedbackViewModel
import com.jf.camera.understand.ui.base.BaseDMVMActivity
import common.ext.click
import org.koin.androidx.viewmodel.ext.android.getViewModel

/** Sends the user's feedback to the backend, then toasts the backend's reply and closes. */
class DMFeedbackActivity : BaseDMVMActivity<DMFeedbackViewModel>() {
    override fun setLayoutId(): Int = R.layout.dm_activity_feedback

    override fun initVM(): DMFeedbackViewModel? = getViewModel()

    override fun initV(savedInstanceState: Bundle?) {
        NotchAdapter.adapt(this, findViewById(R.id.rl_top))
        NotchAdapter.setTransparentStatusBar(this)
        findViewById<View>(R.id.iv_back).click { finish() }
        // Both fields are trimmed, so whitespace-only text counts as empty; the contact is sent as
        // it is, even when empty.
        findViewById<View>(R.id.bt_send).click {
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
            if (content.isEmpty()) {
                AppUtils.showToast("请输入反馈内容")
            } else {
                mViewModel!!.feedback(DMFeedback(content, findViewById<EditText>(R.id.et_contact).text.toString().trim()))
            }
        }
    }

    override fun initD() {}

    override fun startObserve() {
        // Every reply value both toasts and finishes, so the first reply ends the screen.
        mViewModel?.updateDialog?.observe(this) { reply ->
            AppUtils.showToast(reply)
            finish()
        }
    }
}
