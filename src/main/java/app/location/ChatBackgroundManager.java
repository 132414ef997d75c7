/*
 * Finds, caches and shows chat background images for each user and background type, with a global
 * background as the fallback. Glide loads each image as a bitmap, which is written as a JPEG under
 * the app's files directory. Two kinds of entries in the "vip_file_name" preferences track the
 * files: image URL to local file path, and a per-user type key to the URL chosen for that type.
 * applyBackground asks resolveBackgroundPath for a file to show. When no file is cached it starts
 * a download and shows the global path, so the chosen image appears only on a later call.
 */
package app.location;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;

import java.io.File;
import java.io.FileOutputStream;

import app.util.AppUtils;
import logging.Logger;
import com.bumptech.glide.request.transition.Transition;
import app.AppContext;
import core.SpUtils;

public abstract class ChatBackgroundManager {
    /**
     * Folder for downloaded backgrounds; downloadBackground creates it before it writes its first
     * file.
     */
    private static final String chatBgDir = AppContext.getContext().getFilesDir() + "/chat_bg/";
    private static String bgUrl = "";
    /**
     * Local file of the global background, shared static state; empty when none is set, and
     * returned by resolveBackgroundPath whenever no file for the type is ready.
     */
    private static String bgPath = "";

    /**
     * Shows the default background colour; when useDefault is true it also blanks the stored URL
     * for this type, so later non-new lookups find nothing.
     */
    private static void resetBackground(boolean useDefault, ImageView imageView, String key) {
        if (useDefault) {
            SpUtils.getInstance(AppContext.getContext(), "vip_file_name").put(buildPrefKey(key), "");
        }
        imageView.setImageResource(R.color.message_chat_bg);
    }

    /**
     * Runs asynchronously: the method returns at once and the callback, if any, gets the outcome
     * later. isGlobalBg decides whether a success updates bgPath or the per-type URL entry.
     */
    public static void downloadBackground(final String url, final DownloadCallback callback, final String backgroundType, final boolean isGlobalBg) {
        Glide.with(AppContext.getContext())
                .asBitmap()
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The current time in milliseconds gives each download its own file name,
                        // so an earlier background file is kept.
                        String path = chatBgDir + TimeUtil.currentTimeMillis() + ".jpg";
                        try {
                            File dir = new File(chatBgDir);
                            if (!dir.exists()) {
                                dir.mkdir();
                            }
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                            FileOutputStream fos = new FileOutputStream(file);
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                            // Global downloads skip the type key; typed downloads with an empty
                            // type store only the URL-to-path entry below.
                            if (isGlobalBg) {
                                bgPath = path;
                            } else {
                                if (!TextUtils.isEmpty(backgroundType)) {
                                    saveBackgroundKey(backgroundType, url);
                                }
                            }
                            // Stored for every successful download, so a later lookup by URL finds
                            // this file without downloading again.
                            savePath(url, path);
                            if (callback != null) {
                                callback.onDownloadEnd(true);
                            }
                        } catch (Exception e) {
                            // A failure while writing the file reports false, shows the
                            // network-failure toast and logs the exception.
                            if (callback != null) {
                                callback.onDownloadEnd(false);
                            }
                            AppUtils.showToast(R.string.fail_to_net);
                            Logger.getInstance().logException(e);
                        }
                    }

