package com.jf.camera.understand.ui.huoshan

import android.net.Uri
import app.data.repository.datasource.postJson
import app.utils.AppUtils
import com.base.common.util.helper.Base64Utils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jf.camera.understand.R
import java.io.File
import kotlin.concurrent.thread

/**
 * The app's client of the remote picture/video service (base URL: the string resource hs_base_url).
 * A style makes a cartoon and a hair code a hair style, both answered in Base64; with neither, the
 * picture is a file URI made into a video, which is stored in the cache and answered as a file URI.
 */
class DMHSUtils {
    fun loadHS(type: Int, picture: String?, url: String?, style: String?, x: Int, hair: String?, callBack: DMHSCallBack) {
        thread {
            val result = try {
                request(type, picture, url, style, x, hair)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (result == null) callBack.error() else callBack.finish(result)
        }
    }

    private fun request(type: Int, picture: String?, url: String?, style: String?, x: Int, hair: String?): String {
        val context = AppUtils.context
        val path = if (!style.isNullOrEmpty()) "/cartoon" else if (!hair.isNullOrEmpty()) "/hair" else "/video"
        val image = if (path == "/video") Base64Utils.encodeBase64(File(Uri.parse(picture).path!!).readBytes()) else picture
        val body = mapOf("type" to type, "image" to image, "url" to url, "style" to style, "x" to x, "hair" to hair)
        return postJson(context.getString(R.string.hs_base_url) + path, body, 60000) { connection ->
            if (path != "/video") {
                Gson().fromJson(connection.inputStream.reader().readText(), JsonObject::class.java)["image"].asString
            } else {
                val file = File(context.cacheDir, "hs_${System.currentTimeMillis()}.mp4")
                connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                Uri.fromFile(file).toString()
            }
        }
    }
}
