/*
 * Pairs a group title with the gifts GiftListParser placed under it.
 */
package com.qy.viso.me.giftgallery

data class GiftGalleryCategory(
    val title: String,
    val gifts: List<GiftGalleryGift>
)
