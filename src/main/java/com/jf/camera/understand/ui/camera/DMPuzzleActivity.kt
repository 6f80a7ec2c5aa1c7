/*
 * Builds one tall bitmap from the picture paths in the imageUriList extra and shows it. Saving
 * writes it to the public pictures folder through ImageFileUtils and then finishes with RESULT_OK.
 */
package com.jf.camera.understand.ui.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.utils.AppUtils.showToast
import com.base.common.util.helper.ImageFileUtils
import com.base.common.util.helper.NotchAdapter
import com.jf.camera.understand.R
import com.jf.camera.understand.ui.base.BaseDMActivity

/**
 * 拼图：选中的图片按选择顺序从上到下拼成一张
 */
class DMPuzzleActivity : BaseDMActivity() {

    var puzzleBitmap: Bitmap? = null

    override fun setLayoutId(): Int = R.layout.activity_puzzle

    override fun initV(savedInstanceState: Bundle?) {
        NotchAdapter.adapt(this, findViewById<RelativeLayout>(R.id.puzzle_top))
        NotchAdapter.setTransparentStatusBar(this)
        findViewById<TextView>(R.id.puzzle_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.puzzle_save).setOnClickListener { save() }
    }

    override fun initD() {
        // Paths that do not decode are dropped, and a missing extra counts as empty.
        val pictures = intent.getStringArrayListExtra("imageUriList").orEmpty().mapNotNull { BitmapFactory.decodeFile(it) }
        // When nothing decodes, puzzleBitmap stays null, so save only shows the failure toast.
        if (pictures.isEmpty()) return
        // Every picture is scaled to the narrowest width, so none is enlarged.
        val width = pictures.minOf { it.width }
        // Integer math keeps each aspect ratio: with 1080x1440 and 720x960 the width is 720, both
        // heights are 960, and the total is 1920.
        val heights = pictures.map { it.height * width / it.width }
        val puzzle = Bitmap.createBitmap(width, heights.sum(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(puzzle)
        // Filtering smooths the downscaled pictures.
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        var top = 0
        pictures.forEachIndexed { i, picture ->
            canvas.drawBitmap(picture, null, Rect(0, top, width, top + heights[i]), paint)
            top += heights[i]
            // Each source is freed once drawn, so only the puzzle stays in memory.
            picture.recycle()
        }
        puzzleBitmap = puzzle
        findViewById<ImageView>(R.id.puzzle_image).setImageBitmap(puzzle)
    }

    private fun save() {
        val savePath = ImageFileUtils.saveBitmap(puzzleBitmap, this) ?: return showToast("保存失败")
        // A file URI for the scanner, so the gallery lists the new picture.
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$savePath")))
        showToast("已保存到相册")
        // RESULT_OK tells the picker to close as well.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
