package com.jf.camera.understand.ui.huoshan

/** Answer of [DMHSUtils.loadHS]; called on a worker thread. */
interface DMHSCallBack {
    fun finish(result: String?)

    fun error()
}
