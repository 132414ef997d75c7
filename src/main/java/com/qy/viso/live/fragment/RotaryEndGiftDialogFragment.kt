/*
 * Shows the result of a wheel spin in a full-screen dialog: a message, an optional image and an
 * action button whose behaviour depends on a coupon type. create packs every input into the
 * arguments bundle and initView reads them back, so the fragment must be built through create. The
 * button opens PayActivity for type 1, asks for camera and audio permission and then starts the
 * mission flow for type 2, and otherwise just closes. The optional close area dismisses the dialog
 * and then calls the listener given to setClickListener.
 */
package com.qy.viso.live.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.location.PageJumper
import app.util.AppUtils
import app.util.StoragePaths
import com.bumptech.glide.Glide
import com.loopj.android.http.RequestParams
import com.netease.nim.uikit.support.permission.AndPermissionCheck
import com.qy.viso.R
import com.qy.viso.base.dialog.BaseDialogFragment
import com.qy.viso.common.bean.UserLoginInfo
import com.qy.viso.common.constant.ApiDomains
import com.qy.viso.common.net.HttpBaseResponse
import com.qy.viso.common.net.HttpRestClient
import com.qy.viso.common.net.TypedJsonResponseHandler
import com.qy.viso.find.view.OnConfirmListener
import com.qy.viso.main.bean.EventisVideoCouponNUMChange
import com.qy.viso.mission.activity.MissionApplyActivity
import com.qy.viso.pay.activity.PayActivity
import lifecycle.ActivityTracker

/**
 * @Description 转盘结束时展示礼物信息的dialog
 */

class RotaryEndGiftDialogFragment : BaseDialogFragment(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER) {

    /**
     * Called only from the close area, after the dialog has been dismissed; when it is null,
     * closing has no extra effect.
     */
    private var clickListener: OnConfirmListener? = null

    fun setClickListener(clickListener: OnConfirmListener?) {
        this.clickListener = clickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the DialogFragment builds its dialog, or the theme is
        // not applied.
        setStyle(STYLE_NORMAL, R.style.msDialogTheme)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rotary_end_gift_dialog
    }

    override fun initView(root: View, savedInstanceState: Bundle?) {
        // The close area is made visible only when the flag is true; otherwise it keeps the
        // visibility set in the layout.
        val iinearIsShow = arguments?.getBoolean(IINEAR_IS_SHOW) as Boolean
        if (iinearIsShow) {
            root.findViewById<LinearLayout>(R.id.Linear_on).visibility = View.VISIBLE
        }
        val type = arguments?.getInt(IS_MONEY_COUPON)
        val content = arguments?.getString(MESSAGE_KEY)
        val stringUrl = arguments?.getString(STRING_URL)
        // Both null and the empty default from create skip the image load, so the image view keeps
        // whatever the layout gives it.
        if (!TextUtils.isEmpty(stringUrl)) {
            val iv_daily_check_in = root.findViewById<ImageView>(R.id.tv_daily_check_in)
            context?.let { context ->
                Glide.with(context).load(stringUrl).into(iv_daily_check_in)
            }
        }

        val tvContent: TextView = root.findViewById(R.id.text)
        // Turns escaped line breaks into real ones, so a message "A\nB" written as backslash plus
        // n shows as two lines, A and B.
        tvContent.text = content?.replace("\\n", "\n")
        val btn: TextView = root.findViewById(R.id.dialog_bind_phone_btn)
        // Types 1 and 2 lead to another screen, so the label changes; type 0 or any other value
        // keeps the layout's label and only closes the dialog.
        if (type == 1 || type == 2) {
            btn.text = getString(R.string.go_user)
        }
        btn.setOnClickListener {
            onActionClick(type, this, it)
        }
        root.findViewById<LinearLayout>(R.id.Linear_on).setOnClickListener {
            onCloseClick(this, it)
        }
    }

