/*
 * Binds AvatarFrameListBean rows, showing svga_url either as an animated SVGA frame or as a static
 * Glide image, and marks the row at selectedPosition as selected. One SVGAParser is created lazily
 * and reused for every row. Each decode stamps the SVGAImageView tag with the URL, so a recycled
 * view ignores results that arrive after it was rebound. Setting selectedPosition triggers no
 * redraw, so callers must refresh the affected rows themselves.
 */
package com.qy.viso.me.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.qy.viso.R
import com.qy.viso.me.bean.AvatarFrameListBean
import java.net.MalformedURLException
import java.net.URL

class AvatarFrameListAdapter(layoutResId: Int) : BaseQuickAdapter<AvatarFrameListBean, BaseViewHolder>(layoutResId) {

    private var parser: SVGAParser? = null

    /**
     * -1 matches no adapter position, so no row starts out selected.
     */
    var selectedPosition = -1

    /**
     * Snapshots the view's tag when it is built and applies a result only if the tag is unchanged,
     * so a late decode cannot overwrite a row that now shows another frame.
     */
    private class SvgaCompletionListener(private val imageView: SVGAImageView?) : SVGAParser.ParseCompletion {
        private val expectedTag: Any? = imageView?.tag

        override fun onComplete(videoItem: SVGAVideoEntity) {
            if (imageView?.tag != expectedTag) return
            imageView?.setVideoItem(videoItem)
            imageView?.stepToFrame(0, true)
        }

        override fun onError() {
        }
    }

    override fun convert(helper: BaseViewHolder?, item: AvatarFrameListBean) {
        val ivGiftImg = helper?.getView<ImageView>(R.id.iv_gift_img)
        val svgaImage = helper?.getView<SVGAImageView>(R.id.svga)
        val rootView = helper?.getView<ConstraintLayout>(R.id.root_view)

        if (!TextUtils.isEmpty(item.svga_url)) {
            // This is a substring match anywhere in the URL, not an extension check: "…/a.svga"
            // and "…/svga/a.png" both take the animation branch.
            if (item.svga_url.contains("svga")) {
                ivGiftImg?.visibility = View.INVISIBLE
                svgaImage?.visibility = View.VISIBLE
                if (parser == null) {
                    parser = SVGAParser(mContext)
                }

                // Must come before creating the listener, since the listener captures the tag in
                // its constructor.
                svgaImage?.tag = item.svga_url
                try {
                    parser?.decodeFromURL(URL(item.svga_url), SvgaCompletionListener(svgaImage), SvgaPlayCallback())
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                }
            } else {
                ivGiftImg?.visibility = View.VISIBLE
                svgaImage?.visibility = View.GONE
                svgaImage?.clearAnimation()
                // A null tag never equals a pending decode's URL, so any animation still loading
                // for this recycled view is discarded.
                svgaImage?.tag = null

                if (ivGiftImg != null) {
                    Glide.with(mContext).load(item.svga_url).into(ivGiftImg)
                }
            }
        } else {
            svgaImage?.tag = null
            svgaImage?.stopAnimation()
            svgaImage?.visibility = View.GONE
            ivGiftImg?.setImageDrawable(null)
            ivGiftImg?.visibility = View.INVISIBLE
        }

        // Both branches set the flag explicitly, so a recycled row cannot keep a stale selected
        // state.
        if (helper != null && selectedPosition == helper.adapterPosition) {
            rootView?.isSelected = true
        } else {
            rootView?.isSelected = false
        }
    }
}
