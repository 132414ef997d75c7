/*
 * Keeps app-wide gift catalogs in static lists, which setGiftList and setBackpackList fill and the
 * getters read, so every caller shares the same data through the lazily created instance. getGift
 * resolves an id by scanning the grouped catalog, then the off, special, lucky, party and 1v1
 * lists, and the backpack last, and returns the first match. Several getters and clear also mark
 * the first item of a list as checked.
 */
package com.netease.nim.uikit.impl.cache;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.bean.IMGiftsBean;
import com.qy.viso.R;
import com.qy.viso.common.bean.GiftModel;
import com.qy.viso.common.bean.http.BackpackGetResponse;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

public class GiftCache {


    public static final int GIFT_RED_BAG_ID = 999; // 红包的ID
    private static final String TAG = GiftCache.class.getSimpleName();
    private static GiftCache cache;


    /**
     * Grouped catalog with titles; after setGiftList it also holds the special and lucky groups.
     * getGiftListV2 returns this list, while getGiftList returns the flat giftListV2.
     */
    private static List<IMGiftsBean> giftList = new ArrayList<>();
    /**
     * Flat list of the gifts in the incoming groups only, so special and lucky gifts are not in
     * it.
     */
    private static List<IMGiftBean.IMGift> giftListV2 = new ArrayList<>();
    private static List<IMGiftBean.IMGift> giftIm1V1List = new ArrayList<>();
    private static List<IMGiftBean.IMGift> giftPartyList = new ArrayList<>();
    private static List<IMGiftBean.IMGift> specialGiftList = new ArrayList<>();
    private static List<IMGiftBean.IMGift> luckyGiftList = new ArrayList<>();
    private static List<IMGiftBean.IMGift> offGiftList = new ArrayList<>();
    private static List<BackpackGetResponse.BackpackGet> backpackList = new ArrayList<>();

    private GiftCache() {
    }

    public static GiftCache getInstance() {
        if (cache == null) {
            cache = new GiftCache();
        }
        return cache;
    }

    /**
     * Unchecks every flat-list gift, then checks the first of the flat, special and lucky lists.
     * Other special and lucky items keep their checked state.
     */
    public void clear() {
        if (giftList != null) {
            for (IMGiftBean.IMGift g : giftListV2) {
                g.setChecked(false);
            }

            if (giftListV2 != null && !giftListV2.isEmpty()) {
                giftListV2.get(0).setChecked(true);
            }

            if (specialGiftList != null && !specialGiftList.isEmpty()) {
                specialGiftList.get(0).setChecked(true);
            }

            if (luckyGiftList != null && !luckyGiftList.isEmpty()) {
                luckyGiftList.get(0).setChecked(true);
            }
        }
    }

    /**
     * The first match wins, so an id present both in the catalog and in the backpack resolves to
     * the catalog entry. The special and lucky groups sit inside giftList, so the first loop
     * already finds them. Returns null when nothing matches.
     */
    public GiftModel getGift(int gid) {
        for (IMGiftsBean gift : giftList) {
            List<IMGiftBean.IMGift> list = gift.getList();
            for (IMGiftBean.IMGift g : list) {
                if (g.getGid() == gid) {
                    return g;
                }
            }
        }
        for (IMGiftBean.IMGift g : offGiftList) {
            if (g.getGid() == gid) {
                return g;
            }
        }
        for (IMGiftBean.IMGift g : specialGiftList) {
            if (g.getGid() == gid) {
                return g;
            }
        }
        for (IMGiftBean.IMGift g : luckyGiftList) {
            if (g.getGid() == gid) {
                return g;
            }
        }
        for (IMGiftBean.IMGift g : giftPartyList) {
            if (g.getGid() == gid) {
                return g;
            }
        }
        for (IMGiftBean.IMGift g : giftIm1V1List) {
            if (g.getGid() == gid) {
                return g;
            }
        }

        // Backpack gifts are looked up last
        if(null != backpackList){
            for (BackpackGetResponse.BackpackGet b : backpackList) {
                // Backpack ids are strings, so the id is compared as text (12 becomes "12"). A
                // null giftid simply does not match.
                if (TextUtils.equals(b.getGiftid(), String.valueOf(gid))){
                    return b;
                }
            }
        }

        return null;
    }

