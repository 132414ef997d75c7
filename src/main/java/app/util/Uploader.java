/*
 * Sends one byte array as a multipart/form-data POST on a background thread and reports through a
 * listener. upload and uploadWithTimeout each start a new thread running doUpload. doUpload writes
 * the text parameters, the file part header, the data and the closing boundary over a fixed-length
 * stream, then reads the response. The single shared instance holds one listener, read at each
 * callback, so setListener must come before an upload, and the latest listener also receives
 * results of uploads already running.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import logging.Logger;

public class Uploader {

    /**
     * One random boundary is created per process and reused by every request. Each part is framed
     * by "--" plus this boundary.
     */
    private static final String boundary = UUID.randomUUID().toString();
    /**
     * Default 10-second timeouts, used when doUpload gets a timeout of 0 or less.
     */
    private int readTimeout = 10 * 1000;
    private int connectTimeout = 10 * 1000;
    private UploadListener listener;
    private static Uploader instance;

    /**
     * Elapsed milliseconds of the most recent upload. It is reset to 0 at each start and set on
     * success or caught failure.
     */
    private long costTime = 0;

    private Uploader() {
    }

    public interface UploadListener {

        void onTotalLength(int curLen);

        void onProgress(int curLen);

        /**
         * Called with 5 and the response body after HTTP 200, or with 7 and an error text after
         * any other status or an I/O failure.
         */
        void onResult(int taskId, String result);
    }

    /**
     * Lazily creates the instance on first call, with no locking.
     */
    public static Uploader getInstance() {
        if (null == instance) {
            instance = new Uploader();
        }
        return instance;
    }

    private void notifyResult(int code, String message) {
        if (null != listener) {
            listener.onResult(code, message);
        }
    }

    /**
     * Runs on the thread started by upload or uploadWithTimeout, so every listener callback
     * arrives on that thread, not the caller's.
     */
    private void doUpload(byte[] data, final String fileName, final String fileKey, final String url, final Map params, final String contentType, int timeout) {
        costTime = 0;
        long start_time = System.currentTimeMillis();
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        try {
            URL currentUrl = new URL(url);
            conn = (HttpURLConnection) currentUrl.openConnection();

            // The connection is handed to ConnectionTracker before any setting is applied.
            ConnectionTracker.getInstance().track(url, conn);

            if (timeout > 0) {
                conn.setReadTimeout(timeout);
                conn.setConnectTimeout(timeout);
            } else {
                conn.setReadTimeout(readTimeout);
                conn.setConnectTimeout(connectTimeout);
            }

            conn.setDoInput(true); // 允许输入流
            conn.setDoOutput(true); // 允许输出流
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setAllowUserInteraction(false);
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("Charset", "utf-8"); // 设置编码
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty(
                    "user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            // ============拼接请求体============
            byte[] head = new byte[0];
            StringBuilder paramStr = new StringBuilder();
            // Keys and values are cast to String, so a non-String entry throws ClassCastException.
            // That exception is not among the caught ones, though the finally block still
            // disconnects.
            if (null != params && params.size() > 0) {
                Iterator iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = (String) params.get(key);

                    paramStr.append("--");
                    paramStr.append(boundary);
                    paramStr.append("\r\n");
                    paramStr.append("Content-Disposition: form-data; name=\"");
                    paramStr.append(key);
                    paramStr.append("\"");
                    paramStr.append("\r\n");
                    paramStr.append("\r\n");
                    paramStr.append(value);
                    paramStr.append("\r\n");

                    // Logs the whole body accumulated so far, not just this part.
                    Logger.getInstance().info("UploadUtil", key + "=" + paramStr.toString() + "##");
                }
            }

                paramStr.append("--");
                paramStr.append(boundary);
                paramStr.append("\r\n");
                paramStr.append("Content-Disposition:form-data; name=\"");
                paramStr.append(fileKey);
                paramStr.append("\"; filename=\"");
                paramStr.append(fileName);
                paramStr.append("\"\r\n");
                paramStr.append("Content-Type:");
                paramStr.append(contentType);
                paramStr.append("\r\n");
                paramStr.append("\r\n");

                // Encoded with the platform default charset. The streaming length below is taken
                // from these same bytes, so the two stay consistent.
                head = paramStr.toString().getBytes();

            byte[] foot = ("\r\n--" + boundary + "--\r\n").getBytes();

            int contentLength = 0;
            if (null == data) {
                // A null data array returns before connecting, without any onResult call.
                return;
            } else {
                contentLength = data.length;
            }

            // The declared length must equal exactly what is written: head, the data bytes and
            // foot. Writing more or fewer bytes makes the stream fail.
            conn.setFixedLengthStreamingMode(head.length + contentLength
                    + foot.length);

            // ============建立链接============
            conn.connect();

            // ============开始上传============
            dos = new DataOutputStream(conn.getOutputStream());
            dos.write(head); // 请求头

            if (null != listener) {
                listener.onTotalLength(data.length);
            }

            /** 输入的文件流存到dos中 */
            InputStream is = new ByteArrayInputStream(data);
            // Data is copied in 1024-byte chunks. For example, 2500 bytes reports progress of
            // 1024, 2048, then 2500.
            byte[] bytes = new byte[1024];
            int len = 0;
            int curLen = 0;
            while ((len = is.read(bytes)) != -1) {
                curLen += len;

                dos.write(bytes, 0, len);

                if (null != listener) {
                    listener.onProgress(curLen);
                }

                dos.flush();
            }

            Logger.getInstance().log("curLen:" + curLen);

            dos.write(foot); // 请求尾
            dos.flush();

            // ============获取返回码============
            int res = conn.getResponseCode();
            Logger.getInstance().debug("UploadUtil", "response code:" + res);
            if (res == 200) {
                Logger.getInstance().debug("UploadUtil", "request success");
                InputStream input = conn.getInputStream();
                ByteArrayOutputStream sb1 = new ByteArrayOutputStream();
                int ss;
                // The body is collected one byte at a time and decoded as UTF-8 only once it is
                // complete, so multibyte characters are never split.
                while ((ss = input.read()) != -1) {
                    sb1.write(ss);
                }
                String result = sb1.toString("UTF-8");
                Logger.getInstance().debug("UploadUtil", "result : " + result);
                // Cast to int even though the field is long.
                costTime = (int) (System.currentTimeMillis() - start_time);
                notifyResult(5,
                        result);
            } else {
                Logger.getInstance().debug("UploadUtil", "request error");
                costTime = (int) (System.currentTimeMillis() - start_time);
                notifyResult(7,
                        "上传失败：code=" + res + ",message="
                                + conn.getResponseMessage());
            }
        } catch (MalformedURLException e) {
            costTime = (int) (System.currentTimeMillis() - start_time);
            notifyResult(7,
                    "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            costTime = (int) (System.currentTimeMillis() - start_time);
            notifyResult(7,
                    "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (null != dos) {
                try {
                    dos.close();
                } catch (IOException e) {
                    // 关闭失败时忽略
                }
            }

            if (null != conn) {
                conn.disconnect();
            }
        }
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once, and the result arrives later through the listener. Uses the 10-second
     * defaults.
     */
    public void upload(final byte[] data, final String fileName, final String fileKey, final String url, final Map params, final String contentType) {
        Logger.getInstance().info("UploadUtil", "请求的URL=" + url);
        Logger.getInstance().info("UploadUtil", "请求的fileKey=" + fileKey);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 开始上传
                doUpload(data, fileName, fileKey, url, params, contentType, 0);
            }
        }).start();
    }

    /**
     * Same as upload, but the given timeout is applied to both connect and read. A value of 0 or
     * less falls back to the defaults.
     */
    public void uploadWithTimeout(final byte[] data, final String fileName, final String fileKey, final String url, final Map params, final String contentType, final int timeout) {
        Logger.getInstance().info("UploadUtil", "请求的URL=" + url);
        Logger.getInstance().info("UploadUtil", "请求的fileKey=" + fileKey);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 开始上传
                doUpload(data, fileName, fileKey, url, params, contentType, timeout);
            }
        }).start();
    }
}
