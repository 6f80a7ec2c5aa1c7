/*
 * Wraps a private SharedPreferences file opened by name through AppUtils.context.
 */
package app.core.base.common.util

import android.content.Context
import android.content.SharedPreferences
import app.utils.AppUtils

class SpUtils(val prefs: SharedPreferences) {
    companion object {
        fun get(name: String) = SpUtils(AppUtils.context.getSharedPreferences(name, Context.MODE_PRIVATE))

        /**
         * Uses the same file name as Android's default preferences.
         */
        fun getDefault() = get(AppUtils.context.packageName + "_preferences")
    }
}
