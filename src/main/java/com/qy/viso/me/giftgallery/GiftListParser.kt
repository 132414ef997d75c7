/*
 * Turns loosely shaped gift JSON into gift lists or titled categories. Input may be a bare array
 * or an object that holds the array under one of several keys. The array may contain flat gifts or
 * groups, each with a nested "list". Fields are read through fallback key lists, with missing,
 * null or unparsable values becoming "" or 0, and gifts without an id are dropped. parseGifts
 * flattens groups and passes a stat type that chooses between sent and received counters;
 * parseCategories keeps the groups and passes no stat type.
 */
package com.qy.viso.me.giftgallery

import com.google.gson.JsonElement
import com.google.gson.JsonObject

object GiftListParser {

    /**
     * detailType "sent" selects the sent counters and any other value selects the received ones.
     * The empty group name makes each gift's category fall back to its own title.
     */
    fun parseGifts(element: JsonElement?, detailType: String): List<GiftGalleryGift> {
        return flattenGroups(extractGiftList(element))
            .mapNotNull { parseGift(it.asJsonObjectOrNull(), groupName = "", statType = detailType) }
    }

    fun parseCategories(element: JsonElement?): List<GiftGalleryCategory> {
        val rawGifts = extractGiftList(element)
        if (rawGifts.isEmpty()) return emptyList()

        // Grouping is judged from the first element alone. Later elements without a "list" array
        // yield no gifts and are dropped as empty groups.
        if (isGroupedList(rawGifts)) {
            return rawGifts.mapNotNull { groupElement ->
                val groupObject = groupElement.asJsonObjectOrNull() ?: return@mapNotNull null
                val groupName = resolveTitle(groupObject)
                val gifts = getArray(groupObject, "list")
                    .mapNotNull { giftElement ->
                        parseGift(giftElement.asJsonObjectOrNull(), groupName = groupName, statType = null)
                    }
                if (gifts.isEmpty()) null else GiftGalleryCategory(groupName, gifts)
            }
        }

        // A flat list is grouped by each gift's own title. groupBy keeps first-appearance order,
        // so A{title:"Hot"} then B{name:"Rose"} gives categories "Hot"[A] and "Rose"[B].
        return rawGifts.mapNotNull { giftElement ->
            val giftObject = giftElement.asJsonObjectOrNull() ?: return@mapNotNull null
            val groupName = resolveTitle(giftObject)
            parseGift(giftObject, groupName = groupName, statType = null)?.let { groupName to it }
        }.groupBy({ it.first }, { it.second })
            .map { (groupName, gifts) -> GiftGalleryCategory(groupName, gifts) }
    }

    private fun extractGiftList(element: JsonElement?): List<JsonElement> {
        if (element == null || element.isJsonNull) return emptyList()
        if (element.isJsonArray) return element.asJsonArray.toList()

        val giftObject = element.asJsonObjectOrNull() ?: return emptyList()
        // The first non-empty array wins; an empty "list" next to a filled "giftlist" yields the
        // giftlist.
        for (key in listOf("list", "im_giftlist", "giftlist", "gift_list")) {
            val array = getArray(giftObject, key)
            if (array.isNotEmpty()) return array
        }
        return emptyList()
    }

    private fun flattenGroups(rawGifts: List<JsonElement>): List<JsonElement> {
        if (!isGroupedList(rawGifts)) return rawGifts
        // Groups that are not objects contribute no gifts.
        return rawGifts.flatMap { getArray(it.asJsonObjectOrNull() ?: return@flatMap emptyList(), "list") }
    }

    private fun isGroupedList(rawGifts: List<JsonElement>): Boolean {
        val first = rawGifts.firstOrNull()?.asJsonObjectOrNull() ?: return false
        val list = first.get("list") ?: return false
        return list.isJsonArray
    }

    private fun parseGift(
        giftObject: JsonObject?,
        groupName: String,
        statType: String?
    ): GiftGalleryGift? {
        giftObject ?: return null
        val giftId = giftObject.getString("giftid", "giftId", "gift_id", "ID", "id")
        if (giftId.isEmpty()) return null

        // A non-null "number" always wins, even over the stat type; if it fails to parse, the
        // count is 0 and the other keys are not tried.
        val count = when {
            giftObject.hasValue("number") -> giftObject.getLong("number")
            statType == "sent" -> giftObject.getLong("sent_count", "sentCount", "giftNum", "num", "gift_num")
            else -> giftObject.getLong("received_count", "receivedCount", "giftNum", "num", "gift_num")
        }
        // An explicit is_light overrides the count, so count 5 with is_light "0" is unlit.
        val lit = if (giftObject.has("is_light") && !giftObject.get("is_light").isJsonNull) {
            giftObject.get("is_light").asBooleanLike()
        } else {
            count > 0
        }

        return GiftGalleryGift(
            giftId = giftId,
            name = giftObject.getString("name"),
            imageUrl = giftObject.getString("giftUrl", "gift_url"),
            price = giftObject.getLong("coin", "price"),
            count = count,
            lit = lit,
            category = groupName.ifEmpty { resolveTitle(giftObject) }
        )
    }

    private fun JsonElement.asJsonObjectOrNull(): JsonObject? {
        return if (isJsonObject) asJsonObject else null
    }

    /**
     * Only "1", "true" or "yes" (trimmed, case-insensitive) count as true; anything else,
     * including a value that cannot be read as a string, is false.
     */
    private fun JsonElement.asBooleanLike(): Boolean {
        return try {
            val normalized = asString.trim()
            normalized == "1" || normalized.equals("true", ignoreCase = true) || normalized.equals("yes", ignoreCase = true)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * A string such as "abc" yields null here, which lets getLong move on to its next key.
     */
    private fun JsonElement.parseLong(): Long? {
        return try {
            asLong
        } catch (e: NumberFormatException) {
            null
        }
    }

    private fun getArray(jsonObject: JsonObject, key: String): List<JsonElement> {
        val element = jsonObject.get(key) ?: return emptyList()
        return if (element.isJsonArray) element.asJsonArray.toList() else emptyList()
    }

    /**
     * Empty strings are skipped like missing keys, so {"giftid":"", "id":"7"} gives "7".
     */
    private fun JsonObject.getString(vararg keys: String): String {
        for (key in keys) {
            val element = get(key)
            if (element != null && !element.isJsonNull) {
                val value = element.asString
                if (value.isNotEmpty()) return value
            }
        }
        return ""
    }

    /**
     * Returns 0 when no key holds a parsable value.
     */
    private fun JsonObject.getLong(vararg keys: String): Long {
        for (key in keys) {
            val element = get(key)
            if (element != null && !element.isJsonNull) {
                val value = element.parseLong()
                if (value != null) return value
            }
        }
        return 0L
    }

    private fun JsonObject.hasValue(key: String): Boolean {
        val element = get(key)
        return element != null && !element.isJsonNull
    }

    /**
     * Because "name" is the last fallback, an ungrouped gift with no title fields is put in a
     * category named after the gift itself.
     */
    private fun resolveTitle(giftObject: JsonObject): String {
        return giftObject.getString("title", "group_name", "groupName", "name")
    }
}
