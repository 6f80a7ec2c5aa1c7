// Stand-in for the app's backend: takes feedback and answers config requests (127.0.0.1:18731).
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object BackendServer {
    /** Each feedback received, as sent ({content, contact}). */
    val feedbacks = CopyOnWriteArrayList<JsonObject>()

    /** Config values by key, read from the data file at start. */
    val configs = ConcurrentHashMap<String, String>()

    private var server: HttpServer? = null

    @Synchronized
    fun start() {
        if (server != null) return
        JsonParser.parseString(File("stubs/stubs/server/backend-config.json").readText()).asJsonObject
            .entrySet().forEach { (key, value) -> configs.putIfAbsent(key, value.toString()) }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 18731), 0).apply {
            createContext("/feedback") { ex ->
                val feedback = body(ex)
                feedbacks.add(feedback)
                reply(ex, mapOf("code" to 0, "message" to "感谢您的反馈，我们会尽快处理（第${feedbacks.size}条）"))
            }
            createContext("/config") { ex ->
                val value = configs[body(ex).get("configKey")?.asString]
                val data = if (value == null) mapOf("status" to 0) else mapOf("status" to 1, "configValue" to value)
                reply(ex, mapOf("code" to 0, "data" to data))
            }
            start()
        }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun body(ex: HttpExchange) = JsonParser.parseString(ex.requestBody.reader().readText()).asJsonObject

    private fun reply(ex: HttpExchange, answer: Any) {
        val bytes = Gson().toJson(answer).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
