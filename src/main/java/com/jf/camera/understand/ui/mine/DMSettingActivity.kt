/*
 * Builds the settings screen: each row is wired through a two-second click throttle, and every row
 * except back runs its action through AppUtils.runIfAgreed, opening pages, web documents or
 * dialogs. The update row sends a request through the view model, and startObserve handles the
 * reply by comparing version strings and showing either an update dialog or an up-to-date toast.
 * Both the account-cancel chain (two CancelAccountDialog steps) and the delete-user dialog end by
 * posting the shared mGoUnlockTask on mHandler2, which wipes the stored consent and preferences
 * three seconds later and closes every activity.
 */
package com.jf.camera.understand.ui.mine

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.dialog.CancelAccountDialog
import app.core.base.common.dialog.DeleteUserDialog
import app.core.base.common.dialog.VersionUpdateDialog
import app.core.base.common.util.ActivityStack
import app.core.base.common.util.SpUtils
import com.base.common.util.helper.NotchAdapter
import com.google.gson.Gson
import com.jakewharton.rxbinding.view.RxView
import com.jf.camera.understand.R
import com.jf.camera.understand.bean.DMUpdateInfoBean
import com.jf.camera.understand.bean.DMUpdateRequest
import com.jf.camera.understand.model.DMMainViewModel
import com.jf.camera.understand.ui.base.BaseDMVMActivity
import com.jf.camera.understand.ui.webview.DMH5Helper
import app.utils.AppUtils
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.concurrent.TimeUnit

class DMSettingActivity : BaseDMVMActivity<DMMainViewModel>() {
    val REQUEST_NOTIFA = 1
    val REQUEST_BACKRUN = 2
    val REQUEST_CODE_SET_WALLPAPER = 3
    val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 4


    /**
     * The dialogs are created on first use and then reused, but the listener is assigned again on
     * each click before show().
     */
    var deleteUserDialog: DeleteUserDialog? = null
    var unRegistAccountDialog: CancelAccountDialog? = null
    var unRegistAccountDialogTwo: CancelAccountDialog? = null
    var versionDialogWn: VersionUpdateDialog? = null

    override fun initVM(): DMMainViewModel? {
        return this.getViewModel()
    }

    override fun initD() {
    }

    override fun initV(savedInstanceState: Bundle?) {
        manufacturer = Build.MANUFACTURER

        NotchAdapter.adapt(this, findViewById<RelativeLayout>(R.id.rl_pro_top))
        NotchAdapter.setTransparentStatusBar(this)
        findViewById<TextView>(R.id.tv_version).text = "V " + AppUtils.getVersionName()

        rxClick2(findViewById(R.id.rl_about)) {
            AppUtils.runIfAgreed(this) {
                startActivity<DMAboutUsActivity>()
            }
        }

        // The stored "person_p" value is applied before the listener is attached, so restoring the
        // checkbox state does not write the preference back.
        findViewById<CheckBox>(R.id.cb_switch).isChecked= AppUtils.getPrefBoolean("person_p")

        findViewById<CheckBox>(R.id.cb_switch)
            .setOnCheckedChangeListener { _, isChecked ->
                AppUtils.runIfAgreed(this){}
                AppUtils.putPref("person_p", isChecked)
            }

        rxClick2(findViewById(R.id.rl_ys)) {
            AppUtils.runIfAgreed(this) {
                DMH5Helper.showWeb(this,"privacy_agreement", "隐私政策", 0)
            }
        }

        rxClick2(findViewById(R.id.rl_xy)) {
            AppUtils.runIfAgreed(this) {
                DMH5Helper.showWeb(this,"user_agreement", "用户协议", 0)
            }
        }

        rxClick2(findViewById(R.id.rl_fb)) {
            AppUtils.runIfAgreed(this) {
                startActivity<DMFeedbackActivity>()
            }
        }

        rxClick2(findViewById(R.id.iv_back)) {
            finish()
        }

        rxClick2(findViewById(R.id.rl_update)) {
            AppUtils.runIfAgreed(this) {
                // The reply does not come back here; getUpdate feeds updateLiveData, which
                // startObserve handles.
                var request = DMUpdateRequest()
                request.appSource = "dmxj";
                request.channelName = AppUtils.getChannelName(this)
                request.configKey = "version_message_info"
                mViewModel!!.getUpdate(request)
            }
        }
        rxClick2(findViewById(R.id.rl_delete)) {
            AppUtils.runIfAgreed(this) {
                // This first dialog uses mode 0; agreeing opens the second confirmation (mode 1)
                // through showUnRegistAccoutTwo instead of posting the exit task directly.
                if (unRegistAccountDialog == null) {
                    unRegistAccountDialog =
                        CancelAccountDialog(
                            this,
                            0
                        )
                }
                unRegistAccountDialog!!.listener = object :
                    CancelAccountDialog.OnAgreeListener {
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }
                }
                unRegistAccountDialog!!.show()
            }
        }
        rxClick2(findViewById(R.id.rl_delete_user)) {
            AppUtils.runIfAgreed(this) {
                if (deleteUserDialog == null) {
                    deleteUserDialog = DeleteUserDialog(this)
                }
                deleteUserDialog!!.setListener(object : DeleteUserDialog.OnSureListener {
                    override fun onClickSure() {
                        Toast.makeText(this@DMSettingActivity,"已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show();
                        // The exit task runs on the main looper after 3000 ms, which matches the 3
                        // s promised in the toast.
                        mHandler2.postDelayed(
                            mGoUnlockTask,
                            3000
                        )
                    }
                })
                deleteUserDialog!!.show()
            }
        }


        rxClick2(findViewById(R.id.rl_sdk)) {
            AppUtils.runIfAgreed(this) {
                DMH5Helper.showWeb(this,"sdk_list_agreement", "第三方SDK列表")
            }
        }

        rxClick2(findViewById(R.id.rl_detailed)) {
            AppUtils.runIfAgreed(this) {
                DMH5Helper.showWeb(this,"detailed_list_agreement", "收集个人信息明示清单")
            }
        }
    }

