/*
 * Full-screen dialog for composing a greeting. Once its view is finished, it fetches a server
 * template and prefills the input with it. The send button passes the trimmed text, together with
 * type and source, to the registered OnSelectionListener. The other button opens AddMassActivity
 * instead. The caller sets type and source before showing the dialog, and they are passed on
 * unchanged.
 */
package com.qy.viso.find.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.loopj.android.http.RequestParams
import com.qy.viso.R
import com.qy.viso.base.dialog.BaseDialogFragment
import com.qy.viso.common.bean.http.SayHiTmpBean
import com.qy.viso.common.constant.ApiDomains
import com.qy.viso.common.net.HttpBaseResponse
import com.qy.viso.common.net.HttpRestClient
import com.qy.viso.common.net.TypedJsonResponseHandler
import com.qy.viso.settings.activity.AddMassActivity
import app.util.AppUtils

class SayHiDialog : BaseDialogFragment(-1, -1, Gravity.CENTER) {

    var type: Int = 0
    /**
     * Public read and private write: only initView assigns it, so it stays null until the view
     * exists.
     */
    var contentInput: EditText? = null
        private set
    private var listener: OnSelectionListener? = null

    var source = ""

    fun setListener(listener: OnSelectionListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.msDialogTheme)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_finder_flipped_dialog
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentInput = contentView.findViewById(R.id.ev_content)
        contentView.findViewById<Button>(R.id.dialog_negative_button)
                .setOnClickListener { openMassSettings(it) }
        contentView.findViewById<TextView>(R.id.send)
                .setOnClickListener { sendContent(it) }
    }

    override fun onFinishView(contentView: View, savedInstanceState: Bundle?) {
        // The template load starts here, after initView has bound contentInput, so the response
        // has a view to fill.
        super.onFinishView(contentView, savedInstanceState)
        loadSayHiTemplate()
    }

    private fun openMassSettings(view: View) {
        val massSettingsIntent = Intent(activity, AddMassActivity::class.java)
        startActivity(massSettingsIntent)
        dismissAllowingStateLoss()
    }

    private fun sendContent(view: View) {
        // Empty or whitespace-only input returns early and leaves the dialog open.
        if (TextUtils.isEmpty(contentInput?.text.toString().trim())){
            return
        }
        if (listener != null) {
            // The listener receives the trimmed text; if no listener is set, the dialog still
            // closes.
            listener?.onItemSelected(type, contentInput?.text.toString().trim(), source)
        }
        dismissAllowingStateLoss()
    }

    private fun loadSayHiTemplate(){
        val params = AppUtils.getPublicParams()
        val url = ApiDomains.getApiUrl("/message/getSayHiTmp")
        HttpRestClient.post(url, RequestParams(params),
                object : TypedJsonResponseHandler<SayHiTmpBean>(SayHiTmpBean::class.java) {
                    override fun onFailure(throwable: Throwable) {
                        AppUtils.showToast(R.string.fail_to_net)
                    }

                    override fun onSuccess(response: HttpBaseResponse) {
                        // Only result 1 fills the input. Other results and network failures leave
                        // the typed text unchanged, and a failure also shows a network toast.
                        if (response.result == 1) {
                            // Posting to the view applies the text on the UI thread. The cast to
                            // SayHiTmpBean relies on the handler having been built with that
                            // class.
                            contentInput?.post { setSayHiText(response, this@SayHiDialog) }
                        }
                    }

                    private fun setSayHiText(response: HttpBaseResponse, dialog: SayHiDialog) {
                        val sayHiTmpBean = response as SayHiTmpBean
                        dialog.contentInput?.setText(sayHiTmpBean.data)
                    }
                })
    }
}
