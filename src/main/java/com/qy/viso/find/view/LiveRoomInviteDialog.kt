/*
 * Invitation dialog that shows an inviter's avatar, nickname and message and offers two choices:
 * join the room as a viewer, or close. Factory.create packs four strings into the arguments,
 * initView reads three of them, and openLiveRoom passes the room id on. Each dismissal posts a
 * money-remind report, and its response is ignored.
 */
package com.qy.viso.find.view

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.loopj.android.http.RequestParams
import com.qy.viso.R
import com.qy.viso.base.dialog.BaseDialogFragment
import com.qy.viso.common.constant.ApiDomains
import com.qy.viso.common.net.HttpBaseResponse
import com.qy.viso.common.net.HttpRestClient
import com.qy.viso.common.net.TypedJsonResponseHandler
import com.qy.viso.live.activity.LiveRoomActivity
import app.util.AppUtils
import app.AppContext

class LiveRoomInviteDialog : BaseDialogFragment(-1, -2, Gravity.CENTER) {

    /**
     * 上报事件（金币提醒）
     */
    fun reportMoneyRemind() {
        val params = AppUtils.getPublicParams()
        val url = ApiDomains.getApiUrl("/dialog/moneyRemind")
        // Both callbacks of MoneyRemindCallback are empty, so the report's outcome never reaches
        // the UI.
        HttpRestClient.post(url, RequestParams(params), MoneyRemindCallback(HttpBaseResponse::class.java))
    }

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.msDialogTheme)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        reportMoneyRemind()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_go_live_dialog2
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        val tvName = contentView.findViewById<TextView>(R.id.tv_name)
        val photo = contentView.findViewById<ImageView>(R.id.photo)
        Glide.with(AppContext.getContext())
                .load(arguments?.getString("apface") )
                .into(photo)

        val nick = arguments?.getString("nickName")
        tvName.text = nick

        val textView = contentView.findViewById<TextView>(R.id.tv_minute)

        textView.text = arguments?.getString("content")
        val button = contentView.findViewById<TextView>(R.id.dialog_signin_reword_btn)
        contentView.findViewById<RelativeLayout>(R.id.rl_main_bottom_match_button)
        .setOnClickListener { dismissOnClick(it) }

        button.setOnClickListener { openLiveRoom(it) }


        // Back presses and outside touches cannot close the dialog; only the two click handlers
        // dismiss it.
        isCanceledOnTouchOutside = false
        isCancelable = false
    }

    /**
     * Starts LiveRoomActivity as a non-owner, using the fixed room name "Live" and the room id
     * from arguments. The dialog then closes, which triggers onDismiss and its report.
     */
    private fun openLiveRoom(view:View){
        val startLiveIntent = Intent(activity, LiveRoomActivity::class.java)
        startLiveIntent.putExtra("is-room-owner", false)
        startLiveIntent.putExtra("room-name", "Live")
        startLiveIntent.putExtra("room-id", arguments?.getString("roomid"))
        activity?.startActivity(startLiveIntent)
        dismissAllowingStateLoss()
    }


    private  fun dismissOnClick(view: View) {
        dismissAllowingStateLoss()
    }

    companion object Factory {
        /**
         * These keys must match the ones read in initView and openLiveRoom; a mismatch silently
         * gives null values there.
         */
        fun create(content: String,nickName:String,roomid: String,apface:String): LiveRoomInviteDialog {
            val bundle = Bundle()
            bundle.putString("content", content)
            bundle.putString("nickName", nickName)
            bundle.putString("roomid", roomid)
            bundle.putString("apface", apface)

            val dialog = LiveRoomInviteDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    internal class MoneyRemindCallback(clazz: Class<*>) : TypedJsonResponseHandler<HttpBaseResponse>(clazz) {

        override fun onFailure(throwable: Throwable) {}

        override fun onSuccess(response: HttpBaseResponse) {
        }
    }
}
