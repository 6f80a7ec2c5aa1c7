package app.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import app.core.base.common.util.SpUtils
import app.dialog.ConfirmDialog
import com.jf.camera.understand.billing.BillingClient

/**
 * App-wide helpers: toasts, preferences, version and channel, and the gates that run a block
 * (privacy agreement, ad, sign-in, membership).
 */
object AppUtils {
    lateinit var context: Context

    fun showToast(msg: String) = Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

    fun getVersionName(): String = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun getChannelName(context: Context): String = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getString("CHANNEL") ?: ""

    /** Runs the block once the user has agreed to the user agreement and privacy policy. */
    fun runIfAgreed(activity: Activity, block: () -> Unit) {
        val prefs = SpUtils.get("app_config").prefs
        if (prefs.getBoolean("agreement_status", false)) return block()
        val dialog = ConfirmDialog(activity)
        dialog.listener = object : ConfirmDialog.OnSureListener {
            override fun sure() {
                prefs.edit().putBoolean("agreement_status", true).apply()
                block()
            }
        }
        dialog.show()
    }

    /** Ad stand-in: no ad network is linked, so the block runs at once. */
    fun runWithAd(activity: Activity, block: () -> Unit) = block()

    /** Sign-in stand-in: a local user is always signed in. */
    fun checkLogin(activity: Activity, block: () -> Unit) = block()

    fun checkVip(activity: Activity, block: () -> Unit) {
        if (BillingClient.isPaid()) block() else showToast("开通会员后即可使用")
    }

    /** Analytics stand-in: the event is logged. */
    fun recordStickerClick(key: String) {
        Log.i("Analytics", "sticker_click $key")
    }

    fun saveStickerState(key: String, state: Boolean) = putPref(key, state)

    fun getPrefBoolean(key: String) = SpUtils.getDefault().prefs.getBoolean(key, false)

    fun putPref(key: String, value: Any) {
        val editor = SpUtils.getDefault().prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Int -> editor.putInt(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun setImageResource(imageView: ImageView, resId: Int) = imageView.setImageResource(resId)
}
