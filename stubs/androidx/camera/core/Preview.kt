// Stand-in for CameraX (androidx.camera), which no registry serves: only the calls this app makes.
package androidx.camera.core

import android.util.Size

class Preview private constructor(resolution: Size?) : UseCase(resolution) {
    private var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    override fun bind(selector: CameraSelector?) {
        super.bind(selector)
        if (selector != null) surfaceProvider?.onSurfaceRequested(SurfaceRequest(resolution, selector.colour))
    }

    fun interface SurfaceProvider {
        fun onSurfaceRequested(request: SurfaceRequest)
    }

    class Builder {
        private var resolution: Size? = null

        fun setTargetResolution(size: Size) = apply { resolution = size }

        fun build() = Preview(resolution)
    }
}

/** What the stand-in camera streams: a plain frame of one colour. */
class SurfaceRequest internal constructor(val resolution: Size?, internal val colour: Int)
