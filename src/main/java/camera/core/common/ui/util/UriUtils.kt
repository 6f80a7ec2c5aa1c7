package camera.core.common.ui.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import java.io.File

fun parseUri(text: String?): Uri? = text?.let { Uri.parse(it) }

fun pathToUri(path: String?): Uri? = path?.let { Uri.fromFile(File(it)) }

/** A string with a scheme is read as a Uri, any other as a file path. */
fun toUri(text: String?): Uri? = parseUri(text)?.takeIf { it.scheme != null } ?: pathToUri(text)

fun toFile(uri: Uri?): File? = uri?.path?.let { File(it) }

fun uriToString(uri: Uri?): String = uri?.toString() ?: ""

/** Copies the video at [path] into the public movies folder; false when it cannot. */
fun saveImage(context: Context, path: String?): Boolean = try {
    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
    dir.mkdirs()
    val target = File(path!!).copyTo(File(dir, "VID_${System.currentTimeMillis()}.mp4"))
    context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)))
    true
} catch (e: Exception) {
    e.printStackTrace()
    false
}
