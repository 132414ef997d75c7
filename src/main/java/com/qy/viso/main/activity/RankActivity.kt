/*
 * Shows a ranking screen with a once-per-second countdown to the next local midnight and one pager
 * page per rank tab from the server. On creation it binds views, starts the countdown and posts
 * the rank request. A successful response builds a tab fragment for each tab with sub-menus and a
 * child fragment for the rest. These go, with the titles, to a pager adapter, and then a
 * clip-title indicator is built over the same titles and bound to the pager. The rules button
 * looks up the tab by the pager's current index, and a network failure shows a message and closes
 * the screen.
 */
package com.qy.viso.main.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.graphics.DimenUtils
import app.location.PageJumper
import app.util.AppUtils
import com.loopj.android.http.RequestParams
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.qy.viso.R
import com.qy.viso.base.activity.BaseActivity
import com.qy.viso.common.constant.ApiDomains
import com.qy.viso.common.net.HttpBaseResponse
import com.qy.viso.common.net.HttpRestClient
import com.qy.viso.common.net.TypedJsonResponseHandler
import com.qy.viso.main.adapter.MainFragmentPagerAdapter
import com.qy.viso.main.bean.RankV3Response
import com.qy.viso.main.fragment.RankChildFragment
import com.qy.viso.main.fragment.RankTabFragment
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import net.lucode.hackware.magicindicator.ViewPagerHelper
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId

class RankActivity : BaseActivity() {
    private var magicIndicator: MagicIndicator? = null
    var viewPager: ViewPager? = null
        private set
    /**
     * Appended to once per tab in loadRankData and never cleared; both the navigator's count and
     * titles and the pager adapter read this same list.
     */
    var tabTitles: MutableList<String> = ArrayList<String>()
        private set

    private var timeText: TextView? = null

    /**
     * Constructed with the activity on the main thread, so timeRunnable and the text update run on
     * the main looper.
     */
    private val handler = Handler()
    private val timeRunnable: Runnable = object : Runnable {
        override fun run() {
            // Reposts itself before updating, so a tick is always pending until removeCallbacks
            // runs in onDestroy or updateCountdown.
            handler.postDelayed(this, 1000)
            updateCountdown()
        }
    }

