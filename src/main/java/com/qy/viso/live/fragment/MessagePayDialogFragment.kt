/*
 * Shows a full-screen, centered dialog whose text comes from the "content" argument and whose
 * button sends the user to PayActivity. newInstance packs the message into the arguments bundle,
 * initView reads it back and wires the button, and the click handler starts the pay screen before
 * dismissing the dialog.
 */
package com.qy.viso.live.fragment

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qy.viso.R
import com.qy.viso.base.dialog.BaseDialogFragment
import com.qy.viso.pay.activity.PayActivity

/**
 * @Description 用来推荐用户充值的dialog
 */
class MessagePayDialogFragment : BaseDialogFragment(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because a DialogFragment reads it when it builds the
        // dialog, which happens after this call.
        setStyle(STYLE_NORMAL, R.style.msDialogTheme)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message_pay_dialog
    }

    override fun initView(root: View, savedInstanceState: Bundle?) {
        val content = arguments?.getString(MESSAGE_KEY)
        val tvContent: TextView = root.findViewById(R.id.text)
        tvContent.text = content
        val btn: TextView = root.findViewById(R.id.dialog_bind_phone_btn)
        btn.setOnClickListener {
            onPayClick(this, it)
        }
    }

    companion object {
        fun newInstance(content: String): MessagePayDialogFragment {
            val args = Bundle()
            args.putSerializable(MESSAGE_KEY, content)
            val fragment = MessagePayDialogFragment()
            fragment.arguments = args
            return fragment
        }

        internal const val MESSAGE_KEY = "content"

        private fun onPayClick(fragment: MessagePayDialogFragment, view: View) {
            val jumpIntent = Intent(fragment.context, PayActivity::class.java)
            val context = fragment.context
            // With no attached context nothing is started, but the dialog is still dismissed on
            // the next line.
            context?.startActivity(jumpIntent)
            fragment.dismissAllowingStateLoss()
        }
    }
}