    companion object {
        fun create(content: String, isShow: Boolean = false, url: String? = "", couponType: Int? = 0): RotaryEndGiftDialogFragment {
            val args = Bundle()
            args.putSerializable(MESSAGE_KEY, content)
            args.putBoolean(IINEAR_IS_SHOW, isShow)
            args.putString(STRING_URL, url)
            // A null coupon type is stored as 0, which falls through to the close-only branch.
            args.putInt(IS_MONEY_COUPON, couponType ?: 0)
            val fragment = RotaryEndGiftDialogFragment()
            fragment.arguments = args
            return fragment
        }

        internal const val MESSAGE_KEY = "content"
        internal const val IINEAR_IS_SHOW = "iinearIsShow"
        internal const val STRING_URL = "stringUrl"
        internal const val IS_MONEY_COUPON = "isMoneyCoupon"


        private fun onCloseClick(fragment: RotaryEndGiftDialogFragment, view: View) {
            fragment.dismissAllowingStateLoss()
            fragment.clickListener?.onClick()
        }

        /**
         * For type 2 the dialog stays open at this point and is dismissed only later, by the
         * permission listener or the mission request.
         */
        private fun onActionClick(integer: Int?, fragment: RotaryEndGiftDialogFragment, view: View) {
            when (integer) {
                1 -> {
                    val jumpIntent = Intent(fragment.context, PayActivity::class.java)
                    val context = fragment.context
                    context?.startActivity(jumpIntent)
                    fragment.dismissAllowingStateLoss()
                }
                2 -> {
                    // If the fragment is detached, no permission check starts; 200 is the request
                    // code passed back to the listener.
                    fragment.activity?.let { activity ->
                        AndPermissionCheck(CameraPermissionListener(fragment, activity)).checkPermission(activity, 200,
                                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    }
                }
                else -> fragment.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Sends type "4". A result of 1 opens MissionApplyActivity with StoragePaths.title as talnevia,
     * and -10008 opens the pay dialog. Any other result shows the server's msg.
     */
    private fun requestMissionApply() {
        val params = AppUtils.buildAuthParams()!!
        params.put("type", "4")
        // The auth params are converted with textParams before sending, and the handler parses the
        // reply body as HttpBaseResponse.
        HttpRestClient.post(ApiDomains.getApiUrl("/social/mission/ask"), RequestParams(AppUtils.textParams(params)), object : TypedJsonResponseHandler<HttpBaseResponse>(HttpBaseResponse::class.java) {
            override fun onSuccess(response: HttpBaseResponse) {
                if (response.result == 1) {
                    //成功时跳转到任务申请界面
                    val intent = Intent(ActivityTracker.getCurrentActivity(), MissionApplyActivity::class.java)
                    intent.putExtra("talnevia", StoragePaths.title)
                    startActivity(intent)
                    dismissAllowingStateLoss()
                } else if (response.result == -10008) {
                    // This dialog stays open while the pay dialog is shown.
                    PageJumper.openPayDialog()
                } else {
                    AppUtils.showMessage(response.msg)
                }
            }

            override fun onFailure(throwable: Throwable) {
                // A network failure also leaves the dialog open.
                super.onFailure(throwable)
                AppUtils.showToast(R.string.fail_to_net)
            }
        })
    }

    /**
     * Holds the fragment and activity so the callbacks can start screens or show the settings
     * dialog once the permission result arrives.
     */
    class CameraPermissionListener(private val fragment: RotaryEndGiftDialogFragment,
                                   private val activity: FragmentActivity) : AndPermissionCheck.AndPermissionCheckListener {
        override fun onSucceed(requestCode: Int, grantPermissions: MutableList<String>) {
            // When sex is 1, StoragePaths.title must be non-empty before requestMissionApply runs,
            // because it is sent as talnevia. Otherwise MissionApplyActivity opens directly.
            if (UserLoginInfo.getInstance().sex == 1) {
                if (!TextUtils.isEmpty(StoragePaths.title)) {
                    // The coupon-change event is posted before the request is sent, whatever the
                    // server replies.
                    org.greenrobot.eventbus.EventBus.getDefault().post(EventisVideoCouponNUMChange())
                    fragment.requestMissionApply()
                } else {
                    // No request is made and the dialog stays open.
                    AppUtils.showToast(R.string.fail_to_net)
                }
                return
            }
            val intent = Intent(fragment.activity, MissionApplyActivity::class.java)
            fragment.startActivity(intent)
            fragment.dismissAllowingStateLoss()
        }

        override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>) {
            // On denial only the default settings dialog is shown; this dialog is not dismissed.
            com.yanzhenjie.permission.AndPermission.defaultSettingDialog(activity).show()
        }
    }
}
