/*
 * Shows a centred dialog with the text passed to newInstance and one button that dismisses it.
 * newInstance stores the text under "content" in the arguments, and initView reads it back from
 * there; a null text leaves the text view empty.
 */
package app.find

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.qy.viso.R
import com.qy.viso.base.dialog.BaseDialogFragment

/**
 * 任务提示对话框：显示服务器返回的任务提示文字，只有一个确定按钮关闭
 */
class MissionPromptDialog : BaseDialogFragment(-1, -1, Gravity.CENTER) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.msDialogTheme)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_mission_prompt
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        val content = contentView.findViewById<TextView>(R.id.tv_content)
        val okButton = contentView.findViewById<TextView>(R.id.btn_ok)
        content.text = arguments?.getString("content")
        // Only the button closes the prompt; the back key and taps outside are ignored.
        isCanceledOnTouchOutside = false
        isCancelable = false
        // Unlike dismiss, this does not throw when the fragment's state has already been saved.
        okButton.setOnClickListener { dismissAllowingStateLoss() }
    }

    companion object {
        fun newInstance(content: String?): MissionPromptDialog {
            val args = Bundle()
            // The key has to match the one initView reads.
            args.putString("content", content)
            val fragment = MissionPromptDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
