/*
 * On each press, hands off to the activity's toggleCamera.
 */
package com.jf.camera.understand.ui.camera

class SwitchCameraClick(private val activity: DMHomeCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.toggleCamera()
    }

}
