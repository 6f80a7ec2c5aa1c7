package app.data.repository.datasource

import app.utils.AppUtils
import com.google.gson.Gson
import com.jf.camera.understand.R
import com.jf.camera.understand.bean.DMCommonResultData
import com.jf.camera.understand.bean.DMFeedback
import com.jf.camera.understand.bean.DMUpdateBean
import com.jf.camera.understand.bean.DMUpdateRequest
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import understand.datasource.mmcoroutine.FeedbackCall
import understand.datasource.mmcoroutine.UpdateCall

/** The app's HTTP client of its backend; the base URL is the string resource backend_base_url. */
class DataSource(private val baseUrl: String = AppUtils.context.getString(R.string.backend_base_url)) {
    private class Reply(val code: Int, val message: String?, val data: DMUpdateBean?)

    suspend fun execute(call: FeedbackCall) = result { call() }

    suspend fun execute(call: UpdateCall) = result { call() }

    private inline fun <T> result(block: () -> T): DMCommonResultData<T> = try {
        DMCommonResultData.Success(block())
    } catch (e: Exception) {
        DMCommonResultData.Error(e)
    }

    /** Sends the feedback and returns the backend's answer. */
    fun requestFeedback(feedback: DMFeedback): String = post("/feedback", feedback).message ?: ""

    /** Asks for the config value under the request's configKey. */
    fun updateStatu(request: DMUpdateRequest): DMUpdateBean = post("/config", request).data ?: DMUpdateBean(0)

    private fun post(path: String, body: Any): Reply = postJson(baseUrl + path, body) { connection ->
        val reply = Gson().fromJson(connection.inputStream.reader().readText(), Reply::class.java)
        if (reply.code != 0) throw IOException(reply.message)
        reply
    }
}

/** POSTs [body] as JSON to [url] and reads the HTTP 200 answer with [read]; any other status throws. */
fun <T> postJson(url: String, body: Any, readTimeout: Int = 10000, read: (HttpURLConnection) -> T): T {
    val connection = URL(url).openConnection() as HttpURLConnection
    try {
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.connectTimeout = 5000
        connection.readTimeout = readTimeout
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        connection.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
        if (connection.responseCode != 200) throw IOException("HTTP ${connection.responseCode}")
        return read(connection)
    } finally {
        connection.disconnect()
    }
}
