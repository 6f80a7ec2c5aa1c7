/*
 * Shows one picture passed in by URI and lets the user switch between the original (imageType 0)
 * and five hair-style effects (imageType 1–5), then save the chosen version. Picking a tab sets
 * imageType first, then toCreateComicImage clears the preview and either shows a cached bitmap or
 * calls loadRxml. loadRxml turns the image into a file through ImageTask, sends its Base64 to
 * DMHSUtils with an effect code, and passes the reply to loadFinish, which decodes it into the
 * matching bitmap field. imageType is the state every step reads, so the tab, the cache slot, the
 * effect code and the saved image all follow its value at the time each method runs.
 */
package com.jf.camera.understand.ui.huoshan.page

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.dialog.KnowDialog
import app.utils.AppUtils
import com.base.common.util.helper.ImageFileUtils
import com.base.common.util.helper.ClickEventSubscriber
import com.base.common.util.helper.DataListStore
import com.base.common.util.helper.Base64Utils
import com.base.common.util.helper.NotchAdapter
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding.view.RxView
import com.jf.camera.understand.R
import com.jf.camera.understand.ui.base.BaseDMActivity
import com.jf.camera.understand.ui.huoshan.DMHSCallBack
import com.jf.camera.understand.ui.huoshan.DMHSUtils
import com.jf.camera.understand.ui.huoshan.dialog.DMLoadingDialog
import image.task.core.FileCallback
import image.task.core.ImageTask
import java.io.File
import java.util.concurrent.TimeUnit

class DMBbfxActivity : BaseDMActivity() {

    /**
     * Index of the selected tab: 0 is the original picture and 1–5 are effects. It picks the
     * highlight view, the bitmap cache slot, the effect code sent in loadRxml and what
     * toPictureComposition saves.
     */
    private var imageType = 0
    /**
     * bitmap1 to bitmap5 cache the decoded result for imageType 1 to 5. Null means no result has
     * been decoded yet, so selecting that tab sends a request, while a non-null value is shown
     * again without one.
     */
    var bitmap1: Bitmap? = null
    var bitmap2: Bitmap? = null
    var bitmap3: Bitmap? = null
    var bitmap4: Bitmap? = null
    var bitmap5: Bitmap? = null
    private var imageUris: String? = null
    /**
     * Created on the first call to loading() and reused on every later request.
     */
    private var yjLoadingDialog: DMLoadingDialog? = null
    /**
     * Read from the "type" extra and passed unchanged as the first argument of DMHSUtils.loadHS.
     */
    private var homeDisplayType = 1

    override fun setLayoutId(): Int = R.layout.activity_bbfx

    override fun initV(savedInstanceState: Bundle?) {
        val rl_picture_bbfx_all = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_all)
        NotchAdapter.adapt(this, rl_picture_bbfx_all)
        val intent = this.intent
        if (intent != null) {
            // If there is no intent, both extras keep their defaults: homeDisplayType 1 and
            // imageUris null.
            homeDisplayType = intent.getIntExtra("type", 1)
            imageUris = intent.getStringExtra("imageUri")
        }
        Glide.with(this).load(imageUris).into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
        // The original-tab thumbnail shows the source picture, with a bundled example image as its
        // placeholder.
        Glide.with(this).load(imageUris).placeholder(R.mipmap.ic_original_image_example).into(findViewById<ImageView>(R.id.iv_picture_bbfx_yuantu))
        // Starts on the original tab so that initSelect highlights view_select_0 before any click.
        imageType = 0
        initSelect()

