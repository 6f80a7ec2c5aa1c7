// Stand-in for the app store's billing service (not rebuilt here): nobody has paid unless a test
// sets it.
package com.jf.camera.understand.billing

object BillingClient {
    @Volatile
    private var paid = false

    fun isPaid() = paid

    /** For tests only. */
    fun setPaidForTest(value: Boolean) {
        paid = value
    }
}
