// Stand-in for CameraX (androidx.camera), which no registry serves: only the calls this app makes.
package androidx.camera.core

import android.graphics.Bitmap
import android.net.Uri
import android.util.Size
import java.io.File
import java.util.concurrent.Executor
import kotlin.concurrent.thread

class ImageCapture private constructor(resolution: Size?) : UseCase(resolution) {

    /** Writes the stand-in camera's frame (its lens colour, at the target resolution) as a JPEG. */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        val lens = camera ?: return executor.execute {
            callback.onError(ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null))
        }
        val size = resolution ?: Size(640, 480)
        thread {
            try {
                // The saved frame is one flat colour chosen by lens, at the target resolution or
                // 640 × 480 when unset; CameraX saves what the camera sensor captured.
                val frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
                frame.eraseColor(lens.colour)
                options.file.outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, 95, it) }
                executor.execute { callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file))) }
            } catch (e: Exception) {
                executor.execute { callback.onError(ImageCaptureException(ERROR_FILE_IO, e.message, e)) }
            }
        }
    }

    class Builder {
        private var resolution: Size? = null

        fun setTargetResolution(size: Size) = apply { resolution = size }

        fun build() = ImageCapture(resolution)
    }

    class OutputFileOptions private constructor(internal val file: File) {
        class Builder(private val file: File) {
            fun build() = OutputFileOptions(file)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    companion object {
        const val ERROR_FILE_IO = 1
        const val ERROR_INVALID_CAMERA = 4
    }
}

class ImageCaptureException(val imageCaptureError: Int, message: String?, cause: Throwable?) : Exception(message, cause)
