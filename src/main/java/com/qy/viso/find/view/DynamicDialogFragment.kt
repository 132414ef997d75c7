/*
 * Shows an HTML-formatted prompt before a dynamic is viewed and, on confirm, posts a request that
 * marks that dynamic as seen. newInstance packs the text, the Dynamic and its list position into
 * the arguments, and initView reads them back into fields and wires the two buttons. The confirm
 * button runs markAsSeen. Its response either broadcasts an EventDyamicBean over EventBus, opens
 * the pay dialog, or shows the server message. The close button only dismisses.
 */
package com.qy.viso.find.view

import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.util.AppUtils
import com.loopj.android.http.RequestParams
import com.qy.viso.R
import com.qy.viso.base.dialog.BaseDialogFragment
import com.qy.viso.common.bean.dynamic.Dynamic
import com.qy.viso.common.constant.ApiDomains
import com.qy.viso.common.net.HttpBaseResponse
import com.qy.viso.common.net.HttpRestClient
import com.qy.viso.common.net.TypedJsonResponseHandler
import com.qy.viso.main.bean.EventDyamicBean
import app.location.PageJumper
import org.greenrobot.eventbus.EventBus

/**
 * 查看动态前的提示对话框，确认后请求将动态标记为已看
 */
class DynamicDialogFragment : BaseDialogFragment(-1, -2, Gravity.CENTER) {

    /**
     * Filled from the "item" argument in initView and null until then, so markAsSeen depends on
     * initView having run before a click can reach it.
     */
    private var dynamic: Dynamic? = null

    /**
     * List index the dynamic came from, echoed back in the event so a receiver can find its row;
     * -1 when the argument is missing.
     */
    private var position: Int = -1

    private fun markAsSeen() {
        val params = AppUtils.buildAuthParams()
        // The request carries the auth params from AppUtils plus the id of the dynamic being
        // opened.
        params["dynamic_id"] = dynamic?.dynamic_id
        HttpRestClient.post(
            ApiDomains.getApiUrl("/feed/dynamic/see"),
            RequestParams(AppUtils.textParams(params)),
            object : TypedJsonResponseHandler<HttpBaseResponse>(HttpBaseResponse::class.java) {
                override fun onSuccess(response: HttpBaseResponse) {
                    // Only result 1 counts as success: the event carries the item and position so
                    // listeners can update that row, then the dialog closes.
                    if (response.result == 1) {
                        val eventDyamicBean = EventDyamicBean()
                        eventDyamicBean.item = dynamic
                        eventDyamicBean.pos = position
                        EventBus.getDefault().post(eventDyamicBean)
                        dismissAllowingStateLoss()
                    } else if (response.result == -10008) {
                        PageJumper.openPayDialog()
                        dismissAllowingStateLoss()
                    } else {
                        AppUtils.showMessage(response.msg)
                    }
                }

                // A network failure only shows a toast and leaves the dialog open, so the user can
                // press confirm again.
                override fun onFailure(throwable: Throwable) {
                    AppUtils.showToast(R.string.fail_to_net)
                }
            })
    }

    private fun onSeeClick(view: View) {
        markAsSeen()
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    fun getDynamic(): Dynamic? {
        return dynamic
    }

    fun getPosition(): Int {
        return position
    }

    companion object {
        fun newInstance(content: String, item: Dynamic, pos: Int): DynamicDialogFragment {
            val args = Bundle()
            args.putString("content", content)
            args.putSerializable("item", item)
            args.putInt("pos", pos)
            val fragment = DynamicDialogFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.msDialogTheme
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tp_dialog
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        val see = contentView.findViewById<TextView>(R.id.dialog_dismis)

        dynamic = arguments?.getSerializable("item") as Dynamic

        position = arguments?.getInt("pos") ?: -1

        val textView = contentView.findViewById<TextView>(R.id.text)
        textView.text = Html.fromHtml(arguments?.getString("content"))
        // With both flags false, back presses and outside taps cannot close the dialog. Only the
        // close button or a handled response dismisses it.
        isCanceledOnTouchOutside = false
        isCancelable = false
        see.setOnClickListener { view: View -> onSeeClick(view) }
        contentView.findViewById<View>(R.id.dialog_close)
            .setOnClickListener { view: View -> onCloseClick(view) }
    }
}