    private fun setupNavigator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setSkimOver(true)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = ClipPagerTitleView(context)
                clipPagerTitleView.setText(tabTitles.get(index))
                clipPagerTitleView.setTextColor(Color.parseColor("#f2c4c4"))
                clipPagerTitleView.setClipColor(Color.WHITE)
                // Clicking a title moves the pager to the same index, since titles and pages are
                // built in the same order.
                clipPagerTitleView.setOnClickListener(View.OnClickListener { if (viewPager != null) viewPager!!.setCurrentItem(index) })
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
                // A 6dp by 3dp bar with 3dp corners; MODE_EXACTLY keeps the width fixed instead of
                // matching the title width.
                indicator.setLineHeight(DimenUtils.dpToPx(context, 3.0).toFloat())
                indicator.setLineWidth(DimenUtils.dpToPx(context, 6.0).toFloat())
                indicator.setRoundRadius(DimenUtils.dpToPx(context, 3.0).toFloat())
                indicator.setStartInterpolator(AccelerateInterpolator())
                indicator.setEndInterpolator(DecelerateInterpolator(2.0f))
                indicator.setColors(Color.parseColor("#00c853"))
                return indicator
            }
        })
        // Runs only after the pager adapter is set, so getCount matches the number of pages;
        // ViewPagerHelper forwards page scroll and selection to the indicator.
        magicIndicator?.setNavigator(commonNavigator)
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    private fun startCountdown() {
        handler.post(timeRunnable)
    }

    /*  倒计时 */
    private fun updateCountdown() { // 获取当前时间
        val now = LocalDateTime.now(ZoneId.systemDefault())  // 获取今天的零点时间(即明天的开始)
        val tomorrow = LocalDate.now(ZoneId.systemDefault()).plusDays(1) // 明天
        // The target is the start of the next local day, so at 23:59:30 the duration is 30 seconds
        // and the text reads 00:00:30.
        val tomorrowStart = tomorrow.atStartOfDay() // 零点
        // 计算剩余时间
        val duration = Duration.between(now, tomorrowStart)  // 获取秒数
        var seconds = duration.seconds
        // Duration.seconds drops the fraction, so the last part-second gives 0; this tick then
        // skips the text update, and the runnable is removed and posted again to recompute against
        // the new day.
        if (seconds <= 0) { // 如果已经过了今天零点，重置倒计时到明天
            handler.removeCallbacks(timeRunnable)
            startCountdown()
            return
        }  // 计算时分秒
        // For 3725 seconds: hours 1, remainder 125, minutes 2, seconds 5, shown as 01:02:05.
        val hours = seconds / 3600
        seconds %= 3600
        val minutes = seconds / 60
        seconds %= 60  // 显示结果
        val timeLeft = String.format("%02d:%02d:%02d", hours, minutes, seconds)
        timeText?.text = timeLeft
    }

    fun loadRankData() { // 请求数据
        val map = AppUtils.newParamMap()
        // Sends the base parameters from newParamMap; the handler parses the body as
        // RankV3Response, so the cast below holds.
        HttpRestClient.post(ApiDomains.getApiUrl("/open/newRankV3"), RequestParams(map), object : TypedJsonResponseHandler<RankV3Response>(RankV3Response::class.java) {
            override fun onSuccess(response: HttpBaseResponse?) {
                if (response == null) {
                    return
                }
                // Any result other than 1 is dropped without a message and the pager stays empty.
                if (response.result == 1) {
                    val rankV3Data = response as RankV3Response
                    val fragments: MutableList<Fragment> = java.util.ArrayList<Fragment>()
                    // Missing data or tabs return before the pager, navigator or rules button are
                    // set up.
                    val data = rankV3Data.data ?: return
                    val tabs = data.tabs ?: return
                    // One page per tab, in order, so a pager index is also an index into
                    // data.tabs. The rules button depends on this. A tab without a menu gets an
                    // empty title.
                    for (subtabs in tabs) {
                        val tabsMenu = subtabs.menu // 获取 menu
                        if (tabsMenu != null) {
                            tabTitles.add(tabsMenu.text) // 将 menu 的 text 添加到显示列表
                        } else {
                            tabTitles.add("")
                        }
                        val tabList = subtabs.subMenu // 获取 子menu 的 List
                        // 判断子menu是否为空 不为空则加载对应 fragment   为空则加载子 fragment
                        if (tabList != null && tabList.size > 0) {
                            val tabFragment = RankTabFragment()
                            // When menu is null, toString on the null id yields the text "null" as
                            // the rank type.
                            tabFragment.rankType = subtabs.menu?.id.toString()
                            subtabs.subMenu?.let {
                                tabFragment.tabs = it.toMutableList()
                            }
                            fragments.add(tabFragment)
                        } else {
                            val rankChildFragment = RankChildFragment()
                            rankChildFragment.type = subtabs.menu?.id.toString()
                            fragments.add(rankChildFragment)
                        }
                    }
                    viewPager?.adapter = MainFragmentPagerAdapter(supportFragmentManager, fragments, tabTitles)
                    // The limit equals the page count, so every tab fragment is kept alive once
                    // created instead of being torn down when off screen.
                    viewPager?.setOffscreenPageLimit(fragments.size)
                    setupNavigator()
                    /* 跳转规则页面 */
                    findViewById<ImageView?>(R.id.iv_desc).setOnClickListener(View.OnClickListener { v: View ->
                        if (!TextUtils.isEmpty(rankV3Data.data?.tabs!!.get(viewPager?.getCurrentItem()?:0).descUrl)) {
                            // Opens the current tab's descUrl in a web view with an empty title,
                            // using the pager index as the index into data.tabs.
                            PageJumper.openWebViewWithOptions(this@RankActivity, "", rankV3Data.data!!.tabs!!.get(viewPager?.getCurrentItem()?:0).descUrl, false, true)
                        }
                    })
                }
            }

            // On failure the screen closes, so there is no retry path here.
            override fun onFailure(throwable: Throwable) {
                AppUtils.showMessage(getString(R.string.fail_to_net))
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank)
        initViews()
    }

    private fun initViews() {
        findViewById<ImageView?>(R.id.back).setOnClickListener(View.OnClickListener { v: View -> finish() })


        val view = findViewById<View?>(R.id.view_bar)
        val lp = view.layoutParams
        // Sizes the spacer view to the status bar height so content starts below it.
        lp.height = ScreenUtil.getStatusBarHeight(this)
        view.layoutParams = lp

        magicIndicator = findViewById<MagicIndicator?>(R.id.magic_indicator1)
        viewPager = findViewById<ViewPager?>(R.id.view_pager)
        timeText = findViewById<TextView?>(R.id.tv_time)
        // The countdown starts before the request and does not depend on its result.
        startCountdown()
       loadRankData() // 请求数据
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending tick ends the self-reposting loop so it no longer touches this
        // activity's views.
        handler.removeCallbacks(timeRunnable)
    }
}
