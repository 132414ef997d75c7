/*
 * Shows a full-screen tip with a title, text, a close button and, only when the tip has a link, a
 * button that opens the link. newInstance stores the TipMainResponseData in the arguments, and
 * initView reads it back into tipData before filling the views. Every dismissal, from either
 * button, ends in onDismiss, which notifies the result listener if one is set.
 */
package com.qy.viso.find.view

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.location.PageJumper
import com.qy.viso.R
import com.qy.viso.base.dialog.BaseDialogFragment
import com.qy.viso.common.bean.http.TipMainResponseData

/**
 * 首页提示对话框，有链接时显示跳转按钮
 */
class TipDialogFragment : BaseDialogFragment(-1, -1, Gravity.CENTER) {
    private var tipData :TipMainResponseData? = null
    /**
     * Set through setResultListener and kept only in this field, so it is not restored if the
     * fragment is recreated.
     */
    private var resultListener: OnSelectionListener? = null
    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onLinkClick(view: View){
        // Dismisses before navigating, then passes the tip's link to PageJumper.openWebView.
        dismissAllowingStateLoss();
        PageJumper.openWebView(context, "", tipData?.linkUrl)
    }



    fun setResultListener(resultListener: OnSelectionListener?) {
        this.resultListener = resultListener
    }
    companion object {
        fun newInstance(content: TipMainResponseData?): TipDialogFragment {
            val args = Bundle()
            args.putSerializable("content", content)
            val fragment = TipDialogFragment()
            fragment.setArguments(args)
            return fragment
        }
    }


    override fun onFinishView(contentView: View, savedInstanceState: Bundle?) {
        super.onFinishView(contentView, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.msDialogTheme
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The fixed values 0, "0" and "" are sent on each dismiss, so the listener learns only
        // that the dialog closed, not which button was pressed.
        resultListener?.onItemSelected(0, "0", "")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_tips_dialog
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        tipData = arguments?.getSerializable("content") as TipMainResponseData?
        val btnLinear = contentView.findViewById<LinearLayout>(R.id.Linear)
        val btn = contentView.findViewById<TextView>(R.id.Linear_on)
        // A null tip or an empty link hides the whole button row. The click listener is still
        // attached below, but the row is not shown.
        if(!TextUtils.isEmpty(tipData?.linkUrl)){
            btnLinear.visibility = View.VISIBLE
            btn.text = tipData?.rightBtnTxt
        }else{
            btnLinear.visibility = View.GONE
        }
        val dialogCancelBtn = contentView.findViewById<TextView>(R.id.dialog_bind_phone_btn)
        dialogCancelBtn.setOnClickListener { view: View -> this.onCloseClick(view) }
        val tvTitle = contentView.findViewById<TextView>(R.id.tv_daily_check_in)
        tvTitle.text  = tipData?.title
        val text = contentView.findViewById<TextView>(R.id.text)
        text.text  = tipData?.content
        isCanceledOnTouchOutside = false
        isCancelable = false;
        btn.setOnClickListener { view: View -> this.onLinkClick(view) }
    }
}
