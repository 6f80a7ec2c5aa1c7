// Stand-in for the remote picture/video service behind DMHSUtils: each answer is computed from the sent picture.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.jcodec.api.awt.AWTSequenceEncoder
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.Executors
import javax.imageio.ImageIO

/** POST /cartoon, /hair or /video with JSON {image (Base64), style, hair, ...}. */
object PictureServer {
    private var server: HttpServer? = null

    /** Cartoon styles, each a colour mapping of (r, g, b). */
    private val styles: Map<String, (Int, Int, Int) -> Int> = mapOf(
        "jpcartoon_head" to { r, g, b -> rgb(r / 64 * 85, g / 64 * 85, b / 64 * 85) },
        "jpcartoon" to { r, g, b -> rgb(r / 128 * 255, g / 128 * 255, b / 128 * 255) },
        "hkcartoon" to { r, g, b -> ((r * 30 + g * 59 + b * 11) / 100).let { rgb(it, it, it) } },
        "classic_cartoon" to { r, g, b -> rgb((r * 393 + g * 769 + b * 189) / 1000, (r * 349 + g * 686 + b * 168) / 1000, (r * 272 + g * 534 + b * 131) / 1000) },
        "tccartoon" to { r, g, b -> rgb(255 - r, 255 - g, 255 - b) },
    )

    /** Hair codes, each a colour blended into the upper third of the picture. */
    private val hairColours = mapOf("0" to 0x1A1A1A, "1" to 0x6B3E26, "2" to 0xE3C16F, "3" to 0xA52A2A, "901" to 0x3F51B5)

    @Synchronized
    fun start() {
        if (server != null) return
        // A BindException means another class loader of this JVM already serves the port.
        server = try { HttpServer.create(InetSocketAddress("127.0.0.1", 18732), 0) } catch (e: BindException) { return }
        server!!.createContext("/") { handle(it) }
        server!!.executor = Executors.newCachedThreadPool()
        server!!.start()
    }

    private fun handle(exchange: HttpExchange) = exchange.use {
        val (status, body) = try {
            val request = Gson().fromJson(it.requestBody.reader().readText(), JsonObject::class.java)
            val picture = ImageIO.read(Base64.getMimeDecoder().decode(request["image"].asString).inputStream())
                ?: throw IllegalArgumentException("unreadable picture")
            when (it.requestURI.path) {
                "/cartoon" -> 200 to json(map(picture, styles.getValue(request["style"].asString)))
                "/hair" -> 200 to json(hair(picture, hairColours.getValue(request["hair"].asString)))
                "/video" -> 200 to video(picture)
                else -> 404 to ByteArray(0)
            }
        } catch (e: Exception) {
            (if (e is IllegalArgumentException || e is NoSuchElementException) 400 else 500) to e.toString().toByteArray()
        }
        it.sendResponseHeaders(status, body.size.toLong())
        it.responseBody.write(body)
    }

    private fun rgb(r: Int, g: Int, b: Int) = (r.coerceIn(0, 255) shl 16) or (g.coerceIn(0, 255) shl 8) or b.coerceIn(0, 255)

    private fun map(src: BufferedImage, f: (Int, Int, Int) -> Int, w: Int = src.width, h: Int = src.height): BufferedImage {
        val out = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until h) for (x in 0 until w) {
            val p = src.getRGB(x, y)
            out.setRGB(x, y, f(p shr 16 and 255, p shr 8 and 255, p and 255))
        }
        return out
    }

    private fun hair(src: BufferedImage, colour: Int): BufferedImage {
        val out = map(src, ::rgb)
        for (y in 0 until src.height / 3) for (x in 0 until src.width) {
            val p = out.getRGB(x, y)
            out.setRGB(x, y, rgb(((p shr 16 and 255) + (colour shr 16 and 255)) / 2, ((p shr 8 and 255) + (colour shr 8 and 255)) / 2, ((p and 255) + (colour and 255)) / 2))
        }
        return out
    }

    private fun json(image: BufferedImage): ByteArray {
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        return Gson().toJson(mapOf("image" to Base64.getEncoder().encodeToString(png))).toByteArray()
    }

    /** A one-second MP4 fading in from black to the picture (even sizes, as H.264 needs). */
    private fun video(src: BufferedImage): ByteArray {
        val file = File.createTempFile("video", ".mp4")
        try {
            val encoder = AWTSequenceEncoder.createSequenceEncoder(file, 10)
            for (i in 1..10) encoder.encodeImage(map(src, { r, g, b -> rgb(r * i / 10, g * i / 10, b * i / 10) }, src.width and -2, src.height and -2))
            encoder.finish()
            return file.readBytes()
        } finally {
            file.delete()
        }
    }
}