    public List<IMGiftBean.IMGift> getGiftIm1V1List() {
        if (giftIm1V1List == null) {
            giftIm1V1List = new ArrayList<>();
        }
        return giftIm1V1List;
    }

    /**
     * Each call re-checks the first item and returns the live list, so callers see and change the
     * cached entries.
     */
    public List<IMGiftBean.IMGift> getGiftList() {
        if (giftListV2 != null && !giftListV2.isEmpty()) {
            giftListV2.get(0).setChecked(true);
        }
        return giftListV2;
    }

    public List<IMGiftsBean> getGiftListV2() {
        return giftList;
    }

    public List<IMGiftBean.IMGift> getGiftPartyList() {
        if (giftPartyList == null) {
            giftPartyList = new ArrayList<>();
        }
        return giftPartyList;
    }

    public List<IMGiftBean.IMGift> getLuckyGiftList() {
        if (luckyGiftList != null && !luckyGiftList.isEmpty()) {
            luckyGiftList.get(0).setChecked(true);
        }
        return luckyGiftList;
    }

    public List<IMGiftBean.IMGift> getOffGiftList() {
        return offGiftList;
    }

    public List<IMGiftBean.IMGift> getSpecialGiftList() {
        if (specialGiftList != null && !specialGiftList.isEmpty()) {
            specialGiftList.get(0).setChecked(true);
        }
        return specialGiftList;
    }


    /**
     * Checks only the lucky list, with a linear scan.
     */
    public boolean isLuckyGift(int gid) {
        for (IMGiftBean.IMGift g : luckyGiftList) {
            if (g.getGid() == gid) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null list is ignored and the previous backpack is kept. A non-null list is stored by
     * reference.
     */
    public void setBackpackList(List<BackpackGetResponse.BackpackGet> list) {
        if (list != null) {
            Log.d(TAG, "xdf backpack list " + list.size());
            backpackList = list;
        }
    }

    /**
     * Null arguments become empty lists. For example, two incoming groups plus non-empty special
     * and lucky lists leave giftList with four groups and giftListV2 with only the items of the
     * first two.
     */
    public void setGiftList(
            List<IMGiftsBean> list,
            List<IMGiftBean.IMGift> offGift,
            List<IMGiftBean.IMGift> specialGift,
            List<IMGiftBean.IMGift> lucky,
            List<IMGiftBean.IMGift> giftIm1V1List,
            List<IMGiftBean.IMGift> giftPartyList
    ) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (offGift == null) {
            offGift = new ArrayList<>();
        }
        if (specialGift == null) {
            specialGift = new ArrayList<>();
        }
        if (lucky == null) {
            lucky = new ArrayList<>();
        }
        if (giftIm1V1List == null) {
            giftIm1V1List = new ArrayList<>();
        }
        if (giftPartyList == null) {
            giftPartyList = new ArrayList<>();
        }
        Log.d("xdf", "xdf lucky = " + lucky.size());
        // Without clearing, repeated calls would duplicate flat entries.
        giftListV2.clear();
        for (IMGiftsBean gift : list) {
            giftListV2.addAll(gift.getList());
        }


        // The caller's list object is stored, and the adds below modify it.
        giftList = list;

        // Special and lucky gifts are appended as their own titled groups
        if (!specialGift.isEmpty()) {
            IMGiftsBean gift = new IMGiftsBean();
            gift.setList(specialGift);
            gift.setTitle(AppUtils.getStringRes(R.string.special_gift));
            giftList.add(gift);
        }

        if (!lucky.isEmpty()) {
            IMGiftsBean gift = new IMGiftsBean();
            gift.setList(lucky);
            gift.setTitle(AppUtils.getStringRes(R.string.lucky_gift));
            giftList.add(gift);
        }


        // The class prefix is needed because the giftIm1V1List and giftPartyList parameters shadow
        // the static fields. Without it, the last two assignments would change nothing.
        GiftCache.offGiftList = offGift;
        GiftCache.specialGiftList = specialGift;
        GiftCache.luckyGiftList = lucky;
        GiftCache.giftIm1V1List = giftIm1V1List;
        GiftCache.giftPartyList = giftPartyList;


    }
}
