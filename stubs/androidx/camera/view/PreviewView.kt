// Stand-in for CameraX (androidx.camera), which no registry serves: only the calls this app makes.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

/** Shows the stand-in camera's plain frame as its background colour. */
class PreviewView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val surfaceProvider = Preview.SurfaceProvider { post { setBackgroundColor(it.colour) } }
}
