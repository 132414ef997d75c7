/*
 * Shows a ranking list whose endpoint parameters are type and, if set, subType. When onLazyLoad
 * fires, loadRank posts the request. On success it builds a header for the first three entries,
 * fills the list, and fills the current user's bar with rank, value, avatar, nickname, frame and
 * hide toggle. Tapping the toggle calls hideRank. On success its callback posts an
 * EventRankChildBean through EventBus, and hideRankSynEvent in every registered instance, this one
 * included, updates the cached flag and icon. Registration happens in onViewCreated and is undone
 * in onDestroy.
 */
package com.qy.viso.main.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.location.PageJumper
import app.util.AppUtils
import app.util.StoragePaths
import app.util.SvgaLoader
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.loopj.android.http.RequestParams
import com.opensource.svgaplayer.SVGAImageView
import com.qy.viso.R
import com.qy.viso.common.bean.UserLoginInfo
import com.qy.viso.common.constant.ApiDomains
import com.qy.viso.common.net.HttpBaseResponse
import com.qy.viso.common.net.HttpRestClient
import com.qy.viso.common.net.TypedJsonResponseHandler
import com.qy.viso.main.adapter.RankChildAdapter
import com.qy.viso.main.bean.EventRankChildBean
import com.qy.viso.main.bean.RankV3RankBean
import com.qy.viso.main.bean.RankV3Response
import com.qy.viso.vip.VipActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RankChildFragment : LazyLoadFragment() {

    /**
     * Last successful rank response, null until the first success. The hide toggle reads its
     * isHideRank at click time, and hideRankSynEvent writes to it, so the two stay in step.
     */
    var response: RankV3Response? = null

    /**
     * Created in initViews. loadRank's success callback adds the header and list data to it.
     */
    var rankAdapter: RankChildAdapter? = null

    /**
     * The views from here to svgFrameView form the current user's bar. They are assigned in
     * initViews and stay null before it runs, so the safe calls in loadRank skip them.
     */
    var mySizeView: TextView? = null

    var valueView: TextView? = null



    var myPhotoView: ImageView? = null


    var nameView: TextView? = null
    var hideIconView: ImageView? = null
    var hideText: TextView? = null

    /**
     * Only one of headFrameView and svgFrameView is meant to show. The choice depends on whether
     * my_honour.head contains StoragePaths.IMAGE_SVGA.
     */
    var headFrameView: ImageView? = null

    var svgFrameView: SVGAImageView? = null

    /**
     * Sent as the "type" request parameter. subType is sent only when non-empty. Nothing in this
     * class assigns either value, so they stay empty unless set from outside.
     */
    var type = ""
    var subType = ""

    /**
     * Returns without navigating when uid is the string "0". Otherwise it passes the uid, parsed
     * with Integer.parseInt, and talnevia to PageJumper.openUserInfo. A non-numeric uid makes
     * parseInt throw NumberFormatException.
     */
    private fun openTopProfile1(data: RankV3RankBean, fragment: RankChildFragment, view: View) {
        if (TextUtils.equals(data.uid, "0")){
            return
        }
        PageJumper.openUserInfo(fragment.activity, Integer.parseInt(data.uid), data.talnevia)
    }

    /**
     * Same guard and navigation as openTopProfile1, wired to the second slot's avatar.
     */
    private fun openTopProfile2(data: RankV3RankBean, fragment: RankChildFragment, view: View) {
        if (TextUtils.equals(data.uid, "0")){
            return
        }
        PageJumper.openUserInfo(fragment.activity, Integer.parseInt(data.uid), data.talnevia)
    }

    /**
     * Same guard and navigation as openTopProfile1, wired to the third slot's avatar.
     */
    private fun openTopProfile3(data: RankV3RankBean, fragment: RankChildFragment, view: View) {
        if (TextUtils.equals(data.uid, "0")){
            return
        }
        PageJumper.openUserInfo(fragment.activity, Integer.parseInt(data.uid), data.talnevia)
    }


    /**
     * Creates the adapter and caches the bar views. loadRank's callback only writes fields that
     * were assigned here.
     */
    private fun initViews(view: View) {
        view.findViewById<RecyclerView>(R.id.recy)
            .apply {
                layoutManager = LinearLayoutManager(this@RankChildFragment.context)
                rankAdapter = RankChildAdapter()
                adapter = rankAdapter
            }
        mySizeView = view.findViewById(R.id.tv_mySiza)
        valueView = view.findViewById(R.id.tvValue)
        myPhotoView = view.findViewById(R.id.myPhoto)
        nameView = view.findViewById(R.id.name)
        hideIconView = view.findViewById(R.id.iv_hide)
        hideText = view.findViewById(R.id.tv_ishide)
        headFrameView = view.findViewById(R.id.headframe)
        svgFrameView = view.findViewById(R.id.svg_fram)

        // Each list row uses the same uid "0" guard and parseInt navigation as the top-three
        // avatars.
        rankAdapter?.setOnItemClickListener { adapter, view1, position ->
            val rank = adapter.data[position] as RankV3RankBean
            if (TextUtils.equals(rank.uid, "0")){
                return@setOnItemClickListener
            }
            PageJumper.openUserInfo(activity, Integer.parseInt(rank.uid), rank.talnevia)
        }


    }


    /**
     * Builds the request from type and subType and posts it. All view updates happen in onSuccess.
     * Each successful call inflates a fresh header and passes it to addHeaderView.
     */
    fun loadRank() {
        val params = AppUtils.newParamMap()
        params["type"] = type
        if (!TextUtils.isEmpty(subType)) {
            params["subType"] = subType
        }
        HttpRestClient.post(ApiDomains.getApiUrl("/open/newRankV3"), RequestParams(params),
            object : TypedJsonResponseHandler<RankV3Response>(RankV3Response::class.java) {
                // A failed request is dropped silently, with no message. The views keep whatever
                // they showed before.
                override fun onFailure(throwable: Throwable) {

                }

                override fun onSuccess(response: HttpBaseResponse?) {
                    // Only result 1 counts as success. A null response or any other result leaves
                    // the screen unchanged.
                    if (response != null && response.result == 1) {
                        // Cached so that the hide toggle and hideRankSynEvent act on the latest
                        // data.
                        this@RankChildFragment.response = response as RankV3Response
                        val headerView = LayoutInflater.from(activity).inflate(R.layout.fragment_rank_child_headview, null)
                        rankAdapter?.addHeaderView(headerView)
                        // Worked example: with three or more top entries, slot 1 is bound three
                        // times, slot 2 twice and slot 3 once, each time on the same header views.
                        // With exactly two entries slots 1 and 2 are bound, with one only slot 1,
                        // and with zero none is.
                        if (response.data?.toprank?.size ?: 0 >= 1) {
                            bindTopRank1(headerView, response.data?.toprank!![0])
                        }
                        if (response.data?.toprank?.size ?: 0 >= 2) {
                            bindTopRank1(headerView, response.data?.toprank!![0])
                            bindTopRank2(headerView, response.data?.toprank!![1])
                        }
                        if (response.data?.toprank?.size ?: 0 >= 3) {
                            bindTopRank1(headerView, response.data?.toprank!![0])
                            bindTopRank2(headerView, response.data?.toprank!![1])
                            bindTopRank3(headerView, response.data?.toprank!![2])
                        }
                        // A null or empty rank list leaves the adapter's previous data in place
                        // instead of clearing it.
                        if (!response.data?.rank.isNullOrEmpty()){
                            rankAdapter?.setNewData(response.data?.rank)
                        }


                        this@RankChildFragment.mySizeView?.text = response?.data?.my_rank
                        this@RankChildFragment.valueView?.text = response?.data?.my_value
                        val myphotoview = this@RankChildFragment.myPhotoView
                        // Glide needs a non-null activity, so the avatar is skipped once the
                        // fragment is detached.
                        if (myphotoview != null && activity != null) {
                            Glide.with(activity!!).load(response?.data?.my_talnevia).into(myphotoview)
                        }
                        this@RankChildFragment.hideText?.setText(response.data?.hideDesc)
                        // The nickname comes from the logged-in user's info, not from the
                        // response.
                        this@RankChildFragment.nameView?.text = UserLoginInfo.getInstance().nickname
                        // Only isHideRank 1 shows the "on" icon; any other value, including null,
                        // shows "off".
                        if (response.data?.isHideRank == 1){
                            this@RankChildFragment.hideIconView?.setImageResource(R.drawable.icon_rank_hideheade_on)
                        }else{
                            this@RankChildFragment.hideIconView?.setImageResource(R.drawable.icon_rank_hideheade_off)
                        }
                        // Reads the cached response at click time rather than the captured one, so
                        // updates from hideRankSynEvent change the direction. Example: flag 1
                        // leads to hideRank(0). On success the event carries pos 0, the icon turns
                        // off and the flag becomes 0, so the next click sends 1.
                        this@RankChildFragment.hideIconView?.setOnClickListener {
                            if (this@RankChildFragment.response?.data?.isHideRank == 1){
                                hideRank(0)
                            }else{
                                hideRank(1)
                            }
                        }


                        // A null honour or an empty head hides both frame views. A head containing
                        // IMAGE_SVGA plays it in svgFrameView; any other value loads into
                        // headFrameView with Glide.
                        if (response?.data?.my_honour != null) {
                            val head = response?.data?.my_honour!!.head
                            if (!TextUtils.isEmpty(head)) {
                                if (head.contains(StoragePaths.IMAGE_SVGA)) {
                                    // INVISIBLE keeps the static frame's layout space. This branch
                                    // leaves svgFrameView's visibility as it was.
                                    headFrameView?.visibility = View.INVISIBLE
                                    SvgaLoader.load(activity, svgFrameView, this@RankChildFragment.response?.data?.my_honour?.head)
                                }else {
                                    headFrameView?.visibility = View.VISIBLE
                                    svgFrameView?.visibility = View.GONE
                                    if (activity != null) {
                                        headFrameView?.let {
                                            Glide.with(activity!!).load(this@RankChildFragment.response?.data?.my_honour?.head).into(it)
                                        }
                                    }
                                }
                            }else{
                                headFrameView?.visibility = View.INVISIBLE
                                svgFrameView?.visibility = View.GONE
                            }
                        } else {
                            headFrameView?.visibility = View.INVISIBLE
                            svgFrameView?.visibility = View.GONE
                        }


                    }
                }
            })

    }


    /**
     * Fills the first header slot from data. It sets the avatar, game tag, frame (static or SVGA,
     * chosen as in the user's bar), name, value, level badge and avatar click. Unlike bindTopRank2
     * and bindTopRank3, the non-SVGA and empty-head branches here hide svg1 without stopping its
     * animation.
     */
    fun bindTopRank1(headview: View, data: RankV3RankBean) {
        val image1: ShapeableImageView = headview.findViewById(R.id.image1)
        val ivFragm1: ImageView = headview.findViewById(R.id.ivFragm1)
        val svg1: SVGAImageView = headview.findViewById(R.id.svg1)
        val ivGame1: ImageView = headview.findViewById(R.id.iv_game1)
        val name1: TextView = headview.findViewById(R.id.name1)
        val value1: TextView = headview.findViewById(R.id.tvValue1)
        val level1: ImageView = headview.findViewById(R.id.iv_image1)
        val levelText1: TextView = headview.findViewById(R.id.tv_lv1)

        activity?.let {
            Glide.with(it)
                .load(data.talnevia)
                .into(image1)
        }

        // When honour is null, only the frame views are hidden; ivGame1 keeps its current
        // visibility.
        if (data.honour != null) {
            if (!TextUtils.isEmpty(data.honour.gameTag)) {
                ivGame1.visibility = View.VISIBLE
                context?.let {
                    Glide.with(it)
                        .load(data.honour.gameTag)
                        .into(ivGame1)
                }
            } else {
                ivGame1.visibility = View.INVISIBLE
            }

            if (!TextUtils.isEmpty(data.honour.head)) {
                if (data.honour.head.contains(StoragePaths.IMAGE_SVGA)) {
                    ivFragm1.visibility = View.INVISIBLE
                    SvgaLoader.load(context, svg1, data.honour.head)
                    // Reloads the SVGA each time svg1 is attached to a window, for example when
                    // the header scrolls back into view. Every call adds another listener. Slot 1
                    // is bound three times when there are three entries, so it then carries three
                    // listeners, and each reloads on attach.
                    svg1.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            SvgaLoader.load(context, svg1, data.honour.head)
                        }

                        override fun onViewDetachedFromWindow(v: View) {
                        }
                    })
                } else {
                    ivFragm1.visibility = View.VISIBLE
                    svg1.visibility = View.GONE
                    context?.let {
                        Glide.with(it)
                            .load(data.honour.head)
                            .into(ivFragm1)
                    }
                }
            } else {
                ivFragm1.visibility = View.INVISIBLE
                svg1.visibility = View.GONE
            }
        } else {
            ivFragm1.visibility = View.INVISIBLE
            svg1.visibility = View.GONE
        }

        name1.text = data.nickname
        value1.text = data.value
        // The level number is shown as text, for example level 12 becomes "12".
        levelText1.text = data.level.toString() + ""
        context?.let {
            Glide.with(it)
                .load(data.levelclass)
                .into(level1)
        }

        // Only the avatar image is clickable, not the name or value.
        image1.setOnClickListener { v ->
            openTopProfile1(data, this@RankChildFragment, v)
        }
    }

    /**
     * Same as bindTopRank1, using the slot-2 view ids under the same local names.
     */
    fun bindTopRank2(headview: View, data: RankV3RankBean) {
        val image1: ShapeableImageView = headview.findViewById(R.id.image2)
        val ivFragm1: ImageView = headview.findViewById(R.id.ivFragm2)
        val svg1: SVGAImageView = headview.findViewById(R.id.svg2)
        val ivGame1: ImageView = headview.findViewById(R.id.iv_game2)
        val name1: TextView = headview.findViewById(R.id.name2)
        val value1: TextView = headview.findViewById(R.id.tvValue2)
        val level1: ImageView = headview.findViewById(R.id.iv_image2)
        val levelText1: TextView = headview.findViewById(R.id.tv_lv2)

        activity?.let {
            Glide.with(it)
                .load(data.talnevia)
                .into(image1)
        }

        if (data.honour != null) {
            if (!TextUtils.isEmpty(data.honour.gameTag)) {
                ivGame1.visibility = View.VISIBLE
                context?.let {
                    Glide.with(it)
                        .load(data.honour.gameTag)
                        .into(ivGame1)
                }
            } else {
                ivGame1.visibility = View.INVISIBLE
            }

            if (!TextUtils.isEmpty(data.honour.head)) {
                if (data.honour.head.contains(StoragePaths.IMAGE_SVGA)) {
                    ivFragm1.visibility = View.INVISIBLE
                    SvgaLoader.load(context, svg1, data.honour.head)
                    svg1.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            SvgaLoader.load(context, svg1, data.honour.head)
                        }

                        override fun onViewDetachedFromWindow(v: View) {
                        }
                    })
                } else {
                    ivFragm1.visibility = View.VISIBLE
                    svg1.visibility = View.GONE
                    // When the SVGA view is hidden, this also clears any view animation and stops
                    // SVGA playback, so a previous animation does not keep running while GONE.
                    svg1.clearAnimation()
                    svg1.stopAnimation()
                    context?.let {
                        Glide.with(it)
                            .load(data.honour.head)
                            .into(ivFragm1)
                    }
                }
            } else {
                ivFragm1.visibility = View.INVISIBLE
                svg1.visibility = View.GONE
                svg1.clearAnimation()
                svg1.stopAnimation()
            }
        } else {
            ivFragm1.visibility = View.INVISIBLE
            svg1.visibility = View.GONE
            svg1.clearAnimation()
            svg1.stopAnimation()
        }

        name1.text = data.nickname
        value1.text = data.value
        levelText1.text = data.level.toString() + ""
        context?.let {
            Glide.with(it)
                .load(data.levelclass)
                .into(level1)
        }

        image1.setOnClickListener { v ->
            openTopProfile2(data, this@RankChildFragment, v)
        }
    }

    /**
     * Same as bindTopRank2, using the slot-3 view ids.
     */
    fun bindTopRank3(headview: View, data: RankV3RankBean) {
        val image1: ShapeableImageView = headview.findViewById(R.id.image3)
        val ivFragm1: ImageView = headview.findViewById(R.id.ivFragm3)
        val svg1: SVGAImageView = headview.findViewById(R.id.svg3)
        val ivGame1: ImageView = headview.findViewById(R.id.iv_game3)
        val name1: TextView = headview.findViewById(R.id.name3)
        val value1: TextView = headview.findViewById(R.id.tvValue3)
        val level1: ImageView = headview.findViewById(R.id.iv_image3)
        val levelText1: TextView = headview.findViewById(R.id.tv_lv3)

        activity?.let {
            Glide.with(it)
                .load(data.talnevia)
                .into(image1)
        }

        if (data.honour != null) {
            if (!TextUtils.isEmpty(data.honour.gameTag)) {
                ivGame1.visibility = View.VISIBLE
                context?.let {
                    Glide.with(it)
                        .load(data.honour.gameTag)
                        .into(ivGame1)
                }
            } else {
                ivGame1.visibility = View.INVISIBLE
            }

            if (!TextUtils.isEmpty(data.honour.head)) {
                if (data.honour.head.contains(StoragePaths.IMAGE_SVGA)) {
                    ivFragm1.visibility = View.INVISIBLE
                    SvgaLoader.load(context, svg1, data.honour.head)
                    svg1.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            SvgaLoader.load(context, svg1, data.honour.head)
                        }

                        override fun onViewDetachedFromWindow(v: View) {
                        }
                    })
                } else {
                    ivFragm1.visibility = View.VISIBLE
                    svg1.visibility = View.GONE
                    svg1.clearAnimation()
                    svg1.stopAnimation()
                    context?.let {
                        Glide.with(it)
                            .load(data.honour.head)
                            .into(ivFragm1)
                    }
                }
            } else {
                ivFragm1.visibility = View.INVISIBLE
                svg1.visibility = View.GONE
                svg1.clearAnimation()
                svg1.stopAnimation()
            }
        } else {
            ivFragm1.visibility = View.INVISIBLE
            svg1.visibility = View.GONE
            svg1.clearAnimation()
            svg1.stopAnimation()
        }

        name1.text = data.nickname
        // Produces the same text as the other slots without the appended empty string.
        levelText1.text = data.level.toString()
        value1.text = data.value
        context?.let {
            Glide.with(it)
                .load(data.levelclass)
                .into(level1)
        }

        image1.setOnClickListener { v ->
            openTopProfile3(data, this@RankChildFragment, v)
        }
    }


    /**
     * Delivered on the main thread to every registered instance after a successful hideRank.
     * event.pos becomes the cached flag, so the next toggle click goes the other way. Before the
     * first successful load the response is null, and only the icon changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hideRankSynEvent(event: EventRankChildBean) {
        response?.data?.isHideRank = event.pos
        if (event.pos == 1) {
            this.hideIconView?.setImageResource(R.drawable.icon_rank_hideheade_on)
        }else{
            this.hideIconView?.setImageResource(R.drawable.icon_rank_hideheade_off)
        }

    }

    /**
     * Sends pos as a string, "0" or "1". It does not touch the UI; the icon changes only when the
     * callback posts the event.
     */
    fun hideRank(pos: Int) {
        val params = AppUtils.newParamMap()
        params["hideRank"] = "" + pos
        HttpRestClient.post(ApiDomains.getApiUrl("/user/hideRank"), RequestParams(params),
            HideRankCallback(pos, this@RankChildFragment, HttpBaseResponse::class.java))
    }

    /**
     * Starts the rank request; LazyLoadFragment decides when this runs.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        loadRank()
    }

    /**
     * With a null parent, the root's layout_ attributes from the XML are not applied.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_rank_child, null)
        return view
    }

    /**
     * Pairs with the registration in onViewCreated, so events keep arriving while only the view is
     * destroyed and recreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)

        // onViewCreated can run again for the same instance, and EventBus throws if an object
        // registers twice, so this check is required.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * A nested, not inner, class that keeps an explicit reference to the fragment and the pos it
     * requested, to echo in the event.
     */
    class HideRankCallback(
        private val pos: Int,
        private val fragment: RankChildFragment,
        responseClass: Class<out HttpBaseResponse>)
        : TypedJsonResponseHandler<HttpBaseResponse>(responseClass) {

        override fun onFailure(throwable: Throwable) {
            // The network-failure message is shown only while the fragment still has a context.
            fragment.context?.let { AppUtils.showMessage(it.getString(R.string.fail_to_net)) }
        }
        override fun onSuccess(response: HttpBaseResponse?) {
            // On result 1 it broadcasts rather than updating the fragment directly, so every
            // subscribed instance, this one included, syncs its icon.
            if (response != null && response.result == 1) {
                val event = EventRankChildBean()
                event.pos = pos
                EventBus.getDefault().post(event)
            } else if (response != null && response.result == -6) {
                val intent = Intent(fragment.activity, VipActivity::class.java)
                intent.putExtra("position", 1)
                fragment.activity?.startActivity(intent)
            } else {
                // For any other result, the server's msg is shown when non-empty; a null response
                // shows nothing.
                var msg: String? = null
                if (response != null) {
                    msg = response.msg
                }
                if (!TextUtils.isEmpty(msg)) {
                    AppUtils.showMessage(msg)
                }
            }
        }
    }
}
