/*
 * Hosts a ViewPager of RankChildFragment pages, one per entry in tabs, with a MagicIndicator tab
 * strip bound to the same pager. The owner fills tabs and rankType before the view is created,
 * because onViewCreated reads them once through initPages. Each page receives the tab id as its
 * subType and the shared rankType. Title clicks move the pager, and ViewPagerHelper keeps the
 * strip in step with swipes.
 */
package com.qy.viso.main.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.qy.viso.R
import com.qy.viso.main.adapter.MainFragmentPagerAdapter
import com.qy.viso.main.bean.RankV3TabsMenuBean
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import app.ui.common.LazyLoadFragment

class RankTabFragment : LazyLoadFragment() {
    var viewPager: ViewPager? = null
        private set

    /**
     * Read only when the view is created, so later changes do not add or remove pages.
     */
    var tabs: MutableList<RankV3TabsMenuBean> = mutableListOf()
    /**
     * Filled in step with the fragment list and passed to the pager adapter as page titles.
     */
    private val titles: MutableList<String> = mutableListOf()

    var rankType: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.rank_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPages(view)
    }

    fun initPages(view: View) {
        viewPager = view.findViewById(R.id.viewPager)
        val fragments: MutableList<Fragment> = java.util.ArrayList<Fragment>()
        // Each pass rebuilds the adapter and the indicator from the lists grown so far, so after
        // the last pass the pager shows one page per tab in tabs order.
        for (tab in tabs) {
            titles.add(tab.text)
            val fragment = RankChildFragment().apply {
                subType = tab.id
                type = rankType
            }
            fragments.add(fragment)
            if (viewPager != null) {
                val adapter = MainFragmentPagerAdapter(childFragmentManager, fragments, titles)
                viewPager?.adapter = adapter
            }
            initIndicator(view)
        }
        // Keeps every page alive, so switching tabs never rebuilds a child fragment.
        viewPager?.offscreenPageLimit = fragments.size
    }


    private fun initIndicator(view: View) {
        val indicator = view.findViewById<MagicIndicator>(R.id.magic_indicator3)
        indicator.setBackgroundResource(R.drawable.shape_round_rank_indicator_bg)
        val navigator = CommonNavigator(activity)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The strip has one title per tab, matching the number of pages.
                return tabs?.size ?: 0
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // The line spans the navigator height minus 1dp at the top and 1dp at the bottom,
                // so it sits as a filled pill behind the title. For example, a 30px dimension with
                // 1dp = 3px gives a 24px line, a 12px radius and a 3px offset.
                val space = context.resources.getDimension(R.dimen.common_navigator_height)
                val normalSpace = UIUtil.dip2px(context, 1.0)
                indicator.lineHeight = space - 2f * normalSpace
                indicator.roundRadius = indicator.lineHeight / 2f
                indicator.yOffset = normalSpace.toFloat()
                indicator.setColors(Color.parseColor("#FDF2DF"))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleViewX = ClipPagerTitleView(context)
                simplePagerTitleViewX.text = tabs[index].text
                simplePagerTitleViewX.textColor = Color.WHITE
                // ClipPagerTitleView draws the part of the text covered by the moving indicator in
                // this colour and the rest in white.
                simplePagerTitleViewX.clipColor = Color.parseColor("#946826")
                simplePagerTitleViewX.setOnClickListener {
                    // The index is captured per title, so a tap jumps straight to that tab's page.
                    viewPager?.currentItem = index
                }
                return simplePagerTitleViewX
            }
        }
        indicator.navigator = navigator
        // Ties indicator scrolling and selection to the pager's page changes, so viewPager must
        // already be set.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    override fun loadData() {
    }
}
