package com.jf.camera.understand.ui.huoshan.dialog

import android.content.Context
import app.dialog.BaseDialog
import com.jf.camera.understand.R

/** A progress view shown while the picture service works. */
class DMLoadingDialog(context: Context) : BaseDialog(context) {
    override fun getContentViewId(): Int = R.layout.dialog_hs_loading

    override fun setWidthScale(): Float = 0.4f
}
