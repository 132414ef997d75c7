/*
 * Downloads big-gift files in the background one at a time and stores the version and path of each
 * finished one in the "download_sp" preferences. onStartCommand takes a BigGift from the "gift"
 * extra, drops it unless needsDownload finds a newer version, and enqueues it on a DownloadThread,
 * starting a new thread when none is alive. The thread reports through DownloadHandler: code 1
 * records the download, code 2 passes the gift to BigGiftUtils, and code 3 clears the queue and
 * stops the service. The queue and the current gift are shared between the caller's thread and the
 * download thread.
 */
package com.qy.viso.utils.gift.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.qy.viso.common.bean.http.pay.PayProportionResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingDeque;

import logging.Logger;
import app.util.ConnectionTracker;
import core.SpUtils;
import app.util.BigGiftUtils;

public class GiftDownloadService extends Service {
    private DownloadThread downloadThread;
    /**
     * Holds, per gift id, the downloaded version under the id itself and the file path under the
     * id plus "_path".
     */
    private SpUtils prefs;
    private DownloadHandler handler;

    /**
     * Rejects a null gift, a null id or a version of zero or less. Otherwise it downloads when
     * nothing is stored (the version defaults to 0), the stored path is null, or the stored
     * version is older; stored 3 against incoming 4 gives true, stored 4 against 4 gives false.
     */
    private boolean needsDownload(PayProportionResponse.BigGift gift) {
        if (gift == null || gift.getGiftid() == null || gift.getVersion() <= 0)
            return false;
        // Assumes the value under the id key is an Integer, as recordDownload writes it.
        int localVersion = (int) prefs.get(gift.getGiftid(), 0);
        String localFilePath = (String)prefs.get(gift.getGiftid() + "_path", "");
        boolean needsDownload = localVersion <= 0 || localFilePath == null || localVersion < gift.getVersion();
        if(needsDownload){
            Logger.getInstance().debug("needDownload()--local--giftID:"+gift.getGiftid()+",version:"+localVersion+",filePath:"+localFilePath);
        }

        return needsDownload;
    }

    /**
     * Reached from the handler's code 1. The path is set by run before downloading, so a gift that
     * never reached the thread has no path and is not recorded.
     */
    public void recordDownload(PayProportionResponse.BigGift gift) {
        if(gift!=null && gift.getDownloadFilePath()!=null) {
            prefs.put(gift.getGiftid(), gift.getVersion());
            prefs.put(gift.getGiftid() + "_path", gift.getDownloadFilePath());
        }
    }

    public void openGift(PayProportionResponse.BigGift gift){
        if(gift!=null){
            BigGiftUtils.addGift(gift);
        }
    }


