package com.jf.camera.understand

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.core.base.common.dialog.DeleteUserDialog
import app.core.base.common.dialog.VersionUpdateDialog
import app.core.base.common.util.SpUtils
import app.dialog.CancelAccountDialog
import app.dialog.ConfirmDialog
import app.utils.AppUtils
import com.jf.camera.understand.ui.mine.DMAboutUsActivity
import com.jf.camera.understand.ui.mine.DMFeedbackActivity
import com.jf.camera.understand.ui.mine.DMSettingActivity
import com.jf.camera.understand.ui.webview.DMWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendServer

class SettingsTest : AppTest() {
    private val appConfig get() = SpUtils.get("app_config").prefs

    private fun settings(agreed: Boolean = true): DMSettingActivity {
        // commit() writes synchronously, so the activity built next already reads the new flag in
        // onCreate.
        appConfig.edit().putBoolean("agreement_status", agreed).commit()
        return Robolectric.buildActivity(DMSettingActivity::class.java).setup().get()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent) = Robolectric.buildActivity(type, intent).setup().get()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * Whichever dialog Robolectric recorded last; tests cast it to the type they expect and fail
     * on any other.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()

    @Test
    fun versionAndAbout() {
        val activity = settings()
        // The settings row shows "V 1.2.0" with a space and the about page shows "V1.2.0" without
        // one.
        assertEquals("V 1.2.0", activity.findViewById<TextView>(R.id.tv_version).text)
        activity.click(R.id.rl_about)
        // The intent the click started is used to build the next screen, as the system would.
        val about = open(DMAboutUsActivity::class.java, shadowOf(activity).nextStartedActivity)
        assertEquals("V1.2.0", about.findViewById<TextView>(R.id.tv_version).text)
    }

    @Test
    fun switchPersists() {
        settings().click(R.id.cb_switch)
        assertTrue(AppUtils.getPrefBoolean("person_p"))
        assertTrue(settings().findViewById<CheckBox>(R.id.cb_switch).isChecked)
    }

