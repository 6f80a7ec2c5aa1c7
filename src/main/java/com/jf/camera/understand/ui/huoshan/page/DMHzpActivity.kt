/*
 * Shows a picture whose URI and display type arrive as intent extras, then turns that picture into
 * a looping video the user can save. loadVideo fetches the image as a file through ImageTask and
 * passes that file's URI to DMHSUtils.loadHS. Each callback hops to the UI thread and calls
 * unLoading, and a successful result then goes to loadFinish, which swaps the picture for the
 * video. videoFile is the shared state: loadFinish sets it, and saveVideo and onRestart do nothing
 * useful until it is non-null.
 */
package com.jf.camera.understand.ui.huoshan.page

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jakewharton.rxbinding.view.RxView
import com.jf.camera.understand.R
import com.jf.camera.understand.ui.base.BaseDMActivity
import com.jf.camera.understand.ui.huoshan.DMHSCallBack
import com.jf.camera.understand.ui.huoshan.DMHSUtils
import com.jf.camera.understand.ui.huoshan.dialog.DMLoadingDialog
import app.dialog.KnowDialog
import com.jf.camera.understand.ui.huoshan.view.CustomerVideoView

import java.io.File
import java.util.concurrent.TimeUnit

import com.base.common.util.helper.ClickEventSubscriber
import com.base.common.util.helper.NotchAdapter
import camera.core.common.ui.util.parseUri
import camera.core.common.ui.util.pathToUri
import camera.core.common.ui.util.saveImage
import camera.core.common.ui.util.toFile
import camera.core.common.ui.util.toUri
import camera.core.common.ui.util.uriToString
import app.utils.AppUtils
import com.bumptech.glide.Glide
import image.task.core.FileCallback
import image.task.core.ImageTask

class DMHzpActivity : BaseDMActivity() {
    /**
     * Read from the "imageUri" extra and used twice: as the Glide preview and as the source for
     * ImageTask. It stays null when the extra is absent.
     */
    private var imageUris: String? = null
    private var yjLoadingDialog: DMLoadingDialog? = null

    /**
     * Null until loadFinish runs, so a save before then only shows the failure toast.
     */
    private var videoFile: File? = null

    /**
     * Defaults to 1 without a "type" extra. It is passed as the first argument to loadHS.
     */
    private var homeDisplayType = 1

    override fun setLayoutId(): Int  = R.layout.fragment_hzp

    override fun initV(savedInstanceState: Bundle?) {
        val hzpAll = findViewById<RelativeLayout>(R.id.rl_picture_hzp_all)
        NotchAdapter.adapt(this, hzpAll)
        val bundle = intent
        if (bundle != null) {
            homeDisplayType = bundle.getIntExtra("type", 1)
            imageUris = bundle.getStringExtra("imageUri")
        }
        // Display type 23 gets its own background colour
        if (homeDisplayType == 23) {
            findViewById<FrameLayout>(R.id.bg_hzp).setBackgroundColor(resources.getColor(R.color.toast))
        }
        // The slow load starts before the preview is drawn. The static picture stays on screen
        // until loadFinish hides it.
        loadVideo()
        Glide.with(this)
            .load(imageUris)
            .into(findViewById<ImageView>(R.id.iv_picture_hzp_picture))
        val saveTv = findViewById<TextView>(R.id.tv_picture_hzp_save)
        val onSaveImage: ClickEventSubscriber.OnEventClick = object : ClickEventSubscriber.OnEventClick() {
            override fun onEventClick() {
                AppUtils.runIfAgreed(this@DMHzpActivity) { saveVideo() }
            }
        }
        // throttleFirst lets the first tap through and drops further taps for 2 seconds. For
        // example, taps at 0 s, 1.5 s and 2.5 s save at 0 s and 2.5 s only.
        RxView.clicks(saveTv)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { view -> ClickEventSubscriber.dispatchClick(onSaveImage, view) }
        findViewById<View>(R.id.iv_picture_hzp_close).setOnClickListener { finish() }
    }

    override fun initD() {}

