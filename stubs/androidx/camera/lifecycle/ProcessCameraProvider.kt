// Stand-in for CameraX (androidx.camera), which no registry serves: only the calls this app makes.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner

class ProcessCameraProvider private constructor() {
    private val bound = mutableListOf<UseCase>()

    /**
     * Ignores the owner and returns nothing; CameraX follows its lifecycle, returning a Camera.
     */
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase) {
        useCases.forEach { it.bind(cameraSelector) }
        bound += useCases
    }

    fun unbindAll() {
        bound.forEach { it.bind(null) }
        bound.clear()
    }

    companion object {
        internal val instance = ProcessCameraProvider()
    }
}

suspend fun ProcessCameraProvider.Companion.awaitInstance(context: Context): ProcessCameraProvider = instance
