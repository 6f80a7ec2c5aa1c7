/*
 * Takes photographTimes pictures, waiting one second before each, showing the preview again and
 * passing the zero-based shot index; a count of zero or less takes none.
 */
package com.jf.camera.understand.ui.camera

import android.view.View
import com.jf.camera.understand.R
import kotlinx.coroutines.delay

/**
 * 倒计时结束后，按连拍次数每隔1秒拍一张
 */
suspend fun DMHomeCameraActivity.countDownFinished() {
    val times = photographTimes
    var index = 0
    while (index < times) {
        delay(1000)
        findViewById<androidx.camera.view.PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
        takePictureAndSaveImage(index)
        index++
    }
}
