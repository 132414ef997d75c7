package com.qy.viso.me.giftgallery

/**
 * Missing JSON fields become empty strings or 0; giftId is never empty.
 */
data class GiftGalleryGift(
    val giftId: String,
    val name: String,
    val imageUrl: String,
    val price: Long,
    /**
     * 送出或收到该礼物的数量，为 0 时不显示数量。
     */
    val count: Long,
    /**
     * 是否已点亮。有 `is_light` 时读取该字段，否则按 `count > 0` 推断。
     */
    val lit: Boolean,
    /**
     * 礼物所属的分组名。
     */
    val category: String
)
