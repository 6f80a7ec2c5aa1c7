/*
 * Shows a photo with a sticker overlay, lets the user add stickers from a horizontal picker and
 * saves the combined image to storage. initV reads the "edit_type" and "imageUri" extras, and only
 * edit_type 2 sets up the sticker view, the picker and its list. A picker tap may record the
 * sticker, then passes addSticker to AppUtils.runWithAd. The save button also goes through
 * runWithAd to save, which takes the cropped bitmap from the sticker view, writes it to a file,
 * asks the media scanner to index it and closes the screen.
 */
package com.jf.camera.understand.ui.edit

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding.view.RxView
import com.jf.camera.understand.R
import com.jf.camera.understand.ui.base.BaseDMActivity

import java.util.concurrent.TimeUnit

import com.base.common.util.helper.ImageFileUtils
import com.base.common.util.helper.NotchAdapter
import com.base.common.util.helper.ClickEventSubscriber

import app.utils.AppUtils

class DMPhotoEditBaseActivity: BaseDMActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_photo_edit
    }

    /**
     * Defaults to 2. Only value 2 builds the sticker UI and makes save do anything, so any other
     * value leaves a screen where save has no effect.
     */
    var edit_type = 2
    var iamgeUris: String = ""
    /**
     * This list order is the order shown in the picker, because the adapter gets this list through
     * setNewInstance.
     */
    var stickerDatas: MutableList<Int> = arrayListOf(
        R.mipmap.sticker_19, R.mipmap.sticker_20, R.mipmap.sticker_21, R.mipmap.sticker_22, R.mipmap.sticker_23,
        R.mipmap.sticker_14, R.mipmap.sticker_15, R.mipmap.sticker_16, R.mipmap.sticker_17, R.mipmap.sticker_18,
        R.mipmap.sticker_32, R.mipmap.sticker_33, R.mipmap.sticker_34, R.mipmap.sticker_2, R.mipmap.sticker_11,
        R.mipmap.sticker_26, R.mipmap.sticker_1, R.mipmap.sticker_13, R.mipmap.sticker_25, R.mipmap.sticker_28,
        R.mipmap.sticker_30, R.mipmap.sticker_31, R.mipmap.sticker_7, R.mipmap.sticker_8, R.mipmap.sticker_9,
        R.mipmap.sticker_10, R.mipmap.sticker_3, R.mipmap.sticker_4, R.mipmap.sticker_5, R.mipmap.sticker_6
    )

    @SuppressLint("CheckResult")
    override fun initV(savedInstanceState: Bundle?) {
        NotchAdapter.adapt(this, findViewById<RelativeLayout>(R.id.rl_top));
        NotchAdapter.setTransparentStatusBar(this)

        edit_type = intent.getIntExtra("edit_type",2)
        // The !! throws a NullPointerException if the starting intent has no "imageUri" extra.
        iamgeUris = intent.getStringExtra("imageUri")!!

        val onEvent = object : ClickEventSubscriber.OnEventClick() {
            override fun onEventClick() {
                AppUtils.runWithAd(this@DMPhotoEditBaseActivity){
                    save()
                }
            }
        }
        // ignore repeated taps within 2 seconds
        RxView.clicks(findViewById<TextView>(R.id.tv_save))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { ClickEventSubscriber.dispatchClick(onEvent, it) }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        if(edit_type == 2){
            findViewById<DMStickerView>(R.id.sticker_view).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.tv_title)).setText("贴纸")

            // The assignment is posted to the view's message queue, so it runs after initV returns
            // and the view is attached.
            findViewById<DMStickerView>(R.id.sticker_view).post{
                findViewById<DMStickerView>(R.id.sticker_view).imgUris = iamgeUris
            }

            val linearLayoutManager = LinearLayoutManager(this)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            findViewById<RecyclerView>(R.id.recycler_view2).layoutManager = linearLayoutManager
            val photoListItemAdapter = DMStickerSelectAdapter()
            findViewById<RecyclerView>(R.id.recycler_view2).adapter = photoListItemAdapter
            photoListItemAdapter.setOnItemClickListener { adapter, view1, position ->
                val resId = adapter.data[position] as Int
                // Only stickers 7 to 10 get a recorded click and a saved state before they are
                // added. Every other resource goes straight to runWithAd.
                when (resId) {
                    R.mipmap.sticker_7 -> {
                        AppUtils.recordStickerClick("sticker_7")
                        AppUtils.saveStickerState("sticker_7", true)
                    }
                    R.mipmap.sticker_8 -> {
                        AppUtils.recordStickerClick("sticker_8")
                        AppUtils.saveStickerState("sticker_8", true)
                    }
                    R.mipmap.sticker_9 -> {
                        AppUtils.recordStickerClick("sticker_9")
                        AppUtils.saveStickerState("sticker_9", true)
                    }
                    R.mipmap.sticker_10 -> {
                        AppUtils.recordStickerClick("sticker_10")
                        AppUtils.saveStickerState("sticker_10", true)
                    }
                }
                // Inside this lambda, this is the activity, because the lambda has no receiver of
                // its own.
                AppUtils.runWithAd(this) {
                    addSticker(resId)
                }
            }
            photoListItemAdapter.setNewInstance(stickerDatas)
        }
    }

    fun addSticker(resId: Int) {
        // A false result from addResouceId means the sticker was not added, so the limit toast is
        // shown instead.
        if(!findViewById<DMStickerView>(R.id.sticker_view).addResouceId(resId)){
            AppUtils.showToast("最多添加10张贴图")
        }
    }

    fun save(){
        if(edit_type == 2){
            // A null bitmap skips saving, shows the failure toast and keeps the activity open.
            val cropBitmap = findViewById<DMStickerView>(R.id.sticker_view).cropBitmap
            cropBitmap?.let {
                saveBitmapAlbum(it)
                // The bitmap is recycled only after it has been written. The sticker view is then
                // released before finish, so neither may be drawn again.
                it.recycle()
                findViewById<DMStickerView>(R.id.sticker_view).recycle()
                AppUtils.showToast("保存成功")
                finish()
            }?: let {
                AppUtils.showToast("保存失败了")
            }
        }
    }

    private fun saveBitmapAlbum(bmp: Bitmap) {
        val path = ImageFileUtils.saveBitmap(bmp, this)
        try {
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Left empty, since all setup happens in initV.
     */
    override fun initD() {

    }
}
