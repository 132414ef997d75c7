/*
 * Shows a simple dialog with an optional title, body text, a cancel area and an action button,
 * configured by setter calls rather than arguments. The setters only store strings and the
 * listener in fields, and initView copies them into the views, so they must be called before the
 * dialog's view is built. The action button dismisses first and then calls the confirm listener.
 * The cancel area only dismisses.
 */
package com.qy.viso.find.view

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.qy.viso.R
import com.qy.viso.base.dialog.BaseDialogFragment

/**
 * 通用消息对话框：标题、内容、取消与操作按钮
 */
class MessageDialogFragment : BaseDialogFragment(-1, -2, Gravity.CENTER) {
    /**
     * Held only in memory, not in the arguments Bundle. This listener and the texts below are back
     * to null or empty if the system recreates the fragment.
     */
    private var confirmListener: View.OnClickListener? = null
    private var title: String = ""
    private var cancelText: String = ""
    private var content: String = ""
    private var actionText: String = ""
    private fun onActionClick(view: View) {
        // Dismissal happens before the callback, so the listener runs with the dialog already
        // closing.
        dismissAllowingStateLoss()
        confirmListener?.onClick(view)
    }

    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
    }

    fun setConfirmListener(confirmListener: View.OnClickListener?) {
        this.confirmListener = confirmListener
    }

    fun setActionText(actionText: String) {
        this.actionText = actionText
    }

    fun setCancelText(cancelText: String) {
        this.cancelText = cancelText
    }

    fun setContent(content: String) {
        this.content = content
    }

    fun setTitle(title: String) {
        this.title = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.msDialogTheme
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message_dialog
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        val dialogTitle = contentView.findViewById<TextView>(R.id.tv_title)
        val dialogContent = contentView.findViewById<TextView>(R.id.tv_content)
        val dialogCancelBtn = contentView.findViewById<TextView>(R.id.dialog_cancel_btn)
        val gotoButton = contentView.findViewById<TextView>(R.id.dialog_action_btn)
        // An empty title hides the title view entirely instead of leaving a blank line.
        if (title.length == 0) {
            dialogTitle.visibility = View.GONE
        } else {
            dialogTitle.text = title
        }
        dialogContent.text = content
        dialogCancelBtn.text = cancelText
        gotoButton.text = actionText
        gotoButton.isClickable = true
        gotoButton.setOnClickListener { view: View -> onActionClick(view) }
        // Clicks on this bottom container that the action button does not consume close the
        // dialog.
        val rlBtn = contentView.findViewById<RelativeLayout>(R.id.rl_main_bottom_match_button)
        rlBtn.setOnClickListener { view: View -> onCancelClick(view) }
        isCanceledOnTouchOutside = false
        isCancelable = false // 设置点击屏幕以外的地方不能消失对话框
    }
}
