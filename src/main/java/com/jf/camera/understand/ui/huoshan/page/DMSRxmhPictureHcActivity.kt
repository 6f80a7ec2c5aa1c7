/*
 * Shows a source image passed in by URI and lets the user switch between the original and five
 * generated styles, then save the chosen one to storage. A style tap sets imageType, and
 * toCreateComicImage either shows that style's cached bitmap or calls loadRxml. loadRxml first
 * runs the source file through ImageTask, then sends its Base64 bytes to DMHSUtils.loadHS with a
 * style key; loadFinish decodes the Base64 reply into that style's bitmap field. imageType is the
 * shared state read by display, generation, result storage and saving, so it must be set before
 * any of those calls.
 */
package com.jf.camera.understand.ui.huoshan.page

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding.view.RxView
import com.jf.camera.understand.R
import com.jf.camera.understand.ui.base.BaseDMActivity
import com.jf.camera.understand.ui.huoshan.DMHSCallBack
import com.jf.camera.understand.ui.huoshan.DMHSUtils
import com.jf.camera.understand.ui.huoshan.dialog.DMLoadingDialog
import app.dialog.KnowDialog
import com.base.common.util.helper.ImageFileUtils
import com.base.common.util.helper.Base64Utils
import com.base.common.util.helper.NotchAdapter
import app.utils.AppUtils
import image.task.core.FileCallback
import image.task.core.ImageTask
import java.io.File
import java.util.concurrent.TimeUnit

class DMSRxmhPictureHcActivity:BaseDMActivity() {

    var type: Int = 1

    /**
     * Source image string from the "imageUri" extra; it is the Glide source for the original, the
     * file read for a style-0 save, and the input converted to a File for ImageTask.
     */
    var iamgeUris:String? = null

    /**
     * Per-style result cache indexed by imageType 1 to 5; null means not generated yet, which
     * makes toCreateComicImage call loadRxml, and only loadFinish fills these.
     */
    var bitmap1: Bitmap? = null
    var bitmap2: Bitmap? = null
    var bitmap3: Bitmap? = null
    var bitmap4: Bitmap? = null
    var bitmap5: Bitmap? = null

    /**
     * Selected style, 0 to 5, where 0 is the unmodified source image.
     */
    var imageType = 0