    // Handles the first click and ignores further clicks within the next 2 seconds
    private fun rxClick2(view: View, onClick: () -> Unit) {
        RxView.clicks(view).throttleFirst(2L, TimeUnit.SECONDS).subscribe { onClick() }
    }

    var manufacturer: String? = null

    var notificationEnabled = false
    var flag = false


    val mHandler = Handler(Looper.getMainLooper())
    /**
     * The first step drops any other pending runs of this task on mHandler2, so confirming more
     * than once before the delay ends still resets and exits only once. Then consent and
     * "person_p" are reset before the default preferences are cleared and all activities are
     * finished.
     */
    val mGoUnlockTask = Runnable {
        mHandler2.removeCallbacksAndMessages(null)
        AppUtils.putPref("permission", 0L)
        val appConfigSp = SpUtils.get("app_config").prefs
        appConfigSp.edit().putBoolean("agreement_status", false).apply()
        AppUtils.putPref("person_p", false)
        // commit() writes synchronously, so the cleared preferences are stored before the
        // activities are closed.
        SpUtils.getDefault().prefs.edit().clear().commit()
        ActivityStack.get().finishAllActivities()
    }

    /**
     * The exit task is posted here and not on mHandler, so onDestroy's cleanup does not cancel it.
     */
    var mHandler2 = Handler(Looper.getMainLooper())


    override fun onDestroy() {
        super.onDestroy()
        // Only mHandler is cleared; an exit task already queued on mHandler2 stays pending after
        // this screen is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Second confirmation step of account cancellation; on agree it shows the toast and schedules
     * the same exit task as the delete-user path.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo =
                CancelAccountDialog(
                    this,
                    1
                )
        }
        unRegistAccountDialogTwo!!.listener = object :
            CancelAccountDialog.OnAgreeListener {
            override fun onClickAgree() {
                Toast.makeText(this@DMSettingActivity,"已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show();
                mHandler2.postDelayed(
                    mGoUnlockTask,
                    3000
                )
            }
        }
        unRegistAccountDialogTwo!!.show()
    }

    override fun setLayoutId(): Int = R.layout.dm_activity_setting

    override fun startObserve() {
        mViewModel?.apply {
            // configValue is parsed with Gson into DMUpdateInfoBean on every emission, but the
            // bean is used only when status is 1; any other status shows the up-to-date toast.
            updateLiveData.observe(this@DMSettingActivity, { data ->
                val gson = Gson() // 得到Gson对象
                val updateBean: DMUpdateInfoBean? = gson.fromJson(data.configValue, DMUpdateInfoBean::class.java)

                if (data.status == 1) {
                    // With status 1 but a missing bean or versionId, neither a dialog nor a toast
                    // appears.
                    if (updateBean != null && updateBean.versionId != null) {

                        // Compares dot-separated segments as integers, walking only the new
                        // version's segments and stopping at the first difference. For example,
                        // installed "1.2" and new "1.2.1" give true (third segment 0 < 1),
                        // installed "1.3" and new "1.2.9" give false (3 > 2), and equal prefixes
                        // give false. A null installed version returns false, and a non-numeric
                        // segment makes toInt throw.
                        fun checkVersionNewer(oldVersion: String?, newVersion: String): Boolean {
                            var isNewer = false
                            if (oldVersion != null) {
                                val oldVersionArr: Array<String> =
                                    oldVersion.split("\\.".toRegex()).toTypedArray()
                                val newVersionArr: Array<String> =
                                    newVersion.split("\\.".toRegex()).toTypedArray()
                                for (i in newVersionArr.indices) {
                                    // a segment missing from the installed version counts as 0
                                    val version_old = if (i < oldVersionArr.size) oldVersionArr[i].toInt() else 0
                                    val version_new = newVersionArr[i].toInt()
                                    if (version_new > version_old) {
                                        isNewer = true
                                        break
                                    } else if (version_new < version_old) {
                                        isNewer = false
                                        break
                                    }
                                }
                            }
                            return isNewer
                        }
                        if (checkVersionNewer(
                                AppUtils.getVersionName(),
                                updateBean.versionId!!
                            )
                        ) {
                            // versionBody, downloadUrl and mustUpdate are all force-unwrapped, so
                            // each must be present in the config JSON once the version is newer.
                            versionDialogWn = VersionUpdateDialog(
                                this@DMSettingActivity,
                                updateBean.versionId!!,
                                updateBean.versionBody!!,
                                updateBean.downloadUrl!!,
                                updateBean.mustUpdate!!
                            )
                            versionDialogWn!!.show()
                        } else {
                            // Shown when the remote version is not newer, including when it is
                            // equal.
                            AppUtils.showToast("您已是最新版本")
                        }
                    }
                } else {
                    AppUtils.showToast("您已是最新版本")
                }
            })
        }
    }
}
