/*
 * Makes a downscaled JPEG copy of a picture in the cache directory, off the caller's thread. load
 * reports the start on the calling thread, then runs compress up to retryCount + 1 times on a
 * worker thread. compress goes through open twice, once for the bounds and once to decode. Success
 * or the last error reaches the FileCallback on that worker thread.
 */
package image.task.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlin.concurrent.thread

/**
 * Turns a source picture (a File, a Uri or a path) into a local JPEG in the app cache whose longer
 * side is at most [MAX_SIDE], on a worker thread.
 */
class ImageTask private constructor(private val context: Context, private val source: Any?) {
    class Options {
        /** How many more times a failed attempt is tried again. */
        var retryCount = 0
    }

    val options = Options()

    fun load(callback: FileCallback) {
        callback.onStart()
        thread {
            var error: Throwable = IOException("no attempt")
            // With retryCount 2 there are three attempts, and the first file returned ends the
            // loop.
            repeat(options.retryCount + 1) {
                val file = try {
                    compress()
                } catch (e: Exception) {
                    error = e
                    null
                }
                if (file != null) return@thread callback.onSuccess(file)
            }
            callback.onError(error)
        }
    }

    private fun open(): InputStream {
        // A string without a scheme, such as a plain path, gives no Uri and falls through to the
        // File branches.
        val uri = (source as? Uri) ?: (source as? String)?.let { Uri.parse(it) }?.takeIf { it.scheme != null }
        return when {
            uri?.scheme == "file" -> File(uri.path!!).inputStream()
            uri != null -> context.contentResolver.openInputStream(uri) ?: throw IOException("cannot open $uri")
            source is File -> source.inputStream()
            source is String -> File(source).inputStream()
            else -> throw IOException("no picture")
        }
    }

    private fun compress(): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        open().use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // The sample doubles until the longer side fits: a 4000 px side gives 4000, then 2000,
        // then 1000, so the sample is 4. A failed bounds pass leaves -1 sides and sample 1, and
        // the second decode then returns null.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        val bitmap = open().use { BitmapFactory.decodeStream(it, null, options) } ?: throw IOException("unreadable picture")
        val file = File(context.cacheDir, "task_${System.nanoTime()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    companion object {
        private const val MAX_SIDE = 1280

        fun create(context: Context, source: Any?) = ImageTask(context, source)
    }
}
