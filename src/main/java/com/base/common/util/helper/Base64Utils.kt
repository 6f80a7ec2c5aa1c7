/*
 * Converts between bytes and Base64 text; null input gives null or an empty string.
 */
package com.base.common.util.helper

import android.util.Base64

object Base64Utils {
    fun decodeBase64(text: String?): ByteArray? = text?.let { Base64.decode(it, Base64.DEFAULT) }

    fun encodeBase64(bytes: ByteArray?): String = bytes?.let { Base64.encodeToString(it, Base64.NO_WRAP) } ?: ""
}
