/*
 * Provides static lookups and download queuing for gifts identified by integer ids. Gifts passed
 * to addGift wait in a shared static list until flushGifts hands them to startDownloads, which
 * starts one GiftDownloadService per gift that has a url or a download file path, and then the
 * list is emptied. getSvgaPath and getGiftUri read a gift's stored file path from the
 * "download_sp" preferences under the key id plus "_path". getGiftPrice, isVipGift and isSvgaGift
 * answer from fixed id tables and need no context.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qy.viso.common.bean.http.pay.PayProportionResponse;
import com.qy.viso.utils.gift.download.GiftDownloadService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import logging.Logger;
import core.SpUtils;

public abstract class BigGiftUtils {
    /**
     * Raw list shared by all callers; it holds PayProportionResponse.BigGift items between addGift
     * and flushGifts.
     */
    private static List pendingGifts = new ArrayList();

    public static void addGift(PayProportionResponse.BigGift gift) {
        pendingGifts.add(gift);
    }

    public static void flushGifts(Context context) {
        startDownloads(context, pendingGifts);
        // Cleared only after startDownloads returns, so each queued gift is handed over once per
        // flush. Gifts skipped for lacking both url and path are dropped as well.
        pendingGifts.clear();
    }

    public static String getSvgaPath(int giftId, Context context) {
        // Yields the empty string when nothing is stored; for example, giftId 22 reads the key
        // "22_path".
        String path = (String) SpUtils.getInstance(context, "download_sp").get(giftId + "_path", "");
        StringBuilder message = new StringBuilder();
        message.append("getSVGAPath--->giftId:");
        message.append(giftId);
        message.append("--");
        message.append(path);
        Logger.getInstance().log(message.toString());
        return path;
    }

    /**
     * Fixed table in which listed ids return their value, for example 46 gives 13000, and any
     * other id gives 0.
     */
    public static int getGiftPrice(int giftId) {
        int bean;
        if (giftId == 21) {
            bean = 2500;
        }
        else if (giftId == 22) {
            bean = 6500;
        }
        else if (giftId == 23) {
            bean = 8000;
        }
        else if (giftId == 35) {
            bean = 5500;
        }
        else if (giftId == 46) {
            bean = 13000;
        }
        else if (giftId == 48) {
            bean = 2700;
        }
        else if (giftId == 50) {
            bean = 2400;
        }
        else if (giftId == 50009) {
            bean = 3200;
        }
        else if (giftId == 84) {
            bean = 19500;
        }
        else {
            bean = 0;
        }

        return bean;
    }

    // File uri of the downloaded animation for the gifts that have one, otherwise null.
    public static Uri getGiftUri(int giftId, Context context) {
        String bean;
        // Any id outside these seven returns null without reading preferences; for example, 48
        // returns null even when a path is stored for it.
        if (giftId != 35 && giftId != 50009 && giftId != 22 && giftId != 23 && giftId != 21 && giftId != 46 && giftId != 84) {
            return null;
        }

        bean = ((String) SpUtils.getInstance(context, "download_sp").get(giftId + "_path", ""));
        if (TextUtils.isEmpty(bean)) {
            return null;
        }

        return Uri.parse("file://" + bean);
    }

    public static boolean isVipGift(int giftId) {
        return giftId == 21;
    }

    public static boolean isSvgaGift(int giftId) {
        // Starts as false, so any unlisted id, for example 46, returns false.
        boolean bean = false;
        if (giftId == 4) {
            bean = true;
        }
        else if (giftId == 21) {
            bean = true;
        }
        else if (giftId == 22) {
            bean = true;
        }
        else if (giftId == 23) {
            bean = true;
        }
        else if (giftId == 35) {
            bean = true;
        }
        else if (giftId == 48) {
            bean = true;
        }
        else if (giftId == 50) {
            bean = true;
        }
        else if (giftId == 50009) {
            bean = true;
        }
        else if (giftId == 84) {
            bean = true;
        }

        return bean;
    }

    public static void startDownloads(Context context, List gifts) {
        // A null or empty list does nothing.
        if (gifts != null && gifts.size() > 0) {
            Iterator iterator = gifts.iterator();
            while (iterator.hasNext()) {
                PayProportionResponse.BigGift bean = (PayProportionResponse.BigGift) iterator.next();

                // A gift is skipped only when both url and download path are empty; either one
                // alone is enough to start a download.
                if (TextUtils.isEmpty(bean.getUrl()) && TextUtils.isEmpty(bean.getDownloadFilePath())) {
                    continue;
                }
                Intent bean2 = new Intent(context, GiftDownloadService.class);
                // The whole BigGift goes in the "gift" extra, so the type must be Parcelable or
                // Serializable for this putExtra to compile.
                bean2.putExtra("gift", bean);
                try {
                    // A failure to start one service is logged, and the loop goes on with the next
                    // gift.
                    context.startService(bean2);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("BigGiftUtils", "startService exception: " + e.getMessage());
                }
            }
        }
    }
}