    @Test
    fun rowsOpenPagesAndFeedback() {
        val activity = settings()
        mapOf(R.id.rl_ys to "privacy_agreement", R.id.rl_xy to "user_agreement",
            R.id.rl_sdk to "sdk_list_agreement", R.id.rl_detailed to "detailed_list_agreement").forEach { (row, key) ->
            activity.click(row)
            val web = open(DMWebActivity::class.java, shadowOf(activity).nextStartedActivity)
            assertEquals("file:///android_asset/$key.html", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
            assertTrue(web.findViewById<TextView>(R.id.tv_title).text.isNotEmpty())
            assertTrue(web.assets.open("$key.html").reader().readText().contains("<body>"))
        }
        activity.click(R.id.rl_fb)
        assertEquals(DMFeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun feedbackIsSentAndAnswered() {
        val activity = Robolectric.buildActivity(DMFeedbackActivity::class.java).setup().get()
        val sent = BackendServer.feedbacks.size
        activity.click(R.id.bt_send)
        // Empty content only shows the prompt toast; the 300 ms sleep gives any background request
        // time to arrive before the count is compared.
        assertEquals("请输入反馈内容", lastToast())
        Thread.sleep(300)
        assertEquals(sent, BackendServer.feedbacks.size)

        activity.findViewById<EditText>(R.id.et_content).setText("连拍时偶尔卡顿")
        activity.findViewById<EditText>(R.id.et_contact).setText("qq 12345")
        activity.click(R.id.bt_send)
        // The screen finishes only after the server has answered, so waiting for that guarantees
        // the feedback is stored.
        waitUntil { activity.isFinishing }
        val stored = BackendServer.feedbacks.last()
        assertEquals("连拍时偶尔卡顿", stored.get("content").asString)
        assertEquals("qq 12345", stored.get("contact").asString)
        // The toast starts with the prefix of the message that BackendServer returns from
        // /feedback.
        assertTrue(lastToast()!!.startsWith("感谢您的反馈"))
    }

    /** Runs an update check with this installed and served version; returns the dialog shown, if any. */
    private fun checkUpdate(installed: String, served: String, mustUpdate: Boolean = false): VersionUpdateDialog? {
        val app = RuntimeEnvironment.getApplication()
        // Sets the installed versionName through Robolectric's package info, which the update
        // check compares with versionId.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = installed
        BackendServer.configs["version_message_info"] = """{"versionId":"$served","versionBody":"新功能",""" +
            """"downloadUrl":"http://127.0.0.1:18731/app.apk","mustUpdate":$mustUpdate}"""
        // Clears earlier toasts, so lastToast() reflects only this check.
        ShadowToast.reset()
        val activity = settings()
        activity.click(R.id.rl_update)
        // The check answers on another thread, so this waits for either outcome: the update dialog
        // in versionDialogWn or a toast.
        waitUntil { activity.versionDialogWn != null || lastToast() != null }
        return activity.versionDialogWn
    }

    @Test
    fun updateCheck() {
        // 1.2 against 1.10 must offer an update, so the parts are compared as numbers: as strings,
        // "1.10" sorts before "1.2". 1.2 against 1.2.1 shows that the longer served version counts
        // as newer.
        for ((installed, served) in listOf("1.2" to "1.10", "1.2" to "1.2.1")) {
            assertTrue(checkUpdate(installed, served)!!.isShowing)
        }
        // An older served version and an equal one (1.2.0 against 1.2.0) both give no dialog and
        // the up-to-date toast.
        for ((installed, served) in listOf("1.2.1" to "1.2", "1.2.0" to "1.2.0")) {
            assertNull(checkUpdate(installed, served))
            assertEquals("您已是最新版本", lastToast())
        }

        val dialog = checkUpdate("1.2.0", "1.3.0")!!
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tv_cancel).visibility)
        // The download is opened as an ACTION_VIEW intent on the application, not the activity, so
        // it is read from the application's shadow.
        dialog.click(R.id.tv_sure)
        val view = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("http://127.0.0.1:18731/app.apk", view.dataString)
        // With mustUpdate true the dialog hides its cancel button.
        assertEquals(View.GONE, checkUpdate("1.2.0", "1.3.0", mustUpdate = true)!!.findViewById<View>(R.id.tv_cancel).visibility)

        // With the server down, the failed check shows the same toast as an up-to-date one;
        // finally restarts the server so later tests can reach it.
        BackendServer.stop()
        try {
            assertNull(checkUpdate("1.2.0", "1.3.0"))
            assertEquals("您已是最新版本", lastToast())
        } finally {
            BackendServer.start()
        }
    }

    @Test
    fun cancelAccountNeedsBothDialogsThenResets() {
        AppUtils.putPref("person_p", true)
        val activity = settings()
        activity.click(R.id.rl_delete)
        (dialog() as CancelAccountDialog).click(R.id.tv_sure)
        // The first confirmation alone does not reset: 3.5 s later the screen is still open and a
        // second dialog titled 确认注销 is showing.
        idleFor(3500)
        assertFalse(activity.isFinishing)
        val second = dialog() as CancelAccountDialog
        assertEquals("确认注销", second.findViewById<TextView>(R.id.tv_title).text)
        second.click(R.id.tv_sure)
        assertResetAfter3s(activity)
    }

    @Test
    fun revokeAgreementResets() {
        AppUtils.putPref("person_p", true)
        val activity = settings()
        activity.click(R.id.rl_delete_user)
        (dialog() as DeleteUserDialog).click(R.id.tv_sure)
        assertResetAfter3s(activity)
    }

    /**
     * The reset must fire between 2.9 s and 3.1 s after the last click: 2900 ms leaves the screen
     * open, and another 200 ms finishes it.
     */
    private fun assertResetAfter3s(activity: Activity) {
        idleFor(2900)
        assertFalse(activity.isFinishing)
        idleFor(200)
        assertTrue(activity.isFinishing)
        // The default here is true, so the test passes only if false was actually stored.
        assertFalse(appConfig.getBoolean("agreement_status", true))
        assertFalse(AppUtils.getPrefBoolean("person_p"))
    }

    @Test
    fun agreementGateBlocksUntilConfirmed() {
        val activity = settings(agreed = false)
        activity.click(R.id.rl_about)
        val refused = dialog() as ConfirmDialog
        // Refusing through bt_cancle starts nothing and leaves the flag false.
        refused.click(R.id.bt_cancle)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(appConfig.getBoolean("agreement_status", false))
        activity.click(R.id.rl_fb)
        assertNull(shadowOf(activity).nextStartedActivity)
        // The next row opens a fresh gate dialog, not the refused one again.
        assertTrue(dialog() !== refused && dialog().isShowing)
        (dialog() as ConfirmDialog).click(R.id.bt_quit)
        assertEquals(DMFeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(appConfig.getBoolean("agreement_status", false))
    }
}
