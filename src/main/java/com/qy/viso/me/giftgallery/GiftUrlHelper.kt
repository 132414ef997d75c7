/*
 * Builds a gift image URL from the gift id through ApiDomains; GiftGalleryAdapter uses it when
 * imageUrl is empty.
 */
package com.qy.viso.me.giftgallery

import com.qy.viso.common.constant.ApiDomains

/**
 * 礼物图片 URL 拼接。
 */
object GiftUrlHelper {

    fun getGiftImageUrl(giftId: String): String {
        return ApiDomains.getIMGiftUrl(giftId)
    }

}
