/*
 * Renders gift gallery cards with the name, price, a count badge, the image and a lit or unlit
 * look, plus a send button that passes the item to onGiftClickListener. The image comes from
 * imageUrl, or from GiftUrlHelper's id-based URL when imageUrl is empty. Unlit gifts get a
 * desaturated image at 42% alpha, an alternate card background and a fainter price-band tint.
 */
package com.qy.viso.me.giftgallery

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qy.viso.R

/**
 * 礼物图鉴卡片适配器。
 */
class GiftGalleryAdapter : BaseQuickAdapter<GiftGalleryGift, BaseViewHolder>(R.layout.item_gift_gallery) {

    var onGiftClickListener: ((GiftGalleryGift) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: GiftGalleryGift) {
        val giftImage = helper.getView<ImageView>(R.id.gift_gallery_image)
        val cardView = helper.getView<android.view.View>(R.id.gift_gallery_card)

        helper.setText(R.id.gift_gallery_name, item.name)
        helper.setText(R.id.gift_gallery_price, item.price.toString())
        helper.setText(R.id.gift_gallery_count, "x${item.count}")
        // The second argument is visibility, so the badge shows only for positive counts and a
        // count of 0 hides it.
        helper.setGone(R.id.gift_gallery_count, item.count > 0)

        // 优先使用接口返回的 giftUrl；为空时按 giftId 拼接。
        Glide.with(mContext)
            .load(if (item.imageUrl.isNotEmpty()) item.imageUrl else GiftUrlHelper.getGiftImageUrl(item.giftId))
            .placeholder(R.drawable.coin_icon)
            .into(giftImage)

        // 点亮 vs 暗态：暗态礼物置灰、降低透明度、弱化边框/底色。
        val colorMatrix = ColorMatrix().apply {
            // Lit gifts still get a fresh identity matrix, which clears any grayscale filter a
            // recycled view kept from an unlit gift.
            if (!item.lit) setSaturation(0f)
        }
        giftImage.colorFilter = ColorMatrixColorFilter(colorMatrix)
        giftImage.alpha = if (item.lit) 1f else 0.42f
        // Reset on every bind so the card never keeps an alpha set elsewhere.
        cardView.alpha = 1f
        cardView.setBackgroundResource(
            if (item.lit) R.drawable.bg_gift_gallery_card else R.drawable.bg_gift_gallery_card_unlit
        )

        val giftGalleryColor = ContextCompat.getColor(mContext, R.color.gift_gallery_theme)
        val giftPriceView = helper.getView<android.view.View>(R.id.gift_gallery_price_band)
        val priceBg = GradientDrawable().apply {
            // 44 and 28 out of 255 give roughly 17% and 11% opacity of the theme color.
            setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(giftGalleryColor, if (item.lit) 44 else 28))
            // 4dp converted to pixels; for example, density 3 gives 12px.
            cornerRadius = 4f * mContext.resources.displayMetrics.density
        }
        giftPriceView.background = priceBg

        // The listener is read at click time, so it can be assigned after rows are bound.
        helper.getView<android.view.View>(R.id.gift_gallery_send).setOnClickListener {
            onGiftClickListener?.invoke(item)
        }
    }
}
