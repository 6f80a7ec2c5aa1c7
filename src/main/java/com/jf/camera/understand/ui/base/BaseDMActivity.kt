/*
 * onCreate registers the activity in ActivityStack, sets the subclass layout, then calls initV and
 * initD in that order, and onDestroy unregisters it and closes any progress dialog. The
 * ProgressDialog is created on first use and reused afterwards.
 */
package com.jf.camera.understand.ui.base

import android.app.ProgressDialog
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.core.base.common.util.ActivityStack

abstract class BaseDMActivity : FragmentActivity() {
    private var progressDialog: ProgressDialog? = null

    abstract fun setLayoutId(): Int

    abstract fun initV(savedInstanceState: Bundle?)

    abstract fun initD()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets ActivityStack.finishAllActivities close this screen.
        ActivityStack.get().activities.add(this)
        setContentView(setLayoutId())
        initV(savedInstanceState)
        initD()
    }

    override fun onDestroy() {
        ActivityStack.get().activities.remove(this)
        // Dismissing here keeps the dialog from outliving its window.
        progressDialog?.dismiss()
        super.onDestroy()
    }

    fun showProgressDialog(resId: Int) {
        progressDialog = progressDialog ?: ProgressDialog(this)
        progressDialog!!.setMessage(getString(resId))
        progressDialog!!.show()
    }

    fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }
}
