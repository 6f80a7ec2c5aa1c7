// Stand-in for CameraX (androidx.camera), which no registry serves: only the calls this app makes.
package androidx.camera.core

import android.graphics.Color

class CameraSelector private constructor(internal val lensFacing: Int) {
    /** The stand-in camera device sees one plain colour per lens. */
    internal val colour get() = if (lensFacing == LENS_FACING_BACK) Color.rgb(40, 90, 160) else Color.rgb(200, 120, 40)

    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
        @JvmField val DEFAULT_FRONT_CAMERA = CameraSelector(LENS_FACING_FRONT)
    }
}

/** A use case is bound to one lens at a time; unbound, it has no camera. */
abstract class UseCase(internal val resolution: android.util.Size?) {
    internal var camera: CameraSelector? = null

    internal open fun bind(selector: CameraSelector?) {
        camera = selector
    }
}
