/*
 * Holds the state of one placed sticker: its bounds, two auxiliary rects, rotation in degrees,
 * centre point, bitmap, source resource id and selection flag. toString prints every field for
 * logging.
 */
package com.jf.camera.understand.ui.edit

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF

class DMStickerBean {
    var rectF: RectF? = null
    var remoteDst: Rect? = null
    var deleteDst: Rect? = null
    var degrees: Int = 0
    var centerX: Int = 0
    var centerY: Int = 0
    var bitmap: Bitmap? = null
    var resId:Int?=null
    var select:Boolean?=false

    override fun toString(): String {
        return "StickerBean(rectF=$rectF, remoteDst=$remoteDst, deleteDst=$deleteDst, degrees=$degrees, centerX=$centerX, centerY=$centerY, bitmap=$bitmap, resId=$resId, select=$select)"
    }
}
