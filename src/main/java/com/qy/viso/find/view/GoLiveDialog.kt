/*
 * Centered dialog that shows a text taken from its arguments and offers two actions. One action
 * checks camera and microphone permissions and, once they are granted, opens MissionApplyActivity.
 * The other action posts to the seal endpoint and chooses where to go from the result code. Each
 * time the dialog closes, onDismiss posts a money-remind report whose response is ignored.
 * Instances are built through Factory.create, which stores the text under "content".
 */
package com.qy.viso.find.view

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.loopj.android.http.RequestParams
import com.netease.nim.uikit.support.permission.AndPermissionCheck
import com.qy.viso.R
import com.qy.viso.base.dialog.BaseDialogFragment
import com.qy.viso.common.constant.ApiDomains
import com.qy.viso.common.net.HttpBaseResponse
import com.qy.viso.common.net.HttpRestClient
import com.qy.viso.common.net.JsonResponseHandler
import com.qy.viso.common.net.TypedJsonResponseHandler
import com.qy.viso.main.activity.LiveAndPartyPrepareActivity
import com.qy.viso.me.activity.TaskScheduleActivity
import com.qy.viso.mission.activity.MissionApplyActivity
import com.yanzhenjie.permission.AndPermission
import io.agora.vlive.protocol.model.response.GetSealResponse
import app.util.AppUtils

class GoLiveDialog : BaseDialogFragment(-1, -2, Gravity.CENTER) {

    /**
     * 上报事件（金币提醒）
     */
    fun reportMoneyRemind() {
        // Only the shared public parameters are sent; MoneyRemindReportCallback ignores both
        // success and failure, so the report has no visible effect.
        val params = AppUtils.getPublicParams()
        val url = ApiDomains.getApiUrl("/dialog/moneyRemind")
        HttpRestClient.post(url, RequestParams(params), MoneyRemindReportCallback(HttpBaseResponse::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.msDialogTheme)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This also runs after the dismissAllowingStateLoss in the seal success path, so each
        // close sends one report.
        super.onDismiss(dialog)
        reportMoneyRemind()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_go_live_dialog
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        val textView = contentView.findViewById<TextView>(R.id.tv_money)

        // If the dialog was not built through Factory.create, arguments is null and the text view
        // shows nothing.
        textView.text = arguments?.getString("content")
        val button = contentView.findViewById<TextView>(R.id.dialog_signin_reword_btn)
        // The bottom area leads to the permission check and mission application; the reward button
        // leads to the seal request.
        contentView.findViewById<RelativeLayout>(R.id.rl_main_bottom_match_button)
                .setOnClickListener { checkCameraPermission(it) }
        button.setOnClickListener { onSealClick(it) }
    }

    /**
     * Keeps the dialog and the context captured at click time. On success it opens
     * MissionApplyActivity from the dialog; on any denial it shows the permission library's
     * settings dialog.
     */
    private class CameraPermissionListener(
            private val dialog: GoLiveDialog,
            private val context: Context) : AndPermissionCheck.AndPermissionCheckListener {
        override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
            val intent = Intent(dialog.activity, MissionApplyActivity::class.java)
            dialog.startActivity(intent)
        }

        override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
            AndPermission.defaultSettingDialog(context).show()
        }

    }

    /**
     * Result -2 shows the server message and, if the fragment is still attached, opens
     * TaskScheduleActivity without closing the dialog. Any other result except 1 only shows the
     * message. Result 1 opens LiveAndPartyPrepareActivity on tab 2 and closes the dialog.
     */
    private fun requestSeal() {
        val params = AppUtils.getPublicParams()
        val url = ApiDomains.getApiUrl("/live/party/get_seal_v2")
        HttpRestClient.post(url, RequestParams(params),
                object : JsonResponseHandler<GetSealResponse>(GetSealResponse::class.java) {

                    override fun onFailure(t: Throwable) {

                    }

                    override fun onSuccess(response: GetSealResponse) {
                        if (response.result == -2) {
                            AppUtils.showMessage(response.msg)
                            // The response can arrive after the fragment has been detached, and
                            // starting an activity from a detached fragment throws, so isAdded is
                            // checked first.
                            if (isAdded) {
                                val intent = Intent(context, TaskScheduleActivity::class.java)
                                startActivity(intent)
                            }
                            return
                        }
                        if (response.result != 1) {
                            AppUtils.showMessage(response.msg)
                            return
                        }
                        if (!isAdded) return
                        LiveAndPartyPrepareActivity.startWithTab(activity, 2)
                        dismissAllowingStateLoss()
                    }
                })
    }

    private fun onSealClick(view: View) {
        requestSeal()
    }

    private fun checkCameraPermission(view: View) {
        val context = this.context
        if (context != null) {
            // Request code 200 reaches the listener callbacks, which do not read it. If the
            // fragment has no context, the click does nothing.
            AndPermissionCheck(CameraPermissionListener(this, context))
                    .checkPermission(context, 200,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO)
        }
    }

    companion object Factory {
        fun create(content: String): GoLiveDialog {
            val bundle = Bundle()
            bundle.putString("content", content)

            val dialog = GoLiveDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    internal class MoneyRemindReportCallback(clazz: Class<*>) : TypedJsonResponseHandler<HttpBaseResponse>(clazz) {
        override fun onFailure(throwable: Throwable) {}

        override fun onSuccess(response: HttpBaseResponse) {
        }
    }
}
