/*
 * Uploads file bytes to the image host one request at a time through the shared Uploader: either a
 * single path or bitmap, or a list of paths in sequence. Each start reads the bytes and posts
 * message 1; the handler then builds the params and starts the upload. The Uploader's result comes
 * back as message 2 and is parsed on the handler's thread. A single upload reports onFileUploaded.
 * A batch advances through its paths and finally reports onAllUploaded. Any read, parse or result
 * failure calls onUploadFailed and stops the sequence.
 */
package talnevia;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.UploadFileResponse;
import com.qy.viso.common.constant.ApiDomains;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logging.Logger;
import login.LoginManager;
import app.util.AppUtils;
import app.util.FileUtil;
import app.util.Uploader;

public class FileUploader {
    /**
     * Holds the bytes of the file being sent; they are replaced at each start and at each step of
     * a batch.
     */
    private byte[] fileData;
    private List filePaths;
    private int fileIndex;
    private int currentFileSize;
    /**
     * totalSize is the caller's byte total for the whole batch, uploadedBytes sums the files
     * already finished, and currentFileSize is the file in flight; together they give progress
     * across the batch.
     */
    private int totalSize;
    private int uploadedBytes;
    private List uploadedUrls;

    private String fileType;
    private String extraText;
    private String remarkText;
    private UploadCallback listener;

    private final int modeSingle = 1;
    private final int modeMultiple = 2;
    /**
     * mode is set at each start and read by the listener and the response handler. Starting a new
     * upload while another is in flight therefore changes how the earlier one's callbacks are
     * treated.
     */
    private int mode = modeSingle;

    public FileUploader(UploadCallback listener) {
        this.fileType = "pic";
        this.remarkText = "";
        this.extraText = "";

        this.uploadedUrls = new ArrayList();
        this.listener = listener;
    }

    /**
     * filePaths must hold path strings. An empty list throws an index error in uploadNextFile,
     * which is caught, logged and reported through onUploadFailed. totalSize is the divisor for
     * batch progress.
     */
    public void uploadMultiple(List filePaths, int totalSize) {
        this.mode = modeMultiple;
        this.totalSize = totalSize;
        this.fileIndex = 0;
        this.currentFileSize = 0;
        this.uploadedBytes = 0;
        this.uploadedUrls.clear();
        this.filePaths = filePaths;
        Logger.getInstance().info("mMaxLength:" + this.totalSize);
        this.uploadNextFile();
    }

    public void uploadFilePath(String filePath) {
        try {
            this.mode = modeSingle;
            this.fileData = FileUtil.readFileBytes(filePath);
            // The bytes are read before the message is posted, so a failed read never starts a
            // request. Posting moves submitParams onto the Looper of the thread that created this
            // object.
            this.handler.sendEmptyMessage(1);
        } catch (IOException e) {
            if (listener != null) listener.onUploadFailed();
        }
    }

    public void uploadBitmap(Bitmap bitmap) {
        mode = modeSingle;
        // getByteCount only sizes the buffer. What gets sent is the PNG output, and PNG, being
        // lossless, ignores the quality value of 100.
        int bytes = bitmap.getByteCount();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(bytes);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
        fileData = buffer.toByteArray();
        handler.sendEmptyMessage(1);
    }

    public void setTypeVideo() {
        this.fileType = "video";
    }

    public void setTypeVoice() {
        this.fileType = "voice";
    }

    public void setTypePic() {
        this.fileType = "pic";
    }

    public void setExtraText(String extra) {
        this.extraText = extra;
    }

    public void setRemarkText(String remark) {
        this.remarkText = remark;
    }

    public String getFileType() {
        return this.fileType;
    }

    /**
     * Dropping the listener stops an in-flight result from reaching the old caller. The other
     * fields stay, so a later start still runs but reports to no one.
     */
    public void reset() {
        this.fileData = null;
        this.listener = null;
    }

    private void uploadNextFile() {
        try {
            this.fileData = FileUtil.readFileBytes((String) this.filePaths.get(this.fileIndex));
            this.handler.sendEmptyMessage(1);
        } catch (Exception e) {
            Logger.getInstance().logException(e);
            if (listener != null) listener.onUploadFailed();
        }
    }

