/*
 * Runs the home camera screen: it fixes a 4:3 portrait preview at the screen width, binds a
 * CameraX preview and still capture to this activity once the camera permission is granted, and
 * saves each shot into the public pictures folder. latestPhoto keeps the last saved path, which
 * the cartoon, hair, video and sticker buttons pass on; none of them opens before a shot exists.
 */
package com.jf.camera.understand.ui.camera

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.util.Size
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.lifecycle.awaitInstance
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.utils.AppUtils
import com.jf.camera.understand.R
import com.jf.camera.understand.ui.base.BaseDMActivity
import com.jf.camera.understand.ui.edit.DMPhotoEditBaseActivity
import com.jf.camera.understand.ui.huoshan.page.DMBbfxActivity
import com.jf.camera.understand.ui.huoshan.page.DMHzpActivity
import com.jf.camera.understand.ui.huoshan.page.DMSRxmhPictureHcActivity
import common.ext.click
import kotlinx.coroutines.launch
import java.io.File

/**
 * 首页相机
 */
class DMHomeCameraActivity : BaseDMActivity() {

    var isJigsawed = false
    /**
     * A value of 1 means the shutter shoots at once; other values go through the countdown.
     */
    var photographTimes = 1
    var photographType = 0
    lateinit var cameraSize: Size
    /**
     * The preview height is the width times this 4:3 ratio.
     */
    val num = 4f / 3f
    val num2 = 16f / 9f

    private var lensSelector = CameraSelector.DEFAULT_BACK_CAMERA
    /**
     * Null until startCamera binds the camera; the shutter does nothing while it is null.
     */
    private var imageCapture: ImageCapture? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Absolute path of the last successfully saved shot; null until the first one.
     */
    private var latestPhoto: String? = null

    override fun setLayoutId() = R.layout.activity_home_camera

    override fun initV(savedInstanceState: Bundle?) {
        // Must run before initCameraView and startCamera, which read it; on a 1080-pixel-wide
        // screen it is 1080 by 1440.
        cameraSize = Size(getScreenWidth(), (num * getScreenWidth()).toInt())
        initCameraView()
        findViewById<View>(R.id.home_camera_settings).click(SettingsClick(this))
        findViewById<View>(R.id.home_camera_switch).click(SwitchCameraClick(this))
        findViewById<View>(R.id.home_camera_image_proportion).click(ProportionClick(this))
        findViewById<View>(R.id.home_camera_image_continuous).click(PhotographTimesClick(this))
        findViewById<View>(R.id.home_camera_image_jigsaw).click(JigsawClick(this))
        findViewById<View>(R.id.home_camera_jigsaw_return).click(JigsawClick(this))
        findViewById<View>(R.id.home_camera_image_palaces).click {
            startActivity(Intent(this, DMChoosePictureActivity::class.java))
        }
        findViewById<View>(R.id.home_camera_shutter).click {
            // If initCountDownTimerListener has not built a timer, the safe call makes such a tap
            // do nothing.
            if (photographTimes == 1) takePictureAndSaveImage(0) else countDownTimer?.start()
        }
        findViewById<View>(R.id.home_camera_cartoon).click { openWithPhoto(DMSRxmhPictureHcActivity::class.java) }
        findViewById<View>(R.id.home_camera_hair).click { openWithPhoto(DMBbfxActivity::class.java) }
        findViewById<View>(R.id.home_camera_video).click { openWithPhoto(DMHzpActivity::class.java) }
        findViewById<View>(R.id.home_camera_sticker).click {
            openWithPhoto(DMPhotoEditBaseActivity::class.java) { putExtra("edit_type", 2) }
        }
        // Without the permission, the camera starts only from onRequestPermissionsResult; request
        // code 1 is not checked there.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
        }
    }

    override fun initD() {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is read, which is the camera permission asked for alone; on denial
        // nothing is bound and the shutter stays inert.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) startCamera()
    }

    override fun onDestroy() {
        // Stops a pending countdown so onFinish launches nothing after the screen is gone.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    fun getScreenWidth() = resources.displayMetrics.widthPixels

    fun getScreenHeight() = resources.displayMetrics.heightPixels

    fun initCameraView() {
        val preview = findViewById<PreviewView>(R.id.home_camera_previewView)
        preview.layoutParams = preview.layoutParams.apply {
            width = cameraSize.width
            height = cameraSize.height
        }
    }

    fun startCamera() {
        lifecycleScope.launch {
            val provider = ProcessCameraProvider.awaitInstance(this@DMHomeCameraActivity)
            val preview = Preview.Builder().setTargetResolution(cameraSize).build()
            preview.setSurfaceProvider(findViewById<PreviewView>(R.id.home_camera_previewView).surfaceProvider)
            val capture = ImageCapture.Builder().setTargetResolution(cameraSize).build()
            imageCapture = capture
            // Unbinding first lets a second call, such as one from toggleCamera, replace the old
            // use cases instead of adding to them.
            provider.unbindAll()
            provider.bindToLifecycle(this@DMHomeCameraActivity, lensSelector, preview, capture)
        }
    }

    fun toggleCamera() {
        lensSelector = if (lensSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        // Rebinds with the new lens, and imageCapture is replaced by a fresh instance.
        startCamera()
    }

    fun initCountDownTimerListener() {
        countDownTimer?.cancel()
        // Three seconds with a tick each second; the ticks do nothing, and onFinish launches
        // countDownFinished in lifecycleScope.
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                lifecycleScope.launch { countDownFinished() }
            }
        }
    }

    fun takePictureAndSaveImage(index: Int) {
        val capture = imageCapture ?: return
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        // Milliseconds plus index, as in IMG_<millis>_0.jpg, keep names apart when the index
        // differs.
        val file = File(dir, "IMG_${System.currentTimeMillis()}_$index.jpg")
        val options = ImageCapture.OutputFileOptions.Builder(file).build()
        // Callbacks run on the main executor, so latestPhoto and the toast are touched on the main
        // thread.
        capture.takePicture(options, ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                latestPhoto = file.absolutePath
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            }

            override fun onError(exception: ImageCaptureException) {
                AppUtils.showToast(getString(R.string.home_photo_failed))
            }
        })
    }

    private fun openWithPhoto(screen: Class<*>, extras: Intent.() -> Unit = {}) {
        val path = latestPhoto ?: return AppUtils.showToast(getString(R.string.home_no_photo))
        // The extra named imageUri carries a file path; extras runs last on the intent, so it can
        // add or override values.
        startActivity(Intent(this, screen).putExtra("imageUri", path).apply(extras))
    }
}
