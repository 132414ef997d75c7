/*
 * Base activity that sets up a transparent, edge-to-edge status bar, page slide transitions and
 * the app language. It also reports changes in the content area's height to subclasses, for
 * example when the soft keyboard opens. onCreate records the real display height. A layout
 * listener on the content view then compares each new layout height with the value stored in
 * screenHeight, and calls onContentHeightChanged only when they differ. The listener is added in
 * onCreate and removed in onDestroy.
 */
package com.qy.viso.base.activity

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.qy.viso.R
import locale.LanguageManager
import immersion.ImmersionBarHelper

/**
 * 基础activity，处理了键盘弹起时，布局高度变化
 */
abstract class RootActivity : AppCompatActivity() {

    /**
     * Last known content height. onCreate sets it to the real display height, so a first layout of
     * that same height triggers no callback.
     */
    private var screenHeight = 0

    private lateinit var contentView: View
    private val layoutListener =
        View.OnLayoutChangeListener { v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
            onLayoutChange(this, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }

    protected open fun onContentHeightChanged(contentHeight: Int) {}

    private fun setMaxAspect() {
        val appInfo = try {
            packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
        } catch (ignore: Exception) {
            null
        }

        // If the application info cannot be read, appInfo is null and nothing is written.
        appInfo?.metaData?.putString("android.max_aspect", "2.1")
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LanguageManager.getInstance().updateContext(newBase))
    }

    override fun finish() {
        super.finish()
        // Set after finish so that the closing page plays the slide-out-to-right animation.
        overridePendingTransition(R.anim.page_none, R.anim.page_slide_out_to_right)
    }

    enum class StatusBarIconAndTextStyle {
        /**
         * 深色
         */
        LIGHT,

        /**
         * 浅色
         */
        DARK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setMaxAspect()

        initStatusBar()

        super.onCreate(savedInstanceState)

        ImmersionBarHelper
            .with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()

        overridePendingTransition(R.anim.page_slide_in_from_right, R.anim.page_none)

        contentView = window.decorView.findViewById(android.R.id.content)
        contentView.addOnLayoutChangeListener(layoutListener)

        val screenSize = Point()
        windowManager.defaultDisplay.getRealSize(screenSize)
        screenHeight = screenSize.y
    }

    private fun onLayoutChange(
        activity: RootActivity,
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Example: the display is 2400 px and opening the keyboard shrinks the content to 1500, so
        // 1500 is stored and passed on. Closing the keyboard back to 2400 reports 2400 again. A
        // relayout with an unchanged height is skipped.
        val height = bottom - top
        if (height != screenHeight) {
            screenHeight = height

            activity.onContentHeightChanged(height)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        contentView.removeOnLayoutChangeListener(layoutListener)
    }

    /**
     * 设置状态栏
     */
    @TargetApi(23)
    @Suppress("DEPRECATION")
    fun setStatusBarStyle(style: StatusBarIconAndTextStyle) {
        val window = window
        val decorView = window.decorView
        // DARK adds the light-status-bar flag, which makes status bar icons dark on API 23 and
        // above; the or keeps all other bits.
        if (style == StatusBarIconAndTextStyle.DARK) {
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = decorView.systemUiVisibility or option
        } else {
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            val systemVis = decorView.systemUiVisibility
            // xor would set the flag if it were clear, so it is applied only when the flag is
            // present, which clears it.
            if ((systemVis and option) == option) {
                decorView.systemUiVisibility = decorView.systemUiVisibility xor option
            }
        }
    }

    protected open fun initStatusBar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Plain assignment replaces every existing visibility flag, and the content is laid out
        // behind the status bar.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        //设置透明
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.WHITE

        setStatusBarStyle(StatusBarIconAndTextStyle.LIGHT)
    }
}
