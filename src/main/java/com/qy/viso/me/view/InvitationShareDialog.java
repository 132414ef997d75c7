/*
 * Shows a rounded invitation image loaded from a URL and lets the user save it to the gallery.
 * Construction inflates the layout and starts a Glide load while the host activity shows its
 * progress UI. The close and save buttons appear only after the bitmap arrives, and the dialog
 * keeps its own copy of that bitmap for saving. On Android R and above, saving writes through
 * MediaStore. Below R, the dialog first asks for storage permissions and then saves through
 * GalleryUtils. dismiss clears the activity reference, which makes late load callbacks return
 * early, and recycles the copy.
 */
package com.qy.viso.me.view;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.http.InvitationShareResponse;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import app.AppContext;
import logging.Logger;
import com.bumptech.glide.request.transition.Transition;
import app.util.AppUtils;
import app.util.GalleryUtils;

public class InvitationShareDialog extends Dialog implements View.OnClickListener {

    private BaseActivity activity;
    private ImageView backgroundImage;
    private View closeButton;
    private View savePictureButton;
    /**
     * Stays null until the image loads. It is recycled in dismiss, so a save must happen while the
     * dialog is still open.
     */
    private Bitmap shareBitmap;

    /**
     * Loading starts at once, so invitationShare must be non-null and the activity must be able to
     * show progress.
     */
    public InvitationShareDialog(BaseActivity activity, InvitationShareResponse.InvitationShare invitationShare) {
        super(activity, R.style.msDialogTheme);
        this.activity = activity;
        loadShareImage(invitationShare.getImg());
    }

    /**
     * Asks for read and write storage permissions with request code 100. If they are refused, it
     * shows the library's settings dialog. If they are granted, it writes a PNG named after the
     * current millisecond time, registers that file with the gallery, and reports any exception
     * through the failure toast.
     */
    private void saveWithPermission() {
        AndPermissionCheck mAndPermissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onFailed(int requestCode, List<String> grantPermissions) {
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(activity).show();
            }

            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                try {
                    String dstPath = GalleryUtils.saveBitmapPng(TimeUtil.currentTimeMillis() + ".png", shareBitmap);
                    Logger.getInstance().debug("dstPath:" + dstPath);
                    GalleryUtils.insertImageToGallery(activity, dstPath);
                    AppUtils.showToast(R.string.picture_save_to);
                } catch (Exception e) {
                    Logger.getInstance().error(e);
                    AppUtils.showToast(R.string.picture_save_fail);
                }
            }
        });
        mAndPermissionCheck.checkPermission(
                activity,
                100,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void saveImage() {
        // On R, which is API 30, and above, saving goes through a MediaStore insert with no
        // runtime storage permission. Older versions use the file path and require the permission
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            saveToMediaStore(activity);

        } else {
            saveWithPermission();
        }
    }

    private void loadShareImage(String shareUrl) {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_invitation_share);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            setCanceledOnTouchOutside(true);
            setCancelable(true);

            backgroundImage = findViewById(R.id.dialog_invitation_share_bg);
            closeButton = findViewById(R.id.dialog_close);
            savePictureButton = findViewById(R.id.dialog_save_picture_btn);

            closeButton.setOnClickListener(this);
            savePictureButton.setOnClickListener(this);

            // The buttons stay hidden until onResourceReady sets shareBitmap, so a save can never
            // run with a null bitmap.
            closeButton.setVisibility(View.GONE);
            savePictureButton.setVisibility(View.GONE);

            // The progress UI shown here is closed in onResourceReady, in onLoadFailed, and in
            // dismiss.
            activity.loading();


            // Caches both the source and the transformed image on disk, and rounds the corners
            // with a 15-pixel radius.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).transform(new RoundedCorners(15));
            // A raw SimpleTarget makes the override take Object, so it casts the resource and
            // forwards it to the typed overload below.
            Glide.with(AppContext.get()).asBitmap().load(shareUrl).apply(requestOptions).into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    onResourceReady((Bitmap) resource, transition);
                }

                public void onResourceReady(Bitmap resource, Transition transition) {
                    // activity is null only after dismiss, so a load that finishes late does not
                    // touch a closed dialog.
                    if (activity == null) {
                        return;
                    }
                    try {
                        activity.dismissProgressDialog();
                        // The copy is an immutable bitmap that this dialog owns. Saving and
                        // recycling act on the copy, not on the bitmap being displayed.
                        shareBitmap = resource.copy(resource.getConfig(), false);
                        backgroundImage.setImageBitmap(resource);
                        activity.dismissProgressDialog();
                        closeButton.setVisibility(View.VISIBLE);
                        savePictureButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Logger.getInstance().error(e);
                        AppUtils.showToast(R.string.fail_to_net);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (activity == null) {
                        return;
                    }
                    activity.dismissProgressDialog();
                    AppUtils.showToast(R.string.fail_to_net);
                }
            });
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (activity != null) {
            activity.dismissProgressDialog();
        }
        activity = null;
        if (shareBitmap != null && shareBitmap.isRecycled() == false) {
            shareBitmap.recycle();
        }
    }

    /**
     * Inserts a MediaStore image row under DCIM/vicq, named with the current milliseconds, and
     * streams a quality-100 PNG into it. It then sets IS_PENDING to 0 and clears DATE_EXPIRES so
     * the finished item is published. Any IOException deletes the row, so no partial entry is left
     * behind.
     */
    public void saveToMediaStore(Context context) {
        String filename = TimeUtil.currentTimeMillis() + ".png";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "vicq");
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/*");
        ContentResolver contentResolver = context.getContentResolver();
        Uri imageUri = null;
        try {
            imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // try-with-resources closes the stream before the row is updated, so the update only
            // runs once all the bytes are written.
            try (OutputStream outputStream = contentResolver.openOutputStream(imageUri)) {
                if (!shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                    throw new IOException("Failed to compress");
                }
            }
            values.clear();
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
            values.putNull(MediaStore.Images.ImageColumns.DATE_EXPIRES);
            contentResolver.update(imageUri, values, null, null);
            AppUtils.showToast(R.string.picture_save_to);
        } catch (IOException e) {
            // imageUri is still null if the insert itself threw, and in that case there is no row
            // to delete.
            if (imageUri != null) {
                contentResolver.delete(imageUri, null, null);
            }
            AppUtils.showToast(R.string.picture_save_fail);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close dismisses the dialog, and save picks the save path that fits the platform version.
        if (id == R.id.dialog_close) {
            dismiss();

        } else if (id == R.id.dialog_save_picture_btn) {
            saveImage();
        }
    }
}
