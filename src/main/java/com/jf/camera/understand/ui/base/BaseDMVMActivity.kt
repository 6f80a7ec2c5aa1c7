/*
 * After the base onCreate, initVM fills mViewModel, then startObserve runs.
 */
package com.jf.camera.understand.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

abstract class BaseDMVMActivity<VM : ViewModel> : BaseDMActivity() {
    var mViewModel: VM? = null

    abstract fun initVM(): VM?

    abstract fun startObserve()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // So mViewModel is still null inside initV and initD.
        mViewModel = initVM()
        startObserve()
    }
}
