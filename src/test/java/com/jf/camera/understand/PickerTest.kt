/*
 * Exercises the gallery picker and the puzzle screen it leads to, using rows inserted into the
 * media provider as the gallery. Each picture is written as a 40-pixel-wide PNG, or as given
 * bytes, at the path the provider assigns. The agreement flag is set before every test. Taps go
 * through list helpers that lay the list out so the view holder exists, click, then idle, and
 * start waits out the button's throttle.
 */
package com.jf.camera.understand

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore.Images.Media
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.base.common.util.SpUtils
import app.dialog.PermissionTipDialog
import com.jf.camera.understand.ui.camera.DMChoosePictureActivity
import com.jf.camera.understand.ui.camera.DMPuzzleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

class PickerTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * pickerScreen grants both permissions before building, so the picker lists pictures without
     * asking.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    @Before
    fun gallery() {
        SpUtils.get("app_config").prefs.edit().putBoolean("agreement_status", true).commit()
    }

    /** Adds a gallery row through the system's media provider; the file at its path is not written yet. */
    private fun row(name: String): File {
        val row = app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(Media.DISPLAY_NAME, name)
            // The MIME type follows the extension: c.JPG gives image/jpeg and b.gif gives
            // image/gif.
            put(Media.MIME_TYPE, "image/" + name.substringAfter('.').lowercase().replace("jpg", "jpeg"))
        })!!
        // Reads the DATA column to learn the path the provider assigned to the row.
        return app.contentResolver.query(row, arrayOf(Media.DATA), null, null, null)!!.use { it.moveToFirst(); File(it.getString(0)) }
    }

    private fun pic(name: String, height: Int = 30, bytes: ByteArray? = null): String {
        val file = row(name)
        file.parentFile!!.mkdirs()
        // Every extension gets PNG content, so only the MIME type differs between names.
        file.outputStream().use { out ->
            bytes?.let { out.write(it) } ?: Bitmap.createBitmap(40, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        return file.path
    }

    private fun picker(): DMChoosePictureActivity = pickerScreen().get()

    private fun pickerScreen(): ActivityController<DMChoosePictureActivity> {
        shadowOf(app).grantPermissions(*storage)
        return Robolectric.buildActivity(DMChoosePictureActivity::class.java).setup()
    }

    private fun tap(list: RecyclerView, position: Int, id: Int) {
        layOut(list)
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
        idle()
    }

    private fun DMChoosePictureActivity.tapPicture(position: Int) = tap(findViewById(R.id.choose_picture_recycler_list), position, R.id.image)

    private fun DMChoosePictureActivity.start() {
        Thread.sleep(2100) // the start button takes one click per 2 s
        findViewById<View>(R.id.choose_picture_start_puzzle).performClick()
    }

    @Test
    fun listsExistingPicturesAndChecksThemWithTheStrip() {
        val a = pic("a.jpg")
        pic("b.gif")
        val c = pic("c.JPG")
        row("gone.png")
        val d = pic("d.bmp", bytes = "not a picture".toByteArray())
        val e = pic("e.png", height = 3001)
        val screen = pickerScreen()
        val picker = screen.get()
        val grid = picker.jigsawChoosePicAdapter!!
        // The grid lists the newest first and leaves out b.gif and gone.png, whose row has no
        // file.
        assertEquals(listOf(e, d, c, a), grid.data.map { it.url })
        val count = picker.findViewById<TextView>(R.id.choose_picture_selected_quantity)

        // e is 3001 pixels tall and d holds text, so each tap gets a refusal toast.
        picker.tapPicture(0)
        assertEquals("该图片过大，请选择其他图片", lastToast())
        picker.tapPicture(1)
        assertEquals("该图片显示错误，请选择其他图片", lastToast())
        picker.tapPicture(3)
        picker.tapPicture(2)
        // The strip lists picks in tap order: a at position 3 first, then c.
        assertEquals(listOf(a, c), picker.jigsawCheckedPicAdapter.data)
        assertEquals("2", count.text)
        // Tapping a checked picture again unchecks it and drops it from the strip.
        picker.tapPicture(3)
        assertEquals(false, grid.data[3].isChecked)
        assertEquals(listOf(c), picker.jigsawCheckedPicAdapter.data)

        // The strip's remove icon also unchecks the grid item and clears the selected list.
        tap(picker.findViewById(R.id.choose_picture_recycler_checked), 0, R.id.iv_can_choose)
        assertEquals(false, grid.data[2].isChecked)
        assertEquals(emptyList<String>(), picker.choosePicUrlList)
        assertEquals("0", count.text)

        // Coming back rescans the gallery: a kept pick stays checked, one whose file is gone leaves the grid.
        picker.tapPicture(3)
        picker.tapPicture(2)
        File(c).delete()
        screen.pause().stop().restart().start().resume()
        idle()
        assertEquals(listOf(true), grid.data.filter { it.url == a }.map { it.isChecked })
        // c has left the grid, so position 2 is now a. Tapping it unchecks a and leaves only c,
        // which stays selected even though its file is gone.
        picker.tapPicture(2)
        assertEquals(listOf(c), picker.choosePicUrlList)
        tap(picker.findViewById(R.id.choose_picture_recycler_checked), 0, R.id.iv_can_choose)
        assertEquals(emptyList<String>(), picker.choosePicUrlList)
    }

    @Test
    fun puzzlesTwoToSixPicturesAndClosesBothScreens() {
        // Heights run from 10 to 70. The grid lists the newest first, so position 0 is p7 and
        // position 6 is p1.
        val paths = (1..7).map { pic("p$it.png", height = 10 * it) }
        val picker = picker()
        picker.tapPicture(6)
        picker.start()
        assertEquals("请选择至少2张图片", lastToast())
        (5 downTo 0).forEach { picker.tapPicture(it) }
        picker.start()
        // Seven picks exceed the six-picture limit.
        assertEquals("图片不能超过6张", lastToast())
        (3 downTo 0).forEach { picker.tapPicture(it) }
        // Unchecking positions 3 to 0 drops p4 to p7, leaving p1, p2 and p3 in tap order.
        picker.start()

        waitUntil { shadowOf(picker).peekNextStartedActivityForResult() != null }
        val intent = shadowOf(picker).nextStartedActivityForResult.intent
        assertEquals(paths.take(3), intent.getStringArrayListExtra("imageUriList"))
        val puzzle = Robolectric.buildActivity(DMPuzzleActivity::class.java, intent).setup().get()
        puzzle.findViewById<View>(R.id.puzzle_save).performClick()
        val saved = shadowOf(app).broadcastIntents.single { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }.data!!.path
        // The saved puzzle is 60 pixels tall, the sum 10 + 20 + 30 of its pieces.
        assertEquals(60, BitmapFactory.decodeFile(saved).height)
        assertTrue(puzzle.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(puzzle).resultCode)
        // Delivering the puzzle's OK result to the picker closes the picker too.
        shadowOf(picker).receiveResult(intent, Activity.RESULT_OK, null)
        assertTrue(picker.isFinishing)
    }

    @Test
    fun deniedStorageShowsTheDialogThatAsksAgainOrOpensSettings() {
        // No permission is granted here, so the picker asks for storage on its own.
        val picker = Robolectric.buildActivity(DMChoosePictureActivity::class.java).setup().get()
        val shadow = shadowOf(picker)
        // Sets the rationale flag for both storage permissions first, then reports the pending
        // permission request as closed without a grant.
        fun deny(rationale: Boolean) {
            storage.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, rationale) }
            val asked = shadow.nextStartedActivity
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.action)
            shadow.receiveResult(asked, Activity.RESULT_CANCELED, null)
            idle()
        }
        deny(rationale = true)
        val dialog = ShadowDialog.getLatestDialog() as PermissionTipDialog
        assertEquals("无法使用存储权限", dialog.findViewById<TextView>(R.id.permission_tip_wm_title).text)
        // While the rationale can still be shown, this button asks again, and deny consumes that
        // request next.
        dialog.findViewById<View>(R.id.bt_cancle).performClick()
        deny(rationale = false) // the confirm asked again
        dialog.findViewById<View>(R.id.bt_cancle).performClick()
        // Once the rationale is off, the same button opens the app's details settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.nextStartedActivity.action)
    }
}
