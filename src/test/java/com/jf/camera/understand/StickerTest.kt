/*
 * Exercises the sticker mode of the photo edit screen. launch() writes a 600 × 900 green JPEG to
 * the cache directory and opens DMPhotoEditBaseActivity with edit_type 2 and that path, or with a
 * given one. Stickers are added by tapping the first row of the sticker list and moved by raw
 * MotionEvents sent to the sticker view. saveAndRead() decodes the file named in the last
 * broadcast. The tests check the ten-sticker limit, where a dragged sticker lands in the saved
 * picture, deletion through the delete corner, and a failed save.
 */
package com.jf.camera.understand

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jf.camera.understand.ui.edit.DMPhotoEditBaseActivity
import com.jf.camera.understand.ui.edit.DMStickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

class StickerTest : AppTest() {
    private val pw = 600
    private val ph = 900

    private fun launch(path: String? = null): DMPhotoEditBaseActivity {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, "pic.jpg")
        val pic = Bitmap.createBitmap(pw, ph, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        file.outputStream().use { pic.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        val intent = Intent(app, DMPhotoEditBaseActivity::class.java)
            .putExtra("edit_type", 2).putExtra("imageUri", path ?: file.path)
        return Robolectric.buildActivity(DMPhotoEditBaseActivity::class.java, intent).setup().get().also { idle() }
    }

    private val DMPhotoEditBaseActivity.stickerView get() = findViewById<DMStickerView>(R.id.sticker_view)

    private fun DMPhotoEditBaseActivity.pickFirstSticker() {
        findViewById<RecyclerView>(R.id.recycler_view2).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
    }

    /**
     * Events go straight to the view, so x and y are in the view's own coordinates.
     */
    private fun touch(v: View, action: Int, x: Float, y: Float) = v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    /** Taps save and reads the file the media scanner was told about. */
    private fun DMPhotoEditBaseActivity.saveAndRead(): Bitmap? {
        findViewById<TextView>(R.id.tv_save).performClick()
        idle()
        // Gives null when no broadcast was sent or the file cannot be decoded.
        return shadowOf(application).broadcastIntents.lastOrNull()?.data?.path?.let { BitmapFactory.decodeFile(it) }
    }

    @Test
    fun stickerModeShowsStickersAndPlacesAtMostTen() {
        val a = launch()
        assertEquals(View.VISIBLE, a.stickerView.visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rl_bottom_2).visibility)
        assertEquals("贴纸", a.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(30, a.findViewById<RecyclerView>(R.id.recycler_view2).adapter!!.itemCount)
        // Ten picks show no toast; the eleventh shows the limit toast and the count stays at 10.
        repeat(10) { a.pickFirstSticker() }
        assertNull(lastToast())
        a.pickFirstSticker()
        assertEquals("最多添加10张贴图", lastToast())
        assertEquals(10, a.stickerView.stickers.size)
        // Only the newest sticker is selected.
        assertEquals(listOf(a.stickerView.stickers.last()), a.stickerView.stickers.filter { it.select == true })
    }

    @Test
    fun draggedStickerIsSavedWhereItWasDraggedAtPictureSize() {
        val a = launch()
        a.pickFirstSticker()
        val v = a.stickerView
        val cx = v.width / 2f
        val cy = v.height / 2f
        touch(v, MotionEvent.ACTION_DOWN, cx, cy)
        touch(v, MotionEvent.ACTION_MOVE, cx - 60, cy + 90)
        touch(v, MotionEvent.ACTION_UP, cx - 60, cy + 90)
        val out = a.saveAndRead()!!
        assertEquals(pw to ph, out.width to out.height)
        // The picture is fitted into the view at scale s and centred. For a 360 × 600 view, s =
        // min(0.6, 0.667) = 0.6, the picture fills 360 × 540 with a 30 px top margin, and view
        // point (180, 330) maps to picture pixel (300, 500).
        val s = minOf(v.width / pw.toFloat(), v.height / ph.toFloat())
        fun blueAt(x: Float, y: Float) =
            Color.blue(out.getPixel(((x - (v.width - pw * s) / 2) / s).toInt(), ((y - (v.height - ph * s) / 2) / s).toInt())) > 150
        // The green background has a blue channel near 0, so a value above 150 means sticker
        // pixels. The sticker must be at its dragged spot and no longer at the centre.
        assertTrue(blueAt(cx - 60, cy + 90))
        assertFalse(blueAt(cx, cy))
        assertEquals("保存成功", lastToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun deleteCornerRemovesTheSticker() {
        val a = launch()
        a.pickFirstSticker()
        // Pressing and releasing at the centre of the sticker's delete rectangle must remove it.
        val d = a.stickerView.stickers[0].deleteDst!!
        touch(a.stickerView, MotionEvent.ACTION_DOWN, d.exactCenterX(), d.exactCenterY())
        touch(a.stickerView, MotionEvent.ACTION_UP, d.exactCenterX(), d.exactCenterY())
        assertTrue(a.stickerView.stickers.isEmpty())
    }

    @Test
    fun saveWithoutPictureFailsAndStays() {
        // A path with no file makes the save fail: the toast appears and the screen stays open.
        val a = launch("/no/such/picture.jpg")
        assertNull(a.saveAndRead())
        assertEquals("保存失败了", lastToast())
        assertFalse(a.isFinishing)
    }
}