    private fun loadVideo() {
        loading()
        val task = ImageTask.create(this, toUri(imageUris))
        // Up to 4 retries are requested before onError is reached.
        task.options.retryCount = 4
        task.load(object : FileCallback {
            override fun onStart() {}
            override fun onSuccess(file: File?) {
                val url: String = uriToString(pathToUri(file?.absolutePath))
                DMHSUtils().loadHS(homeDisplayType, url, "", "", -1, "", object : DMHSCallBack {
                    override fun finish(uri: String?) {
                        // Both dialogs and views are touched here, so every callback result is
                        // posted to the UI thread. unLoading runs before loadFinish, so the dialog
                        // closes before the views switch.
                        this@DMHzpActivity.runOnUiThread {
                            unLoading(true)
                            loadFinish(uri)
                        }
                    }

                    override fun error() {
                        this@DMHzpActivity.runOnUiThread { unLoading(false) }
                    }
                })
            }

            override fun onError(e: Throwable) {
                this@DMHzpActivity.runOnUiThread { unLoading(false) }
            }
        })
    }

    private fun loading() {
        // One dialog instance is created lazily and reused on later calls.
        if (yjLoadingDialog == null) {
            yjLoadingDialog = DMLoadingDialog(this)
            yjLoadingDialog?.show()
        } else {
            yjLoadingDialog?.show()
        }
    }

    fun unLoading(successful: Boolean) {
        // Any failure shows the failure dialog in addition to closing the loading dialog. Once the
        // screen is closed its windows are gone, so a late callback touches neither dialog.
        if (isFinishing || isDestroyed) {
            return
        }
        if (!successful) {
            KnowDialog(this).show()
        }
        if (yjLoadingDialog != null) {
            if (yjLoadingDialog!!.isShowing) {
                yjLoadingDialog!!.dismiss()
            }
        }
    }


    fun loadFinish(path: String?) {
        // The URI string from loadHS is turned back into a File, which is kept for saving and for
        // restarting playback.
        videoFile = toFile(parseUri(path))
        findViewById<View>(R.id.iv_picture_hzp_picture).visibility = View.GONE
        findViewById<View>(R.id.sv_picture_hzp_video).visibility = View.VISIBLE
        findViewById<CustomerVideoView>(R.id.sv_picture_hzp_video).setVideoPath(videoFile?.absolutePath)
        findViewById<CustomerVideoView>(R.id.sv_picture_hzp_video).start()
        // The first completion restarts playback and turns on looping. After that the player
        // repeats by itself, and the isLooping check keeps the restart from running again.
        findViewById<CustomerVideoView>(R.id.sv_picture_hzp_video).setOnCompletionListener { mediaPlayer ->
            if (!mediaPlayer.isLooping) {
                mediaPlayer.start()
                mediaPlayer.isLooping = true
            }
        }
    }

    fun saveVideo() {
        if (videoFile != null) {
            // A successful save closes the screen, while a failed save keeps it open so the user
            // can retry.
            if (saveImage(this, videoFile?.absolutePath)) {
                AppUtils.showToast("保存完成")
                finish()
            } else {
                AppUtils.showToast("保存失败")
            }
        } else {
            AppUtils.showToast("图像合成失败，请重新合成")
        }
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused whenever the screen leaves the foreground.
        findViewById<CustomerVideoView>(R.id.sv_picture_hzp_video).pause()
    }

    override fun onRestart() {
        super.onRestart()
        // If no video has been produced yet, there is nothing to resume.
        if (videoFile == null) {
            return
        }
        // The path is set again and playback restarts from the beginning, and the loop listener is
        // registered once more.
        findViewById<CustomerVideoView>(R.id.sv_picture_hzp_video).setVideoPath(videoFile?.absolutePath)
        findViewById<CustomerVideoView>(R.id.sv_picture_hzp_video).start()
        findViewById<CustomerVideoView>(R.id.sv_picture_hzp_video).setOnCompletionListener { mediaPlayer ->
            if (!mediaPlayer.isLooping) {
                mediaPlayer.start()
                mediaPlayer.isLooping = true
            }
        }
    }

}