    /**
     * clearQueue drops only waiting gifts; a download already in progress is not cancelled here.
     */
    public void stopDownloads() {
        if (downloadThread != null)
            downloadThread.clearQueue();
        this.stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The Handler binds to the looper of the thread running onCreate, which is the main thread
        // for a service, so handleMessage runs there.
        handler = new DownloadHandler(this);
        prefs = SpUtils.getInstance(this, "download_sp");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Serializable obj = intent.getSerializableExtra("gift");
            if (obj != null) {
                // The extra must be a BigGift; anything else throws ClassCastException here.
                PayProportionResponse.BigGift resource = (PayProportionResponse.BigGift) obj;
                String url = resource.getUrl();
                if (needsDownload(resource)) {
                    // a finished thread cannot pick up new work, so start a fresh one
                    if (downloadThread == null || !downloadThread.isAlive()) {
                        downloadThread = new DownloadThread(this, handler);
                        downloadThread.enqueue(resource);
                        downloadThread.start();
                    } else {
                        downloadThread.enqueue(resource);
                    }
                }
            }

        }
        // START_REDELIVER_INTENT has the system restart the service with the last intent if its
        // process is killed before it finishes.
        return START_REDELIVER_INTENT;
    }

    /**
     * Holds the service weakly so pending messages do not keep a destroyed service alive; each
     * case checks the reference before use.
     */
    private static class DownloadHandler extends Handler {
        private WeakReference serviceRef;
        DownloadHandler(GiftDownloadService service) {
            this.serviceRef = new WeakReference(service);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // DOWNLOAD_COMPLETE
                case 1:
                    PayProportionResponse.BigGift completeOBJ = (PayProportionResponse.BigGift) msg.obj;
                    if (completeOBJ != null) {
                        if (serviceRef != null && serviceRef.get() != null) {
                            ((GiftDownloadService) serviceRef.get()).recordDownload(completeOBJ);
                        }
                    }
                    break;
                // OPEN
                case 2:
                    // downloadFile also posts code 2 after a MalformedURLException or IOException,
                    // so a gift whose download failed arrives here as well.
                    PayProportionResponse.BigGift openOBJ = (PayProportionResponse.BigGift) msg.obj;
                    if (openOBJ != null) {
                        if (serviceRef != null && serviceRef.get() != null) {
                            ((GiftDownloadService) serviceRef.get()).openGift(openOBJ);
                        }
                    }
                    break;
                case 3:
                    if (serviceRef != null && serviceRef.get() != null) {
                        ((GiftDownloadService) serviceRef.get()).stopDownloads();
                    }
                    break;
                // Codes 0 (progress) and 4 (cancelled) fall through to here and are ignored.
                default:
                    break;
            }
        }
    }

    /**
     * Works through the queue on its own thread and ends once the queue is empty and no gift is
     * current.
     */
    private static class DownloadThread extends Thread {
        private WeakReference contextRef;
        private volatile boolean running;
        private volatile boolean cancelled;
        /**
         * A LinkedBlockingDeque, a concurrent deque, so enqueue on the caller's thread and run on
         * this thread can use it at the same time.
         */
        private Deque queue;
        /**
         * The gift being downloaded; volatile so enqueue sees the latest value written by run.
         */
        private volatile PayProportionResponse.BigGift current;
        private DownloadHandler handler;

        DownloadThread(Context context, DownloadHandler handler) {
            this.queue = new LinkedBlockingDeque();
            this.current = null;
            this.contextRef = new WeakReference(context);
            this.handler = handler;
        }

        private long downloadFile(PayProportionResponse.BigGift resource) {
            HttpURLConnection con = null;
            InputStream inputStream = null;
            FileOutputStream fos = null;
            long downloadedSize = 0L;
            // Reset for each download so a cancel aimed at an earlier gift does not stop this one.
            cancelled = false;

            try {
                URL url = new URL(resource.getUrl());
                con = (HttpURLConnection) url.openConnection();
                inputStream = con.getInputStream();
                ConnectionTracker.getInstance().track(resource.getUrl(), con);
                File localFile = new File(resource.getDownloadFilePath());
                Logger.getInstance().info("fileName--"+resource.getDownloadFileName());
                Logger.getInstance().info("filePath--"+resource.getDownloadFilePath());
                // Creates the "gift" folder under the files directory on first use.
                if (!localFile.getParentFile().exists()) {
                    localFile.getParentFile().mkdirs();
                }
                localFile.deleteOnExit();
                fos = new FileOutputStream(localFile);
                // getContentLength gives -1 when the server sends no length; the value is kept on
                // the gift for run's completeness check.
                int contentLength = con.getContentLength();
                resource.setDownloadFileLength(contentLength);
                int divisor = 0;
                int buffer = 4096;

                byte[] bytes = new byte[buffer];
                int next;
                while ((next = inputStream.read(bytes)) > 0) {
                    // Checked once per chunk, so a cancel takes effect at the next read; the
                    // method then returns 0 and posts code 4, leaving the partly written file.
                    if (cancelled) {
                        downloadedSize = 0L;
                        postProgress(4, resource, 0);
                        break;
                    }

                    downloadedSize += next;
                    fos.write(bytes, 0, next);
                    int progress = (int) (downloadedSize * 100L / contentLength);
                    // Posts the first chunk, then any chunk whose percentage exceeds a counter
                    // that grows by one per post. With a length of 10000 and 4096-byte reads, the
                    // chunks give 40, 81 and 100, each above the counter (0, 1, 2), so all three
                    // are posted.
                    if (divisor == 0 || progress > divisor) {
                        ++divisor;
                        postProgress(0, resource, progress);
                    }
                }
            } catch (MalformedURLException e) {
                Logger.getInstance().error(e);
                downloadedSize = 0L;
                postProgress(2, resource, 0);
            } catch (IOException e) {
                Logger.getInstance().error(e);
                downloadedSize = 0L;
                postProgress(2, resource, 0);
            } finally {
                // The stream, the input and the connection are closed whatever happened, so a
                // cancelled or failed download releases them before the next gift.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (con != null) {
                    con.disconnect();
                }

            }
            return downloadedSize;
        }


        /**
         * Returns the url from its last dot on, dot included, so a url ending "big.svga" gives
         * ".svga".
         */
        private String getExtension(String uri) {
            return uri.substring(uri.lastIndexOf("."), uri.length());
        }

        /**
         * Codes posted: 0 for progress with the percent in arg1, 1 complete, 2 failed, 4
         * cancelled.
         */
        private void postProgress(int type, PayProportionResponse.BigGift resource, int progress) {
            if (handler != null) {
                Message msg = new Message();
                msg.what = type;
                msg.obj = resource;
                msg.arg1 = progress;
                handler.sendMessage(msg);
            }

        }

        /**
         * Leaves current untouched.
         */
        void clearQueue() {
            this.queue.clear();
        }

        PayProportionResponse.BigGift getCurrent() {
            return this.current;
        }

        void cancel() {
            this.cancelled = true;
        }

        /**
         * A newer version of the gift being downloaded cancels that download and queues the new
         * one. A gift not yet in the queue, by equals, is appended. Otherwise a queued entry with
         * the same id is replaced only if its version is lower.
         */
        synchronized void enqueue(PayProportionResponse.BigGift resource) {
            if (this.getCurrent() != null && this.getCurrent().getGiftid().equals(resource.getGiftid()) && resource.getVersion() > this.getCurrent().getVersion()) {
                this.cancel();
                this.queue.add(resource);
            } else if (!this.queue.contains(resource)) {
                this.queue.add(resource);
            } else {
                try {
                    Iterator iterator = this.queue.iterator();

                    while (iterator.hasNext()) {
                        PayProportionResponse.BigGift obj = (PayProportionResponse.BigGift) iterator.next();
                        if (obj.getGiftid().equals(resource.getGiftid())) {
                            if (obj.getVersion() < resource.getVersion()) {
                                this.queue.remove(obj);
                                this.queue.add(resource);
                            }
                            // Breaking right after the removal keeps the iterator from being
                            // advanced over the changed deque.
                            break;
                        }
                    }
                } catch (Exception e) {
                    Logger.getInstance().error(e);
                }

            }
        }

        @Override
        public void run() {
            this.running = true;
            // The first gift is taken before the loop; each pass then works on current and polls
            // the next.
            this.current = (PayProportionResponse.BigGift) this.queue.poll();

            while (true) {
                if (this.current != null || this.queue.size() > 0) {
                    try {
                        Iterator iterator = this.queue.iterator();

                        // Drops queued entries equal to current so the same gift is not fetched
                        // twice in a row.
                        while (iterator.hasNext()) {
                            PayProportionResponse.BigGift obj = (PayProportionResponse.BigGift) iterator.next();
                            if (this.current != null && this.current.equals(obj)) {
                                iterator.remove();
                            }
                        }

                        if (this.current != null) {
                            if(this.current.getUrl() != null) {
                                // An id "g7" with a url ending ".svga" gives "g7.svga", stored
                                // under the files directory's "gift" folder.
                                String fileName = this.current.getGiftid() + this.getExtension(this.current.getUrl());
                                this.current.setDownloadFileName(fileName);
                                if (this.contextRef != null && this.contextRef.get() != null) {
                                    String filePath = ((Context) this.contextRef.get()).getFilesDir() + "/gift/" + this.current.getDownloadFileName();
                                    this.current.setDownloadFilePath(filePath);
                                    long downloadedSize = this.downloadFile(this.current);
                                    // Completion, and with it the stored version, is posted only
                                    // when the read ran to its end without cancel or error, the
                                    // length is non-zero and at least that many bytes arrived.
                                    if (downloadedSize > 0 && this.current.getDownloadFileLength() != 0 && downloadedSize >= this.current.getDownloadFileLength()) {
                                        this.postProgress(1, this.current, 0);
                                    }
                                }
                                this.current = null;
                                this.current = (PayProportionResponse.BigGift) this.queue.poll();
                                continue;
                            }
                            // A gift with a null url is skipped without a download.
                            this.current = null;
                            this.current = (PayProportionResponse.BigGift) this.queue.poll();
                            continue;
                        }

                        this.current = (PayProportionResponse.BigGift) this.queue.poll();
                        continue;
                    } catch (Exception ex) {
                        Logger.getInstance().error(ex);
                        continue;
                    }
                }

                // Reached only when current is null and the queue is empty; the thread then ends,
                // and onStartCommand starts a new one for later gifts.
                this.running = false;
                return;
            }
        }
    }

}
