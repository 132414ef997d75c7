/*
 * Shows a prompt text from the arguments, with a close icon and a button that opens a task page.
 * The button reads a URL stored under task_url in the user's preferences and passes it to
 * PageJumper as a webview jump. Either action closes the dialog afterwards.
 */
package com.qy.viso.find.view

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.location.PageJumper
import com.google.gson.JsonSyntaxException
import com.qy.viso.R
import com.qy.viso.base.dialog.BaseDialogFragment
import com.qy.viso.common.bean.UserLoginInfo
import java.lang.ref.WeakReference

class WebviewPromptDialog : BaseDialogFragment(-1, -1, Gravity.CENTER) {

    private var contentText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.msDialogTheme)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_finder_times_reached_dialog
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentText = contentView.findViewById(R.id.text)
        contentText?.text = arguments?.getString("content")
        contentView.findViewById<AppCompatImageView>(R.id.close)
                .setOnClickListener { dismissOnClick(it) }

        contentView.findViewById<TextView>(R.id.dialog_negative_button)
                .setOnClickListener { openTaskUrl(it) }
    }

    private  fun openTaskUrl(view:View){

        var urlString = "";
        // A JsonSyntaxException while reading the stored value is swallowed, so the URL stays
        // empty and no page is opened.
        try {
             urlString = UserLoginInfo.getInstance()
                .spUtils.get("task_url", "") as String
        } catch (e: JsonSyntaxException) {
        }

        if (!TextUtils.isEmpty(urlString)) {
            // PageJumper receives the context inside a WeakReference; if the fragment is already
            // detached, that reference holds null.
            PageJumper.jumpByKey(WeakReference(context), "webview", urlString)
        }
       dismissAllowingStateLoss()
    }

    private fun dismissOnClick(view: View) {
        dismissAllowingStateLoss()
    }

    companion object Factory {
        /**
         * The content may be null here and is stored as is, which leaves the text view blank.
         */
        fun create(content: String?): WebviewPromptDialog {
            val bundle = Bundle()
            bundle.putString("content", content)

            val dialog = WebviewPromptDialog()
            dialog.arguments = bundle
            return dialog
        }
    }
}