    /**
     * Makes exactly one indicator visible, the one matching imageType; any value outside 0 to 5
     * hides all six.
     */
    private fun initSelect() {
        findViewById<View>(R.id.view_select_0).visibility = if(imageType == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility = if(imageType == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility = if(imageType == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility = if(imageType == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility = if(imageType == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility = if(imageType == 5) View.VISIBLE else View.GONE
    }

    /**
     * Loads the source into both the preview and the iv_yuantu view, marks style 0 as selected,
     * and wires the buttons; every button except close goes through AppUtils.runIfAgreed before
     * acting.
     */
    override fun initV(savedInstanceState: Bundle?) {
        val rlBack = findViewById<RelativeLayout>(R.id.rl)
        NotchAdapter.adapt(this, rlBack)
        type = intent.getIntExtra("type",1)
        iamgeUris = intent?.getStringExtra("imageUri")
        Glide.with(this).load(iamgeUris).into(findViewById<ImageView>(R.id.iv_picture))
        Glide.with(this).load(iamgeUris).placeholder(R.mipmap.ic_original_image_example).into(findViewById<ImageView>(R.id.iv_yuantu))
        imageType = 0
        initSelect()
        // throttleFirst passes only the first tap in each 2-second window, so quick repeat taps do
        // not start a second save.
        RxView.clicks(findViewById(R.id.tv_save))
            .throttleFirst(2, TimeUnit.SECONDS)
            .doOnNext{
                AppUtils.runIfAgreed(this@DMSRxmhPictureHcActivity){
                    toPictureComposition()
                }
            }
            .subscribe()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        // Each style button assigns imageType inside the gated block before calling
        // toCreateComicImage, because that method and everything it reaches read imageType rather
        // than taking a parameter.
        RxView.clicks(findViewById(R.id.rl_yutu))
            .throttleFirst(2, TimeUnit.SECONDS)
            .doOnNext{
                AppUtils.runIfAgreed(this@DMSRxmhPictureHcActivity){
                    imageType = 0
                    toCreateComicImage()
                }

            }
            .subscribe()
        RxView.clicks(findViewById(R.id.rl_rmf))
            .throttleFirst(2, TimeUnit.SECONDS)
            .doOnNext{
                AppUtils.runIfAgreed(this@DMSRxmhPictureHcActivity){
                    imageType = 1
                    toCreateComicImage()
                }

            }
            .subscribe()
        RxView.clicks(findViewById(R.id.rl_qtrmf))
            .throttleFirst(2, TimeUnit.SECONDS)
            .doOnNext{
                AppUtils.runIfAgreed(this@DMSRxmhPictureHcActivity){
                    imageType = 2
                    toCreateComicImage()
                }

            }
            .subscribe()
        RxView.clicks(findViewById(R.id.rl_qtgmf))
            .throttleFirst(2, TimeUnit.SECONDS)
            .doOnNext{
                AppUtils.runIfAgreed(this@DMSRxmhPictureHcActivity){
                    imageType = 3
                    toCreateComicImage()
                }

            }
            .subscribe()
        RxView.clicks(findViewById(R.id.rl_fgmh))
            .throttleFirst(2, TimeUnit.SECONDS)
            .doOnNext{
                AppUtils.runIfAgreed(this@DMSRxmhPictureHcActivity){
                    imageType = 4
                    toCreateComicImage()
                }

            }
            .subscribe()
        RxView.clicks(findViewById(R.id.rl_mengm))
            .throttleFirst(2, TimeUnit.SECONDS)
            .doOnNext{
                AppUtils.runIfAgreed(this@DMSRxmhPictureHcActivity){
                    imageType = 5
                    toCreateComicImage()
                }

            }
            .subscribe()
    }
    override fun initD() {

    }
    override fun setLayoutId(): Int {
        return  R.layout.dms_activity_rxmh_hc
    }

    /**
     * Example: tapping rl_qtgmf sets imageType to 3; with bitmap3 still null this calls loadRxml,
     * which sends the key "hkcartoon", and a later tap reuses the stored bitmap3 with no new
     * request.
     */
    internal fun toCreateComicImage() {
        resetui()
        when (imageType) {
            0 -> Glide.with(this).load(iamgeUris).into(findViewById<ImageView>(R.id.iv_picture))
            1 -> {
                if (bitmap1 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            2 -> {
                if (bitmap2 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            3 -> {
                if (bitmap3 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            4 -> {
                if (bitmap4 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            5 -> {
                if (bitmap5 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
        }
    }

    /**
     * Refreshes the selection indicator for the new imageType and starts a new load into the
     * preview before the chosen style's image is shown.
     */
    private fun resetui(){
        initSelect()
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.iv_picture))
    }

    private fun savePicture(bitmap: Bitmap? = null) {
        try {
            if(bitmap!=null){
                val savePath = ImageFileUtils.saveBitmap(bitmap, this)
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$savePath")
                    )
                )

                AppUtils.showToast("保存完成")
                finish()
            }else{
                AppUtils.showToast("图像合成失败，请重新合成")

            }
        }catch (e: Exception){
            e.printStackTrace()
            AppUtils.showToast("保存失败")

        }
    }

    /**
     * Picks what to save from imageType: the source file for 0, otherwise the cached bitmap for
     * that style, which may still be null.
     */
    internal fun toPictureComposition() {
        when (imageType) {
            // Style 0 saves a copy of the source image itself; like the styled saves, only the
            // scanner broadcast announces the file.
            0 -> {
                val savePath = ImageFileUtils.saveBitmap(
                    ImageFileUtils.decodeBitmap(ImageFileUtils.readFileBytes(iamgeUris)),
                    this
                )
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$savePath")
                    )
                )
                AppUtils.showToast("保存完成")
                finish()
            }
            1 -> savePicture(bitmap1)
            2 -> savePicture(bitmap2)
            3 -> savePicture(bitmap3)
            4 -> savePicture(bitmap4)
            5 -> savePicture(bitmap5)
        }
    }


    /**
     * Created on first use and then reused, so repeated generations show the same dialog instead
     * of stacking new ones.
     */
    var yjLoadingDialog: DMLoadingDialog? = null
    private fun loading() {
        if (yjLoadingDialog == null) {
            yjLoadingDialog = DMLoadingDialog(this)
            yjLoadingDialog?.show()
        } else {
            yjLoadingDialog?.show()
        }
    }

    /**
     * On failure the error dialog opens before the loading dialog is dismissed. Both paths dismiss
     * the loading dialog, unless the screen is already closed and its windows are gone.
     */
    internal fun unLoading(isSuccess: Boolean) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (!isSuccess) {
            KnowDialog(this).show()

        }
        yjLoadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }
    /**
     *成功
     */
    internal fun loadFinish(result:String?) {
        when (imageType) {
            1 -> {
                bitmap1 = ImageFileUtils.decodeBitmap(Base64Utils.decodeBase64(result))
                Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.iv_picture))
            }
            2 -> {
                bitmap2 = ImageFileUtils.decodeBitmap(Base64Utils.decodeBase64(result))
                Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.iv_picture))
            }
            3 -> {
                bitmap3 = ImageFileUtils.decodeBitmap(Base64Utils.decodeBase64(result))
                Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.iv_picture))
            }
            4 -> {
                bitmap4 = ImageFileUtils.decodeBitmap(Base64Utils.decodeBase64(result))
                Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.iv_picture))
            }
            5 -> {
                bitmap5 = ImageFileUtils.decodeBitmap(Base64Utils.decodeBase64(result))
                Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.iv_picture))
            }
        }
    }

    /**
     * Maps imageType to the style key sent to loadHS; imageType 0 leaves the key empty, and that
     * path reports failure right away.
     */
    fun loadRxml(){
        // The dialog is shown before the key check, so the early failure path below has a dialog
        // for unLoading to dismiss.
        loading()
        var s = ""
        when (imageType) {
            1 -> { s="jpcartoon_head"}
            2 -> {s= "jpcartoon"}
            3 -> {s="hkcartoon"}
            4 -> {s="classic_cartoon"}
            5 -> {s="tccartoon"}
        }
        if(s.isEmpty()){
            unLoading(false)
            return
        }
        // ImageTask turns the source into a File with up to 4 retries; only on its success is the
        // styling request made.
        ImageTask.create(this@DMSRxmhPictureHcActivity,ImageFileUtils.toFile(iamgeUris)).let {
            it.options.retryCount = 4
            it.load(object :FileCallback{
                override fun onError(e: Throwable?) {
                    // ImageTask and loadHS callbacks may arrive off the main thread, so every path
                    // that touches dialogs or views goes through runOnUiThread.
                    runOnUiThread {
                        unLoading(false)
                    }
                }

                override fun onStart() {

                }

                override fun onSuccess(file: File?) {
                    // The whole file returned by ImageTask is read and Base64-encoded as the
                    // request payload, together with the style key s.
                    DMHSUtils().loadHS(1,Base64Utils.encodeBase64(ImageFileUtils.readFileBytes(file?.absolutePath)),"",s,-1,"",object : DMHSCallBack {
                        override fun error() {
                            runOnUiThread {
                                unLoading(false)
                            }
                        }

                        override fun finish(result: String?) {
                            // unLoading(true) closes the loading dialog before loadFinish decodes
                            // and shows the result; if the activity is finishing, unLoading
                            // returns early but loadFinish still runs.
                            runOnUiThread {
                                unLoading(true)
                                loadFinish(result)
                            }
                        }
                    })
                }
            })
        }
    }
}