    private void submitParams() {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", "" + LoginManager.getInstance().getVersionCode());
        params.put("type", fileType);
        // Voice uploads send remarkText as dur and extraText as size. Both default to empty
        // strings, and other types never send them.
        if ("voice".equals(fileType)) {
            params.put("dur", remarkText);
            params.put("size", extraText);
        }
        this.startUpload(params);
    }

    private void startUpload(HashMap<String, String> params) {
        if (mode == modeMultiple) {
            // The size is stored before sending so that a success can add it to uploadedBytes.
            currentFileSize = fileData.length;
            Logger.getInstance().info("fileBytes:" + fileData.length);
        }
        Uploader uploader = Uploader.getInstance();
        uploader.setListener(new Uploader.UploadListener() {
            @Override
            public void onProgress(int progress) {
                if (mode == modeMultiple) {
                    // Treats progress as bytes of the current file. For example, 300 bytes already
                    // done, progress 100 and totalSize 1000 give (300+100)*100/1000 = 40, which is
                    // reported as (int)(40*1.7) = 68.
                    progress = (int) ((uploadedBytes + progress) * 100.0F / totalSize);
                    if (listener != null) listener.onProgress((int) (progress * 1.7));
                    return;
                }

                // In single mode, progress and total length go to the handler as messages 4 and 3.
                // Its switch takes no action on these, and handleUploadResponse removes any
                // pending 4s.
                Message msg = Message.obtain();
                msg.what = 4;
                msg.arg1 = progress;
                handler.sendMessage(msg);
            }

            @Override
            public void onTotalLength(int totalLength) {
                if (mode == modeMultiple) return;

                Message msg = Message.obtain();
                msg.what = 3;
                msg.arg1 = totalLength;
                handler.sendMessage(msg);
            }

            @Override
            public void onResult(int errorCode, String retJson) {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.arg1 = errorCode;
                msg.obj = retJson;
                handler.sendMessage(msg);
            }
        });
        // The name joins the current millis with the user id; millis 1000 and uid 42 give
        // "100042".
        String fileName = System.currentTimeMillis() + String.valueOf(UserLoginInfo.getInstance().getUid());
        String url = ApiDomains.getIndexImageUrl();
        // Every upload goes to the index image URL under form field file, whatever fileType is;
        // the type travels only in params.
        uploader.uploadWithTimeout(fileData, fileName, "file", url, params, "image/jpeg",60000);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    submitParams();
                    break;
                case 2:
                    String retJson = (String) msg.obj;
                    Logger.getInstance().info(retJson);
                    handleUploadResponse(retJson);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void handleUploadResponse(String retJson) {
        if (handler != null) handler.removeMessages(4);
        try {
            UploadFileResponse response = new Gson().fromJson(retJson, UploadFileResponse.class);
            // Success needs result 1 and non-null data, and that data is passed to the listener
            // unchanged.
            if (response != null && response.getResult() == 1 && response.getData() != null) {
                if (mode == modeSingle && listener != null) {
                    listener.onFileUploaded(response.getData());
                } else if (mode == modeMultiple) {
                    // For three paths: after the first success fileIndex becomes 1 and the second
                    // path is read. After the third, fileIndex 3 equals the size and the batch
                    // ends.
                    uploadedBytes += currentFileSize;
                    uploadedUrls.add(response.getData());
                    fileIndex++;
                    if (fileIndex < filePaths.size()) {
                        uploadNextFile();
                    } else if (uploadedUrls != null || uploadedUrls.size() == filePaths.size()) {
                        if (listener != null) listener.onAllUploaded(uploadedUrls);
                    }
                }
            } else {
                if (listener != null) listener.onUploadFailed();
            }
        } catch (Exception e) {
            Logger.getInstance().error(retJson + "\n" + e);
            if (listener != null) listener.onUploadFailed();
        }
    }

    /**
     * onProgress fires only in batch mode, onFileUploaded only for single uploads, onAllUploaded
     * once per finished batch, and onUploadFailed on any failure.
     */
    public interface UploadCallback {
        void onProgress(int progress);

        void onAllUploaded(List urlList);

        void onUploadFailed();

        void onFileUploaded(String urlPath);
    }
}
