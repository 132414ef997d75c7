/*
 * Base dialog fragment that inflates a subclass layout over a transparent background and runs the
 * onPrepareView, initView and onFinishView hooks in that order. In onStart it applies the stored
 * cancel settings and the window size, gravity and animation. Subclasses choose either the bottom
 * style through isBottomDialog or the width, height and gravity given to the constructor. show
 * adds the fragment through its own transaction and ignores calls while it is already added or an
 * add is still pending.
 */
package com.qy.viso.base.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.qy.viso.R

/**
 * dialogFragment基类
 */
abstract class BaseDialogFragment(
    private var width:Int = WindowManager.LayoutParams.WRAP_CONTENT,
    private var height:Int = WindowManager.LayoutParams.WRAP_CONTENT,
    private var gravity: Int = Gravity.CENTER,
) :
    DialogFragment() {

    private val tag: String = javaClass.simpleName //添加 fragment 的 tag

    private var cancelable: Boolean = true //是否可以取消

    private var canceledOnTouchOutside: Boolean = true// 是否屏幕外触摸取消，默认可以

    /**
     * True from commit() until the transaction actually runs, which covers the gap in which
     * isAdded is still false.
     */
    private var showPending: Boolean = false // add transaction committed but not yet executed

    /**
     * 根控件
     */
    lateinit var contentView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //设置透明背景
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        //加载布局
        contentView = inflater.inflate(getLayoutId(), container, false)
        return contentView
    }


    /**
     * The cancel flags stored by setCancelable and isCanceledOnTouchOutside reach the dialog only
     * here, so later changes apply on the next start.
     */
    override fun onStart() {
        super.onStart()

        //设置是否可以点击外部取消
        dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
        //设置是否可以取消
        dialog?.setCancelable(cancelable)

        if (isBottomDialog()) {
            // 底部的dialog动画
            applyBottomDialogStyle()
        } else {
            applyWindowStyle {
                attributes.width = width
                attributes.height = height
                attributes.gravity = gravity
                attributes.windowAnimations = getAnimationStyle()
                setBackgroundDrawableResource(android.R.color.transparent)
                // Assigning attributes back to the window is what makes the edited width, height,
                // gravity and animation take effect.
                attributes = attributes
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onPrepareView(view, savedInstanceState)
        initView(view, savedInstanceState)
        onFinishView(view, savedInstanceState)

    }


    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    open fun onPrepareView(contentView: View, savedInstanceState: Bundle?) {}

    open fun onFinishView(contentView: View, savedInstanceState: Bundle?) {}

    /**
     * 设置是否可以取消
     */
    override fun setCancelable(cancelable: Boolean) {
        // Only stores the value without calling the base method; onStart applies it to the dialog.
        this.cancelable = cancelable
    }

    /**
     * 设置屏幕外触摸事件
     */
    open var isCanceledOnTouchOutside: Boolean
        get() = canceledOnTouchOutside
        set(canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside
        }

    open fun applyWindowStyle(style: Window.() -> Unit) {
        dialog?.window?.let(style)
    }

    open fun applyBottomDialogStyle() {
        // 底部的dialog动画
        dialog?.window?.apply {
            setWindowAnimations(R.style.BottomDialogAnim)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    open fun isBottomDialog() = false

    /**
     * 设置动画
     *
     */
    @StyleRes
    open fun getAnimationStyle(): Int {
        return android.R.style.Animation_Dialog
    }

    open fun showDialog(manager: FragmentManager) {
        // Uses the subclass's simple class name as the fragment tag.
        show(manager, tag)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A fragment that is already added or queued to be added is not added again, so repeated calls are ignored.
        if (isAdded || showPending) {
            return
        }

        // 通过反射设置 DialogFragment 的 mDismissed 和 mShownByMe 状态值
        findDialogFragmentClass(javaClass)?.let {
            val mDismissedField = it.getDeclaredField("mDismissed")
            mDismissedField.isAccessible = true
            mDismissedField[this] = false

            val mShownByMeField = it.getDeclaredField("mShownByMe")
            mShownByMeField.isAccessible = true
            mShownByMeField[this] = true
        }

        manager.beginTransaction().apply {
            add(this@BaseDialogFragment, tag)
            // commit is asynchronous, so showPending is set to true right after it and this
            // callback clears it once the add has executed.
            runOnCommit { showPending = false }
            commit()
            showPending = true
        }
    }

    private fun findDialogFragmentClass(c: Class<*>?): Class<*>? {
        if (c == null) {
            return null
        }

        // Walks up the superclass chain, matching by simple name; reaching the top of the chain
        // returns null.
        if (c.simpleName == "DialogFragment") {
            return c
        }

        return findDialogFragmentClass(c.superclass)
    }
}
