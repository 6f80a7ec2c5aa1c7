/*
 * Saves, decodes and reads image data between bitmaps, byte arrays and files; each helper returns
 * null when its input is null.
 */
package com.base.common.util.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import java.io.File

/** Image-file helpers. */
object ImageFileUtils {
    /** Writes the bitmap as a JPEG into the public pictures folder and returns its path. */
    fun saveBitmap(bitmap: Bitmap?, context: Context): String? {
        if (bitmap == null) return null
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        // JPEG at quality 95; use closes the stream even if compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file.absolutePath
    }

    fun decodeBitmap(bytes: ByteArray?): Bitmap? = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /**
     * A missing path, or a path that names a directory, gives null instead of throwing.
     */
    fun readFileBytes(path: String?): ByteArray? = path?.let { File(it) }?.takeIf { it.isFile }?.readBytes()

    fun toFile(path: String?): File? = path?.let { File(it) }
}
