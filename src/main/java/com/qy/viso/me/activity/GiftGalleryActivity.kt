/*
 * Shows a user's gift gallery and, when opened with selectable, lets the caller pick one gift.
 * onCreate reads uid and talnevia from the intent, wires the views, and posts one request with the
 * uid as tuid. A reply whose result is 1 is parsed by GiftListParser into categories.
 * bindCategories stores them, writes the lit/total summary and rebuilds one tab per category.
 * Selecting a tab calls showCategory, which puts that category's gifts into the three-column grid.
 * categories therefore has to be assigned before any tab is added, because adding the first tab
 * already selects it.
 */
package com.qy.viso.me.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonElement
import com.loopj.android.http.RequestParams
import com.qy.viso.R
import com.qy.viso.base.activity.BaseActivity
import com.qy.viso.common.constant.ApiDomains
import com.qy.viso.common.net.HttpBaseResponse
import com.qy.viso.common.net.HttpRestClient
import com.qy.viso.common.net.TypedJsonResponseHandler
import com.qy.viso.me.giftgallery.GiftGalleryAdapter
import com.qy.viso.me.giftgallery.GiftGalleryCategory
import com.qy.viso.me.giftgallery.GiftListParser
import app.util.AppUtils

/**
 * 礼物图鉴: a user's gifts by category, lit when the user has received them.
 */
class GiftGalleryActivity : BaseActivity() {

    /**
     * Reply of the gallery request; data is handed to GiftListParser as it is.
     */
    class GiftGalleryResponse : HttpBaseResponse() {
        /**
         * Raw JSON of the reply; onSuccess casts the response to this class to reach it.
         */
        var data: JsonElement? = null
    }

    /**
     * Java reaches this through the static GiftGalleryActivity.launcher field rather than by
     * creating a Launcher.
     */
    class Launcher {
        /**
         * uid is the user whose gallery is shown and talnevia the avatar shown above it. With
         * selectable, the send button hands the gift id back to the caller as the activity result
         * (EXTRA_GIFT_ID, under REQUEST_SELECT_GIFT); without it, the button does nothing.
         */
        fun start(context: Context, uid: String, talnevia: String, selectable: Boolean) {
            val intent = Intent(context, GiftGalleryActivity::class.java)
            intent.putExtra(EXTRA_UID, uid)
            intent.putExtra(EXTRA_TALNEVIA, talnevia)
            intent.putExtra(EXTRA_SELECTABLE, selectable)
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity, such as an application or service context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // A result only comes back to a caller that started this for result. If selectable is
            // set but the context is not an Activity, it falls back to startActivity, and the
            // chosen gift id reaches no one.
            if (selectable && context is Activity) {
                context.startActivityForResult(intent, REQUEST_SELECT_GIFT)
            } else {
                context.startActivity(intent)
            }
        }
    }

    companion object {
        const val EXTRA_UID = "uid"
        const val EXTRA_TALNEVIA = "talnevia"
        const val EXTRA_SELECTABLE = "selectable"
        const val EXTRA_GIFT_ID = "giftId"
        /**
         * Callers compare this in onActivityResult to recognise the gift picked here.
         */
        const val REQUEST_SELECT_GIFT = 301

        /**
         * Makes launcher a plain static field for Java callers, without a getter.
         */
        @JvmField
        val launcher = Launcher()
    }

    /**
     * Becomes empty when the extra is missing; the request is still sent, with an empty tuid.
     */
    private var uid: String = ""
    /**
     * Indexed by tab position in showCategory, so its order must match the order in which
     * bindCategories adds the tabs.
     */
    private var categories: List<GiftGalleryCategory> = emptyList()
    private val adapter = GiftGalleryAdapter()

    private var tabLayout: TabLayout? = null
    private var summaryView: TextView? = null
    private var emptyView: TextView? = null
    private var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_gallery)

        uid = intent.getStringExtra(EXTRA_UID) ?: ""
        val talnevia = intent.getStringExtra(EXTRA_TALNEVIA) ?: ""

        findViewById<ImageView>(R.id.top_back_img)?.setOnClickListener { finish() }
        AppUtils.loadCircleImage(this, talnevia, R.drawable.default_circle_bg, findViewById(R.id.gift_gallery_avatar))
        summaryView = findViewById(R.id.gift_gallery_summary)
        emptyView = findViewById(R.id.tv_empty_data)
        tabLayout = findViewById(R.id.gift_gallery_tabs)
        recyclerView = findViewById(R.id.gift_gallery_recycler)
        recyclerView?.layoutManager = GridLayoutManager(this, 3)
        recyclerView?.adapter = adapter

        // Without selectable, no click listener is set on the adapter, so tapping a gift does
        // nothing here.
        if (intent.getBooleanExtra(EXTRA_SELECTABLE, false)) {
            adapter.onGiftClickListener = { gift ->
                setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_GIFT_ID, gift.giftId))
                finish()
            }
        }

        // Only a new selection changes the grid; reselecting the current tab keeps what is shown.
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showCategory(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // The gallery is requested on every onCreate, so a recreated activity loads it again.
        loadGallery()
    }

    private fun loadGallery() {
        val params = AppUtils.newParamMap()
        params["tuid"] = uid
        HttpRestClient.post(ApiDomains.buildUrl("/social/gift/gallery"), RequestParams(params), object :
            TypedJsonResponseHandler<GiftGalleryResponse>(GiftGalleryResponse::class.java) {
            override fun onSuccess(response: HttpBaseResponse?) {
                // The reply can arrive after the user has closed the screen; binding is skipped
                // then.
                if (isFinishing) {
                    return
                }
                // A reply whose result is not 1 is dropped; only a network failure shows a message.
                if (response == null || response.result != 1) {
                    return
                }
                bindCategories(GiftListParser.parseCategories((response as GiftGalleryResponse).data))
            }

            override fun onFailure(throwable: Throwable) {
                AppUtils.showMessage(getString(R.string.fail_to_net))
            }
        })
    }

    private fun bindCategories(list: List<GiftGalleryCategory>) {
        // Set before the tabs are added below, because adding the first tab selects it and
        // showCategory reads this list straight away.
        categories = list
        val all = list.flatMap { it.gifts }
        // Counts gifts across all categories. For example, 2 lit of 3 plus 1 lit of 4 gives "3/7",
        // and an empty list gives "0/0".
        summaryView?.text = "${all.count { it.lit }}/${all.size}"

        // Clears earlier tabs so that binding a second time does not leave duplicates.
        tabLayout?.removeAllTabs()
        if (list.isEmpty()) {
            // Clears the grid so no gifts from an earlier bind stay behind the empty message.
            adapter.setNewData(null)
            recyclerView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
            emptyView?.text = AppUtils.getStringRes(R.string.empty_data)
            return
        }
        recyclerView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        // Adding the first tab selects it, which shows its gifts.
        for (category in list) {
            tabLayout?.addTab(tabLayout!!.newTab().setText(category.title))
        }
    }

    private fun showCategory(position: Int) {
        // Positions outside the list are ignored, so a tab that has no matching category leaves
        // the grid as it is.
        if (position < 0 || position >= categories.size) {
            return
        }
        // toMutableList gives the adapter its own new list, not the category's list.
        adapter.setNewData(categories[position].gifts.toMutableList())
    }
}
