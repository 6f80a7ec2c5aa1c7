/*
 * Checks the picture-service screens end to end: cartoon styles, hair styles behind membership,
 * and picture-to-video. launch writes a 64x48 PNG of one colour to the cache and opens the screen
 * on its absolute path, with type 1 and the agreement flag already set. Results are compared by
 * the colour near the top of each picture. Saved files are found through the last media-scanner
 * broadcast.
 */
package com.jf.camera.understand

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import app.core.base.common.util.SpUtils
import app.dialog.KnowDialog
import app.utils.AppUtils
import com.base.common.util.helper.DataListStore
import com.jf.camera.understand.billing.BillingClient
import com.jf.camera.understand.ui.huoshan.page.DMBbfxActivity
import com.jf.camera.understand.ui.huoshan.page.DMHzpActivity
import com.jf.camera.understand.ui.huoshan.page.DMSRxmhPictureHcActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class HuoshanTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Resets the paid flag after each test so one test's membership does not carry into the next.
     */
    @After
    fun unpaid() = BillingClient.setPaidForTest(false)

    /** Opens the screen on a picture made here, with the agreement already accepted. */
    private fun <T : Activity> launch(type: Class<T>): T {
        SpUtils.get("app_config").prefs.edit().putBoolean("agreement_status", true).commit()
        val file = File(app.cacheDir, "source.png")
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFFC87828.toInt()) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(app, type).putExtra("type", 1).putExtra("imageUri", file.absolutePath)
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * For the 64x48 source this samples pixel (32, 4).
     */
    private fun Bitmap.top() = getPixel(width / 2, height / 10)

    /** The colour near the top of the picture the view shows. */
    private fun Activity.shown(id: Int) = (findViewById<ImageView>(id).drawable as? BitmapDrawable)?.bitmap?.top()

    private fun scanned() = shadowOf(app).broadcastIntents.last { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }.data!!.path!!

    @Test
    fun cartoonStyleShowsTheServicePictureOnceAndSaves() {
        val a = launch(DMSRxmhPictureHcActivity::class.java)
        a.click(R.id.rl_rmf)
        waitUntil { a.bitmap1 != null && a.shown(R.id.iv_picture) == a.bitmap1!!.top() }
        // The service picture must differ from the plain source colour, so the view is not just
        // showing the input.
        assertNotEquals(0xFFC87828.toInt(), a.bitmap1!!.top())
        a.click(R.id.rl_yutu)
        waitUntil { a.shown(R.id.iv_picture) != a.bitmap1!!.top() }
        Thread.sleep(2000) // the style tile takes one tap per 2 s
        a.click(R.id.rl_rmf)
        // Going back to a style already made shows no loading dialog; the test expects the first
        // result to be shown again without a new request.
        assertFalse(a.yjLoadingDialog!!.isShowing)
        waitUntil { a.shown(R.id.iv_picture) == a.bitmap1!!.top() }
        a.click(R.id.tv_save)
        assertEquals("保存完成", lastToast())
        assertTrue(a.isFinishing)
        // The saved file holds the same picture that was shown.
        assertEquals(a.bitmap1!!.top(), BitmapFactory.decodeFile(scanned()).top())
    }

    @Test
    fun failingServiceShowsKnowDialogAndSaveAsksToComposeAgain() {
        val a = launch(DMSRxmhPictureHcActivity::class.java)
        // Every string from the replacement context's resources is a local address, so the base
        // URL lookup through AppUtils.context points there and the request is expected to fail.
        AppUtils.context = object : ContextWrapper(app) {
            override fun getResources() = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
                override fun getString(id: Int) = "http://127.0.0.1:18732/down"
            }
        }
        a.click(R.id.rl_qtrmf)
        waitUntil { ShadowDialog.getLatestDialog() is KnowDialog }
        assertFalse(a.yjLoadingDialog!!.isShowing)
        a.click(R.id.tv_save)
        assertEquals("图像合成失败，请重新合成", lastToast())
        // A failed compose leaves nothing to save, so the screen stays open.
        assertFalse(a.isFinishing)
        a.finish()
        a.unLoading(false) // a failure that arrives after the screen closed
        // The late failure adds no second KnowDialog.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is KnowDialog })
    }

    @Test
    fun hairStyleNeedsMembershipAndSavedPictureLeadsTemplates() {
        val a = launch(DMBbfxActivity::class.java)
        // While unpaid, a hair tile toasts and opens no dialog, not even the loading one.
        a.click(R.id.rl_picture_bbfx_liuhai)
        assertEquals("开通会员后即可使用", lastToast())
        assertNull(ShadowDialog.getLatestDialog())
        BillingClient.setPaidForTest(true)
        a.click(R.id.rl_picture_bbfx_changfa)
        waitUntil { a.bitmap2 != null && a.shown(R.id.iv_picture_bbfx_picture) == a.bitmap2!!.top() }
        assertNotEquals(0xFFC87828.toInt(), a.bitmap2!!.top())
        a.click(R.id.tv_picture_bbfx_save)
        assertTrue(a.isFinishing)
        // The saved picture becomes the first entry of the templates list.
        assertEquals(scanned(), DataListStore.getInstance().getDataList<String>("templates")[0])
    }

    @Test
    fun videoPlaysTheStoredMp4AndSaveCopiesIt() {
        val a = launch(DMHzpActivity::class.java)
        val video = a.findViewById<VideoView>(R.id.sv_picture_hzp_video)
        // The video is requested when the screen opens, with no tap, and the MP4 download gets a
        // longer wait than the other steps.
        waitUntil(30000) { shadowOf(video).videoPath != null }
        val file = File(shadowOf(video).videoPath)
        assertEquals(app.cacheDir, file.parentFile)
        // Bytes 4 to 7 of an MP4 file hold the ftyp box type.
        assertEquals("ftyp", String(file.readBytes(), 4, 4))
        a.click(R.id.tv_picture_hzp_save)
        assertEquals("保存完成", lastToast())
        assertTrue(a.isFinishing)
        // Save copies the stored MP4 byte for byte.
        assertArrayEquals(file.readBytes(), File(scanned()).readBytes())
        a.unLoading(false) // a failure that arrives after the screen closed
        // After a success and close, a late failure shows no KnowDialog at all.
        assertFalse(ShadowDialog.getShownDialogs().any { it is KnowDialog })
    }
}
