/*
 * Routes clicks to an OnEventClick callback, either directly or through an RxView stream throttled
 * to one click per two-second window.
 */
package com.base.common.util.helper

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ClickEventSubscriber {
    abstract class OnEventClick {
        abstract fun onEventClick()
    }

    /**
     * The view argument is ignored.
     */
    fun dispatchClick(listener: OnEventClick, view: Any?) = listener.onEventClick()

    /** Takes the first click and ignores the others for 2 seconds. */
    fun throttleClick(view: View, listener: OnEventClick) {
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS).subscribe { listener.onEventClick() }
    }
}