        // Each click is throttled to one per 2 seconds
        val tv_picture_bbfx_save = findViewById<TextView>(R.id.tv_picture_bbfx_save)
        val onSaveClick = object : ClickEventSubscriber.OnEventClick() {
            override fun onEventClick() {
                // Saving only checks for a login. Switching tabs below goes through checkVip, and
                // that includes going back to the original.
                AppUtils.checkLogin(this@DMBbfxActivity) {
                    toPictureComposition()
                }
            }
        }
        RxView.clicks(tv_picture_bbfx_save).throttleFirst(2, TimeUnit.SECONDS).subscribe { ClickEventSubscriber.dispatchClick(onSaveClick, it) }
        findViewById<ImageView>(R.id.iv_picture_bbfx_close).setOnClickListener { finish() }
        val rl_picture_bbfx_yuantu = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_yuantu)
        val onYuantuClick = object : ClickEventSubscriber.OnEventClick() {
            override fun onEventClick() {
                AppUtils.checkVip(this@DMBbfxActivity) {
                    // imageType must be set before toCreateComicImage, because resetui and the
                    // when block read it straight away.
                    imageType = 0
                    toCreateComicImage()
                }
            }
        }
        RxView.clicks(rl_picture_bbfx_yuantu).throttleFirst(2, TimeUnit.SECONDS).subscribe { ClickEventSubscriber.dispatchClick(onYuantuClick, it) }
        val rl_picture_bbfx_liuhai = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_liuhai)
        val onLiuhaiClick = object : ClickEventSubscriber.OnEventClick() {
            override fun onEventClick() {
                AppUtils.checkVip(this@DMBbfxActivity) {
                    imageType = 1
                    toCreateComicImage()
                }
            }
        }
        RxView.clicks(rl_picture_bbfx_liuhai).throttleFirst(2, TimeUnit.SECONDS).subscribe { ClickEventSubscriber.dispatchClick(onLiuhaiClick, it) }
        val rl_picture_bbfx_changfa = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_changfa)
        val onChangfaClick = object : ClickEventSubscriber.OnEventClick() {
            override fun onEventClick() {
                AppUtils.checkVip(this@DMBbfxActivity) {
                    imageType = 2
                    toCreateComicImage()
                }
            }
        }
        RxView.clicks(rl_picture_bbfx_changfa).throttleFirst(2, TimeUnit.SECONDS).subscribe { ClickEventSubscriber.dispatchClick(onChangfaClick, it) }
        val rl_picture_bbfx_liuchang = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_liuchang)
        val onLiuchangClick = object : ClickEventSubscriber.OnEventClick() {
            override fun onEventClick() {
                AppUtils.checkVip(this@DMBbfxActivity) {
                    imageType = 3
                    toCreateComicImage()
                }
            }
        }
        RxView.clicks(rl_picture_bbfx_liuchang).throttleFirst(2, TimeUnit.SECONDS).subscribe { ClickEventSubscriber.dispatchClick(onLiuchangClick, it) }
        val rl_picture_bbfx_zengfa = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_zengfa)
        val onZengfaClick = object : ClickEventSubscriber.OnEventClick() {
            override fun onEventClick() {
                AppUtils.checkVip(this@DMBbfxActivity) {
                    imageType = 4
                    toCreateComicImage()
                }
            }
        }
        RxView.clicks(rl_picture_bbfx_zengfa).throttleFirst(2, TimeUnit.SECONDS).subscribe { ClickEventSubscriber.dispatchClick(onZengfaClick, it) }
        val rl_picture_bbfx_zhifa = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_zhifa)
        val onZhifaClick = object : ClickEventSubscriber.OnEventClick() {
            override fun onEventClick() {
                AppUtils.checkVip(this@DMBbfxActivity) {
                    imageType = 5
                    toCreateComicImage()
                }
            }
        }
        RxView.clicks(rl_picture_bbfx_zhifa).throttleFirst(2, TimeUnit.SECONDS).subscribe { ClickEventSubscriber.dispatchClick(onZhifaClick, it) }
    }

    private fun initSelect() {
        // Exactly one marker is visible for imageType 0–5. For example, imageType 3 shows only
        // view_select_3. Any other value hides all six.
        findViewById<View>(R.id.view_select_0).visibility = if (imageType == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility = if (imageType == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility = if (imageType == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility = if (imageType == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility = if (imageType == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility = if (imageType == 5) View.VISIBLE else View.GONE

    }

    /**
     * Decodes the Base64 reply into the cache slot for the current imageType and shows it. Later
     * selections of that tab then reuse the bitmap. imageType 0 matches no branch, so the reply is
     * dropped.
     */
    private fun loadFinish(base64: String) {
        when (imageType) {
            1 -> {
                bitmap1 = ImageFileUtils.decodeBitmap(Base64Utils.decodeBase64(base64))
                Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))

            }
            2 -> {
                bitmap2 = ImageFileUtils.decodeBitmap(Base64Utils.decodeBase64(base64))
                Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))

            }
            3 -> {
                bitmap3 = ImageFileUtils.decodeBitmap(Base64Utils.decodeBase64(base64))
                Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))

            }
            4 -> {
                bitmap4 = ImageFileUtils.decodeBitmap(Base64Utils.decodeBase64(base64))
                Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            5 -> {
                bitmap5 = ImageFileUtils.decodeBitmap(Base64Utils.decodeBase64(base64))
                Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
        }

    }

    /**
     * Shows the same dialog instance each time, creating it only once. unLoading is what hides it.
     */
    private fun loading() {
        if (yjLoadingDialog == null) {
            yjLoadingDialog = DMLoadingDialog(this)
            yjLoadingDialog!!.show()
        } else {
            yjLoadingDialog!!.show()
        }
    }

    /**
     * Refreshes the tab highlight from imageType and replaces the preview content. This runs
     * before either a cached bitmap or a network result is shown.
     */
    private fun resetui() {
        initSelect()
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))

    }

    /**
     * Dispatch on the selected tab. The original tab always reloads from imageUris. Each effect
     * tab shows its cached bitmap, or calls loadRxml when that cache slot is still null.
     */
    private fun toCreateComicImage() {
        resetui()
        when (imageType) {
            0 -> {
                Glide.with(this).load(imageUris).into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            1 -> {
                if (bitmap1 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }
            }
            2 -> {
                if (bitmap2 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }

            }
            3 -> {
                if (bitmap3 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }

            }
            4 -> {
                if (bitmap4 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }
            }
            5 -> {
                if (bitmap5 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }
            }
        }
    }

    /**
     * A null bitmap means no effect result was decoded for this tab, so only a retry toast appears
     * and the screen stays open. On success, the file is written by ImageFileUtils.saveBitmap,
     * announced to the media scanner and recorded in "templates", and then the activity closes.
     * Any exception shows a failure toast and leaves the screen open.
     */
    private fun savePicture(bitmap: Bitmap? = null) {
        try {
            if (bitmap != null) {
                val localPath = ImageFileUtils.saveBitmap(bitmap, this)
                val contentValues = ContentValues()
                contentValues.put(MediaStore.MediaColumns.DATA, localPath)
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/commic")
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$localPath")))
                // Keeps the "templates" list newest-first. A non-empty list gets the new path at
                // index 0, so [a, b] becomes [new, a, b]. An empty list is replaced by a fresh
                // list that holds only the new path.
                var dataList: MutableList<String> = DataListStore.getInstance().getDataList<String>("templates")
                if (dataList.size > 0) {
                    dataList.add(0, localPath!!)
                } else {
                    dataList = ArrayList()
                    dataList.add(localPath!!)
                }
                DataListStore.getInstance().putDataList("templates", dataList)
                AppUtils.showToast("保存完成")
                finish()
            } else {
                AppUtils.showToast("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.showToast("保存失败")
        }
    }

    /**
     * Runs from the throttled save button after the login check and saves whatever imageType
     * currently selects.
     */
    private fun toPictureComposition() {
        when (imageType) {
            0 -> {
                // The original tab does not use savePicture. It decodes the source file and saves
                // a copy, so no path is added to the "templates" list.
                val bitmap = ImageFileUtils.decodeBitmap(ImageFileUtils.readFileBytes(imageUris))
                val localPath = ImageFileUtils.saveBitmap(bitmap, this)
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$localPath")))
                AppUtils.showToast("保存完成")
                finish()
            }
            1 -> {
                // For an effect tab that has not been fetched, bitmap1 to bitmap5 is still null,
                // and savePicture shows the retry toast.
                savePicture(bitmap1)
            }
            2 -> {
                savePicture(bitmap2)
            }
            3 -> {
                savePicture(bitmap3)
            }
            4 -> {
                savePicture(bitmap4)
            }
            5 -> {
                savePicture(bitmap5)

            }
        }
    }

    /**
     * On failure the fail dialog is shown first, then the loading dialog is dismissed if it is
     * showing. Both paths are safe to call when no loading dialog was ever created. Once the screen
     * is closed its windows are gone, so neither dialog is touched.
     */
    private fun unLoading(boo: Boolean) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (!boo) {
            KnowDialog(this).show()
        }
        if (yjLoadingDialog != null) {
            if (yjLoadingDialog!!.isShowing) {
                yjLoadingDialog!!.dismiss()
            }
        }
    }

    /**
     * Requests the effect for the current imageType. The flow is: show the loading dialog, map the
     * tab to its effect code, resolve imageUris to a file with retries, Base64-encode that file,
     * and call DMHSUtils.loadHS. Every outcome ends in unLoading. Only success reaches loadFinish.
     */
    fun loadRxml() {
        loading()
        // hair style code sent to DMHSUtils for the selected effect
        var type = ""
        // Mapping, worked through: imageType 1 → "0", 2 → "1", 3 → "2", 4 → "3", 5 → "901".
        when (imageType) {
            1 -> {
                type = "0"
            }
            2 -> {
                type = "1"
            }
            3 -> {
                type = "2"
            }
            4 -> {
                type = "3"
            }
            5 -> {
                type = "901"
            }
        }
        // Reached with imageType 0 or any value outside 1–5. The request is not sent, and
        // unLoading(false) hides the spinner and shows the fail dialog.
        if (type.isEmpty()) {
            unLoading(false)
            return
        }
        val imageTask = ImageTask.create(this, ImageFileUtils.toFile(imageUris))
        // ImageTask is asked to retry up to 4 times before onError is called.
        imageTask.options.retryCount = 4
        imageTask.load(object : FileCallback {
            override fun onStart() {
            }

            override fun onSuccess(t: File?) {
                // The file ImageTask delivers is read back and Base64-encoded. This string is the
                // image data passed to loadHS.
                val base641 = Base64Utils.encodeBase64(ImageFileUtils.readFileBytes(t?.absolutePath))
                DMHSUtils().loadHS(homeDisplayType, base641, "", "", -1, type, object : DMHSCallBack {
                    override fun finish(base64: String?) {
                        // Dialogs and views are only changed inside runOnUiThread, whichever
                        // thread the callback arrives on. The spinner is hidden before the result
                        // is decoded and shown.
                        runOnUiThread {
                            unLoading(true)
                            loadFinish(base64!!)
                        }
                    }

                    override fun error() {
                        runOnUiThread {
                            // A failed effect request leaves the cache slot null, so selecting the
                            // tab again sends the request again.
                            unLoading(false)
                        }
                    }
                })
            }

            override fun onError(error: Throwable?) {
                // A failure while preparing the file ends the same way as a failed effect request:
                // spinner hidden, fail dialog shown.
                runOnUiThread {
                    unLoading(false)
                }
            }
        })
    }

    override fun initD() {

    }
}
