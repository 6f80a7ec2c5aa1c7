/*
 * Holds either a Success value or an Error's caught exception.
 */
package com.jf.camera.understand.bean

sealed class DMCommonResultData<out T> {
    data class Success<out T>(val data: T) : DMCommonResultData<T>()

    data class Error(val exception: Exception) : DMCommonResultData<Nothing>()
}
