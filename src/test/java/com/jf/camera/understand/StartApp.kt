/*
 * Opens the launcher screen the way a start command would. It grants the camera permission, builds
 * DMHomeCameraActivity from the package's launch intent and idles the looper. It then draws the
 * whole decor view into an ARGB bitmap saved as target/home.png. Finally it walks the view tree
 * depth-first and prints every shown, non-empty TextView.
 */
package com.jf.camera.understand

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jf.camera.understand.ui.camera.DMHomeCameraActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The README's start command: opens the launcher screen, writes target/home.png and prints its texts. */
class StartApp : AppTest() {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val activity = Robolectric.buildActivity(DMHomeCameraActivity::class.java, launch).setup().get()
        idle()
        val root = activity.window.decorView
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${activity.javaClass.simpleName}, written to target/home.png")
        fun show(view: View) {
            if (view is TextView && view.isShown && view.text.isNotEmpty()) println("  " + view.text)
            if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
        show(root)
    }
}
