/*
 * Drives the home camera screen under Robolectric on a fixed screen size and checks saved pictures
 * through the media-scanner broadcasts the app sends. launch grants the camera permission before
 * building the screen. Each click helper idles afterwards, and shoot waits for one new broadcast,
 * so every test reads results only after the screen has handled the input.
 */
package com.jf.camera.understand

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView
import com.jf.camera.understand.ui.camera.DMChoosePictureActivity
import com.jf.camera.understand.ui.camera.DMHomeCameraActivity
import com.jf.camera.understand.ui.edit.DMPhotoEditBaseActivity
import com.jf.camera.understand.ui.mine.DMSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@Config(qualifiers = "w360dp-h720dp-mdpi")
class HomeCameraTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun launch(): DMHomeCameraActivity {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        return Robolectric.buildActivity(DMHomeCameraActivity::class.java).setup().get().also { idle() }
    }

    private fun DMHomeCameraActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    private fun DMHomeCameraActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Paths come in send order, so the last entry is the newest picture and the count is how many
     * pictures were saved.
     */
    private fun saved() = shadowOf(app).broadcastIntents
        .filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }.map { it.data!!.path!! }

    private fun decode(path: String, opts: BitmapFactory.Options? = null) =
        File(path).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size, opts) }

    /** Presses the shutter in single mode and returns the saved picture. */
    private fun DMHomeCameraActivity.shoot(): String {
        val before = saved().size
        click(R.id.home_camera_shutter)
        waitUntil { saved().size > before }
        return saved().last()
    }

    @Test
    fun burstOfFiveSavesFivePicturesAfterTheCountdown() {
        // The first press of the burst button selects five shots, as the mode-cycle test below
        // checks.
        val a = launch()
        a.click(R.id.home_camera_image_continuous)
        a.click(R.id.home_camera_shutter)
        // Nothing is saved in the first 2.9 s after the shutter; five distinct, decodable files
        // appear within 6 s more.
        idleFor(2900)
        assertEquals(0, saved().size)
        idleFor(6000)
        waitUntil { saved().size == 5 }
        assertEquals(5, saved().distinct().count { decode(it) != null })
    }

    @Test
    fun proportionCyclesPreviewAndPictureSize() {
        val a = launch()
        val w = a.getScreenWidth()
        // Heights follow 4:3, 1:1, 16:9 and full screen, then wrap back to 4:3. With a 360 px
        // width, the first three are 480, 360 and 640.
        for (h in listOf(w * 4 / 3, w, w * 16 / 9, a.getScreenHeight(), w * 4 / 3)) {
            assertEquals(h, a.findViewById<View>(R.id.home_camera_previewView).layoutParams.height)
            val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            decode(a.shoot(), size)
            // Each shot is saved at exactly the preview's width and height.
            assertEquals(w to h, size.outWidth to size.outHeight)
            a.click(R.id.home_camera_image_proportion)
        }
    }

    @Test
    fun burstModeCyclesWithItsTip() {
        val a = launch()
        val tip = a.findViewById<TextView>(R.id.home_camera_tip_continuous_model)
        // Presses cycle through 5, 10 and back to 1; single mode has an empty, hidden tip.
        for ((times, text) in listOf(5 to "5张连拍模式", 10 to "10张连拍模式", 1 to "")) {
            a.click(R.id.home_camera_image_continuous)
            assertEquals(times, a.photographTimes)
            assertEquals(text, tip.text.toString())
            assertEquals(times != 1, a.shown(R.id.home_camera_tip_continuous))
        }
    }

    @Test
    fun puzzleModeTogglesAndPalacesOpenThePicker() {
        val a = launch()
        // Burst is chosen first so the test shows that entering puzzle mode resets the shot count
        // to 1 along with setting type 1.
        a.click(R.id.home_camera_image_continuous)
        a.click(R.id.home_camera_image_jigsaw)
        assertEquals(1 to 1, a.photographType to a.photographTimes)
        assertEquals(listOf(false, false, true, true), listOf(R.id.home_camera_image_continuous,
            R.id.home_camera_preview_all, R.id.home_camera_image_palaces, R.id.home_camera_jigsaw_return).map { a.shown(it) })
        // In puzzle mode the palaces button starts the picture picker.
        a.click(R.id.home_camera_image_palaces)
        assertEquals(DMChoosePictureActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.click(R.id.home_camera_jigsaw_return)
        assertEquals(0, a.photographType)
        assertEquals(listOf(true, true, false, false), listOf(R.id.home_camera_image_continuous,
            R.id.home_camera_preview_all, R.id.home_camera_image_palaces, R.id.home_camera_jigsaw_return).map { a.shown(it) })
    }

    @Test
    fun settingsOpensTheSettingsScreen() {
        val a = launch()
        a.click(R.id.home_camera_settings)
        assertEquals(DMSettingActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun switchingLensChangesThePictureColour() {
        val a = launch()
        // Pixel (5, 5) samples the picture colour, which the test expects to differ between
        // lenses.
        val back = decode(a.shoot()).getPixel(5, 5)
        a.click(R.id.home_camera_switch)
        val front = decode(a.shoot()).getPixel(5, 5)
        // Switching twice must bring back the back lens colour.
        a.click(R.id.home_camera_switch)
        assertNotEquals(back, front)
        assertEquals(back, decode(a.shoot()).getPixel(5, 5))
    }

    @Test
    fun entriesNeedAPhotoAndPassItsPath() {
        val a = launch()
        // Without a taken photo, the cartoon entry toasts and starts nothing.
        a.click(R.id.home_camera_cartoon)
        assertEquals("请先拍一张照片", lastToast())
        assertNull(shadowOf(a).nextStartedActivity)
        val path = a.shoot()
        a.click(R.id.home_camera_sticker)
        val started = shadowOf(a).nextStartedActivity
        assertEquals(DMPhotoEditBaseActivity::class.java.name, started.component!!.className)
        // The sticker entry passes the newest saved path and edit type 2.
        assertEquals(path to 2, started.getStringExtra("imageUri") to started.getIntExtra("edit_type", 0))
    }
}
