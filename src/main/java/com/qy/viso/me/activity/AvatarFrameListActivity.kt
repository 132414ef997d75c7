/*
 * Shows the user's avatar frames in a two-column grid and lets the user pick one to wear. When the
 * activity is created it loads the list from the server. The item marked as in use becomes the
 * adapter's selected position. Tapping a different item sends a set-frame request, and only a
 * successful reply moves the highlight. An empty list hides the grid and shows a placeholder text
 * instead.
 */
package com.qy.viso.me.activity

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.loopj.android.http.RequestParams
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.qy.viso.R
import com.qy.viso.base.activity.BaseActivity
import com.qy.viso.common.constant.ApiDomains
import com.qy.viso.common.net.HttpBaseResponse
import com.qy.viso.common.net.HttpRestClient
import com.qy.viso.common.net.TypedJsonResponseHandler
import com.qy.viso.me.adapter.AvatarFrameListAdapter
import com.qy.viso.me.bean.AvatarFrameListBean
import com.qy.viso.me.bean.AvatarFrameListData
import app.display.DisplayUtils
import app.util.AppUtils

/**
 * 头像框
 */
class AvatarFrameListActivity : BaseActivity() {

    var recyclerView: RecyclerView? = null
    var adapter: AvatarFrameListAdapter? = null

    var emptyView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_avatar_frame_list)
        initViews()
    }

    fun initViews() {
        val viewBar = findViewById<View>(R.id.view_bar)
        val layoutParams = viewBar.layoutParams
        // The spacer view is sized to the status bar height, so the top bar starts below it.
        layoutParams.height = ScreenUtil.getStatusBarHeight(this)
        viewBar.layoutParams = layoutParams
        findViewById<ImageView>(R.id.top_back_img).setOnClickListener { onBackClicked(it) }

        recyclerView = findViewById(R.id.recycler)
        emptyView = findViewById(R.id.tv_empty_data)
        recyclerView?.layoutManager=GridLayoutManager(this,2)
        // Every cell gets an 8dp bottom gap and a 10dp right gap, including cells in the last row
        // and the right column.
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // 为每一行的头像设置一定的高度空白
            val bottomSpacing =
                DisplayUtils.getInstance().dpToPx(8f, this@AvatarFrameListActivity)

            val rightSpacing = DisplayUtils.getInstance().dpToPx(10f, this@AvatarFrameListActivity)

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.bottom = bottomSpacing
                outRect.right = rightSpacing


            }
        })
        adapter = AvatarFrameListAdapter(R.layout.activity_avater_frame_list_item)
        recyclerView?.adapter = adapter
        loadAvatarFrames()

        // Taps are routed through onItemClicked, which skips the frame already in use.
        adapter?.setOnItemClickListener { adapter, view, position ->
            onItemClicked(adapter, view, position)
        }

    }

    private fun onBackClicked(view: View) {
        this.finish()
    }


    private fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Tapping the frame that is already selected sends no request.
        if (this.adapter != null && this.adapter!!.selectedPosition == position) {
            return
        }
        val currentItem: AvatarFrameListBean = this.adapter?.data?.get(position) as AvatarFrameListBean
        // The highlight stays where it is until setAvatarFrame's request succeeds.
        setAvatarFrame(position, currentItem.sub_type)
    }


    fun loadAvatarFrames() {
        val params = AppUtils.buildAuthParams()
        val requestHost = ApiDomains.getApiUrl("/u/bag/getHeadByUid")
        val requestParams = RequestParams(AppUtils.textParams(params))
        HttpRestClient.post(requestHost, requestParams, object :
            TypedJsonResponseHandler<AvatarFrameListData>(AvatarFrameListData::class.java) {
            override fun onSuccess(response: HttpBaseResponse?) {
                // A missing reply or a result other than 1 is ignored without any message, so the
                // view keeps its current state.
                if (response == null || response.result != 1) {
                    return
                }
                val data = response as AvatarFrameListData
                if (data.data == null || data.data.isNullOrEmpty()) {
                    recyclerView?.visibility = View.GONE
                    emptyView?.visibility = View.VISIBLE
                    emptyView?.text = AppUtils.getStringRes(R.string.empty_data)
                } else {
                    // i tracks the list index so it matches adapter positions. If several entries
                    // have is_use equal to "1", the last one wins. If none do, selectedPosition is
                    // left unchanged.
                    var i = 0
                    for (frameInfo in data.data!!) {
                        println("array[" + i + "] = " + frameInfo)
                        if (TextUtils.equals(frameInfo.is_use, "1")) {
                            adapter?.selectedPosition = i
                        }
                        i++
                    }

                    // The selection is set before the data, so the first bind already shows the
                    // in-use frame.
                    adapter?.setNewData(data.data)
                    recyclerView?.visibility = View.VISIBLE
                    emptyView?.visibility = View.GONE
                }

            }

            override fun onFailure(throwable: Throwable) {
                AppUtils.showMessage(getString(R.string.fail_to_net))
            }
        })
    }

    fun setAvatarFrame(position: Int, subType: String) {
        // The sub_type of the tapped item is sent with the auth parameters, and the !! throws if
        // buildAuthParams returns null.
        val params = AppUtils.buildAuthParams()!!
        params["sub_type"] = subType
        val reqUrl: String = ApiDomains.getApiUrl("/u/bag/setHead")
        val requestParams: RequestParams = RequestParams(AppUtils.textParams(params))
        HttpRestClient.post(
            reqUrl,
            requestParams,
            object : TypedJsonResponseHandler<HttpBaseResponse>(HttpBaseResponse::class.java) {
                override fun onSuccess(response: HttpBaseResponse?) {
                    if (response == null || response.result != 1) {
                        return
                    }

                    // Only a confirmed change moves the highlight, and the whole list is redrawn
                    // so the old and new cells both update.
                    this@AvatarFrameListActivity.adapter?.selectedPosition =(position)
                    this@AvatarFrameListActivity.adapter?.notifyDataSetChanged()

                }

                override fun onFailure(throwable: Throwable) {
                    // On a network failure the highlight stays on the previous frame and only a
                    // message is shown.
                    AppUtils.showMessage(getString(R.string.fail_to_net))
                }
            })
    }
}
