// Stand-in for RxPermissions, which no registry here serves.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {

    /**
     * Emits one combined state: at once when all are granted, else after the system has been asked
     * for the missing ones (the activity's registry calls ActivityCompat.requestPermissions).
     */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val missing = permissions.filterNot(::isGranted)
        if (missing.isEmpty()) {
            emitter.onNext(state(permissions))
            emitter.onComplete()
            return@create
        }
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "rxpermissions#" + requests++, ActivityResultContracts.RequestMultiplePermissions()
        ) {
            launcher?.unregister()
            emitter.onNext(state(permissions))
            emitter.onComplete()
        }
        launcher.launch(missing.toTypedArray())
    }

    private fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    private fun state(permissions: Array<out String>) = Permission(
        permissions.all(::isGranted),
        permissions.any { !isGranted(it) && ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
    )

    private companion object {
        var requests = 0
    }
}

/** The combined answer: granted only when every permission is; a rationale when a denied one may be asked again. */
class Permission(val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)