                    // Glide could not load the URL: report false and show the toast, without
                    // logging.
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onDownloadEnd(false);
                        }
                        AppUtils.showToast(R.string.fail_to_net);
                    }
                });
    }

    /**
     * Returns the type's local file, the global bgPath as fallback, or null for a null type. When
     * bNew is true, newUrl becomes the type's choice; otherwise the stored URL is preferred and
     * newUrl serves only as a download source.
     */
    private static String resolveBackgroundPath(String backgroundType, String newUrl, boolean bNew, final DownloadCallback callback) {
        if (backgroundType == null) {
            return null;
        }
        SpUtils spUtils = SpUtils.getInstance(AppContext.getContext(), "vip_file_name");
        if (bNew) {
            String oldUrl = (String) spUtils.get(buildPrefKey(backgroundType), "");
            // An empty new URL clears the stored choice, then falls through to the global
            // background.
            if (TextUtils.isEmpty(newUrl)) {
                if (!TextUtils.isEmpty(oldUrl)) {
                    saveBackgroundKey(backgroundType, "");
                }
            } else {
                String localPath = (String) spUtils.get(newUrl, "");
                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);
                    if (file.exists()) {
                        // A stored URL that ends with newUrl counts as the same choice, so the key
                        // is rewritten only when the choice changed.
                        if (!TextUtils.isEmpty(oldUrl) && oldUrl.endsWith(newUrl)) {
                            return localPath;
                        } else {
                            saveBackgroundKey(backgroundType, newUrl);
                            return localPath;
                        }
                    } else {
                        // The cached file is gone: download again; the download stores the type
                        // key itself, and this call returns the global path meanwhile.
                        downloadBackground(newUrl, callback, backgroundType, false);
                    }
                } else {
                    downloadBackground(newUrl, callback, backgroundType, false);
                }
            }
        } else {
            // Non-new case: only an already stored URL is used; with nothing stored, bgPath is
            // returned without any download.
            String oldUrl = (String) spUtils.get(buildPrefKey(backgroundType), "");
            if (!TextUtils.isEmpty(oldUrl)) {
                String localPath = (String) spUtils.get(oldUrl, "");
                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);
                    if (!file.exists()) {
                        if (!TextUtils.isEmpty(newUrl)) {
                            downloadBackground(newUrl, callback, backgroundType, false);
                        }
                    } else {
                        return localPath;
                    }
                } else if (!TextUtils.isEmpty(newUrl)) {
                    downloadBackground(newUrl, callback, backgroundType, false);
                }
            }
        }
        // Reached whenever no typed file is ready, including while a download is pending.
        return bgPath;
    }

    /**
     * Per-user key with no separator, e.g. uid 42 and type "a" give "chat_bg_42a".
     */
    private static String buildPrefKey(String suffix) {
        return "chat_bg_" + UserLoginInfo.getInstance().getUid() + suffix;
    }

    /**
     * Keyed by URL alone, so this entry is shared by all users and types in the same preferences
     * file.
     */
    private static void savePath(String url, String path) {
        SpUtils.getInstance(AppContext.getContext(), "vip_file_name").put(url, path);
    }

    private static void saveBackgroundKey(String backgroundType, String url) {
        SpUtils.getInstance(AppContext.getContext(), "vip_file_name").put(buildPrefKey(backgroundType), url);
    }

    public interface DownloadCallback {
        void onDownloadEnd(boolean success);
    }

    /**
     * Returns the stored URL for the type when an image is shown, or null when the default colour
     * is shown; with bNew true and no usable file, the stored URL is also cleared.
     */
    public static String applyBackground(ImageView imageView, String backgroundType, String url, boolean bNew, DownloadCallback callback) {
        String path = resolveBackgroundPath(backgroundType, url, bNew, callback);
        if (!TextUtils.isEmpty(path)) {
            AppUtils.loadPlaceholderImage(AppContext.getContext(), path, R.color.message_chat_bg, imageView);
            // Empty string when the image shown is the global fallback and no URL is stored for
            // this type.
            return (String) SpUtils.getInstance(AppContext.getContext(), "vip_file_name").get(buildPrefKey(backgroundType), "");
        } else {
            resetBackground(bNew, imageView, backgroundType);
            return null;
        }
    }

    /**
     * Sets the global fallback: an existing cached file takes effect at once, otherwise bgPath
     * changes only after the download succeeds, with no callback; an empty URL clears it.
     */
    public static void setChatBackground(String url) {
        if (!TextUtils.isEmpty(url)) {
            bgUrl = url;
            String localPath = (String) SpUtils.getInstance(AppContext.getContext(), "vip_file_name").get(url, "");
            if (TextUtils.isEmpty(localPath)) {
                downloadBackground(url, null, null, true);
            } else {
                File file = new File(localPath);
                if (!file.exists()) {
                    downloadBackground(url, null, null, true);
                } else {
                    bgPath = localPath;
                }
            }
        } else {
            bgPath = "";
        }
    }
}
