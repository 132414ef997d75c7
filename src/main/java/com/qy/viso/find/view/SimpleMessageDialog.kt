/*
 * Shows a message passed through Factory.create in a full-screen dialog. Back presses and outside
 * touches are disabled, so only the dismiss view can close it.
 */
package com.qy.viso.find.view

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.qy.viso.R
import com.qy.viso.base.dialog.BaseDialogFragment

class SimpleMessageDialog : BaseDialogFragment(-1, -1, Gravity.CENTER) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.msDialogTheme)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sh_dialog
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        val dialogDismis = contentView.findViewById<TextView>(R.id.dialog_dismis)
        val text = contentView.findViewById<TextView>(R.id.text)
        // The text is read from the "content" argument; if there are no arguments, the view stays
        // blank.
        text.text = arguments?.getString("content")
        isCanceledOnTouchOutside = false
        isCancelable = false
        dialogDismis.setOnClickListener { dismissOnClick(it) }

    }

    private fun dismissOnClick(view: View) {
        // The state-loss variant still closes the dialog after the host has saved its state,
        // instead of throwing.
        dismissAllowingStateLoss()
    }

    companion object Factory {
        fun create(content: String): SimpleMessageDialog {
            val bundle = Bundle()
            bundle.putString("content", content)

            val dialog = SimpleMessageDialog()
            dialog.arguments = bundle
            return dialog
        }
    }
}
