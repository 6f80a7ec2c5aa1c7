/*
 * Setting imgUris loads the picture, and fit centres and scales it into dst; addResouceId adds a
 * centred, selected sticker. Touches select the topmost sticker under the finger, then drag it,
 * rotate it by the bottom-right handle or delete it by the top-left one. Each rectF stays
 * unrotated in view coordinates, with degrees turned about its centre, and update recomputes the
 * handle squares after every change so touches and onDraw agree.
 */
package com.jf.camera.understand.ui.edit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Shows a picture fitted in the view with up to ten stickers on it. The selected sticker is framed,
 * with a delete corner (top left) and a rotate corner (bottom right).
 */
class DMStickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val stickers = ArrayList<DMStickerBean>()
    private var bitmap: Bitmap? = null
    private val dst = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val density = resources.displayMetrics.density
    /**
     * Handle half-size and circle radius: 12 dp, so 36 pixels at density 3.
     */
    private val corner = 12 * density
    /**
     * The previous touch point, updated after every event, so a drag's first step is measured from
     * the down point.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var mode = 0 // 0 none, 1 move, 2 rotate

    var imgUris: String = ""
        set(value) {
            field = value
            bitmap?.recycle()
            // The old bitmap is freed first; if decoding fails the view shows no picture.
            bitmap = BitmapFactory.decodeFile(value)
            fit()
        }

    /** The picture with the stickers drawn on it, at the picture's own size; null without a picture. */
    val cropBitmap: Bitmap?
        get() {
            val src = bitmap ?: return null
            val out = src.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(out)
            // A view-to-picture factor taken from the widths alone, which fit keeps in the
            // picture's aspect; a 3000-pixel picture shown 1080 wide gives about 2.78.
            val scale = src.width / dst.width()
            canvas.scale(scale, scale)
            // Applied after scale, so a view point x maps to (x - dst.left) times scale.
            canvas.translate(-dst.left, -dst.top)
            // Drawn without frames, so the handles never reach the export.
            stickers.forEach { drawSticker(canvas, it, false) }
            return out
        }

    fun addResouceId(resId: Int): Boolean {
        // At most ten stickers; a full list or an undecodable resource returns false.
        if (stickers.size >= 10) return false
        val bmp = BitmapFactory.decodeResource(resources, resId) ?: return false
        val bean = DMStickerBean()
        bean.resId = resId
        bean.bitmap = bmp
        // Starts at natural size centred in the view: a 200x100 bitmap in a 1080x1920 view lands
        // at 440,910 to 640,1010.
        bean.rectF = RectF(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat())
            .apply { offset(width / 2f - centerX(), height / 2f - centerY()) }
        select(bean)
        stickers.add(bean)
        update(bean)
        return true
    }

    fun recycle() {
        bitmap?.recycle()
        bitmap = null
        stickers.forEach { it.bitmap?.recycle() }
        stickers.clear()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = fit()

    private fun fit() {
        bitmap?.let {
            // The smaller ratio keeps the whole picture visible: a 3000x4000 picture in a
            // 1080x1920 view scales by 0.36 to 1080x1440 and sits 240 pixels down.
            val scale = minOf(width / it.width.toFloat(), height / it.height.toFloat())
            val w = it.width * scale
            val h = it.height * scale
            dst.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
        }
        invalidate()
    }

    private fun select(bean: DMStickerBean) {
        stickers.forEach { it.select = false }
        bean.select = true
    }

    private fun rotation(bean: DMStickerBean, degrees: Int) =
        Matrix().apply { setRotate(degrees.toFloat(), bean.rectF!!.centerX(), bean.rectF!!.centerY()) }

    private fun cornerRect(bean: DMStickerBean, x: Float, y: Float): Rect {
        val p = floatArrayOf(x, y)
        rotation(bean, bean.degrees).mapPoints(p)
        return Rect((p[0] - corner).toInt(), (p[1] - corner).toInt(), (p[0] + corner).toInt(), (p[1] + corner).toInt())
    }

    private fun update(bean: DMStickerBean) {
        val r = bean.rectF!!
        bean.centerX = r.centerX().toInt()
        bean.centerY = r.centerY().toInt()
        bean.deleteDst = cornerRect(bean, r.left, r.top)
        bean.remoteDst = cornerRect(bean, r.right, r.bottom)
        invalidate()
    }

    private fun hit(bean: DMStickerBean, x: Float, y: Float): Boolean {
        val p = floatArrayOf(x, y)
        // Rotates the touch back by the sticker's angle, so a test against the unrotated rectF
        // matches the drawn sticker.
        rotation(bean, -bean.degrees).mapPoints(p)
        return bean.rectF!!.contains(p[0], p[1])
    }

    private fun angle(bean: DMStickerBean, x: Float, y: Float) =
        Math.toDegrees(Math.atan2((y - bean.rectF!!.centerY()).toDouble(), (x - bean.rectF!!.centerX()).toDouble()))

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        val selected = stickers.firstOrNull { it.select == true }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mode = 0
                // The delete handle is tested before the rotate handle, so it wins where they
                // overlap on a tiny sticker.
                if (selected != null && selected.deleteDst!!.contains(x.toInt(), y.toInt())) {
                    stickers.remove(selected)
                    selected.bitmap?.recycle()
                    invalidate()
                } else if (selected != null && selected.remoteDst!!.contains(x.toInt(), y.toInt())) {
                    mode = 2
                } else {
                    // lastOrNull picks the sticker drawn last, the one on top; touching empty
                    // space keeps the current selection.
                    stickers.lastOrNull { hit(it, x, y) }?.let {
                        select(it)
                        mode = 1
                        invalidate()
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> if (selected != null && mode != 0) {
                val r = selected.rectF!!
                if (mode == 1) r.offset(x - lastX, y - lastY)
                // Sets an absolute angle so the bottom-right handle follows the finger: on a
                // square sticker, whose corner sits at 45 degrees, a finger straight below the
                // centre at 90 gives 45.
                if (mode == 2) selected.degrees = (angle(selected, x, y) - angle(selected, r.right, r.bottom)).toInt()
                update(selected)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> mode = 0
        }
        lastX = x
        lastY = y
        // Consuming every event keeps each gesture's later events coming to this view.
        return true
    }

    private fun drawSticker(canvas: Canvas, bean: DMStickerBean, frame: Boolean) {
        canvas.save()
        canvas.concat(rotation(bean, bean.degrees))
        canvas.drawBitmap(bean.bitmap!!, null, bean.rectF!!, paint)
        if (frame) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = density
            paint.color = Color.WHITE
            canvas.drawRect(bean.rectF!!, paint)
            paint.style = Paint.Style.FILL
        }
        canvas.restore()
        // Handles are drawn after restore because their rectangles already hold rotated positions.
        if (frame) {
            paint.color = Color.RED
            canvas.drawCircle(bean.deleteDst!!.exactCenterX(), bean.deleteDst!!.exactCenterY(), corner, paint)
            paint.color = Color.BLUE
            canvas.drawCircle(bean.remoteDst!!.exactCenterX(), bean.remoteDst!!.exactCenterY(), corner, paint)
        }
    }

    override fun onDraw(canvas: Canvas) {
        bitmap?.let { canvas.drawBitmap(it, null, dst, paint) }
        stickers.forEach { drawSticker(canvas, it, it.select == true) }
    }
}
