/*
 * Shows the cache size and the app name, with a confirmed cache clear and an update check. Slow
 * cache work runs on one java.util.Timer thread. CacheSizeTask measures the cache and posts the
 * text to cacheSizeHandler, which updates the row on the main thread. ClearCacheTask clears the
 * cache and then schedules a new measurement. onDestroy cancels the timer and drops pending
 * handler messages.
 */
package com.qy.viso.settings.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.me.view.MyItemLayout;

import java.util.TimerTask;

import cache.CacheCleaner;
import login.LoginManager;
import state.ClearState;
import app.util.AppUtils;
import billing.purchase.VersionChecker;
import util.CacheUtils;

/**
 * 应用设置页面
 */
public class AppSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * =======================================================================================
     * 字段属性区
     * =======================================================================================
     */
    private TextView titleView;
    private RelativeLayout backButton;
    private MyItemLayout clearCacheItem, versionUpdateItem;

    // 清理缓存Dialog
    private DefaultDialog clearCacheDialog;

    /**
     * Created on the main thread, so it runs there and may touch views. It handles only what == 1,
     * whose obj is the size text.
     */
    private Handler cacheSizeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String sizeString = (String) msg.obj;
                    clearCacheItem.setTextRightContent(sizeString);
                    break;
            }
        }

    };

    /**
     * Runs on the timer thread; what 1 matches the handler's only case.
     */
    class CacheSizeTask extends TimerTask {

        @Override
        public void run() {
            String sizeString = getCacheSize();
            Message msg = new Message();
            msg.what = 1;
            msg.obj = sizeString;
            cacheSizeHandler.sendMessage(msg);
        }

    }

    /**
     * Each field keeps the last task scheduled, so a new request cancels one still pending.
     */
    private TimerTask cacheSizeTask;
    private TimerTask clearCacheTask;
    /**
     * A single timer thread runs tasks in order, so a refresh queued after a clear runs after it.
     */
    private java.util.Timer timer = new java.util.Timer();

    /**
     * Clears the cache, then queues a size refresh so the row shows the new size.
     */
    class ClearCacheTask extends TimerTask {

        @Override
        public void run() {
            CacheUtils.clearAllCache(AppSettingsActivity.this);
            refreshCacheSize();
        }

    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        try {
            // Failures here are swallowed, and the method goes on to the ClearState check either
            // way.
            CacheCleaner.getInstance().clear();
        } catch (Exception e) {

        }

        boolean canClear = false;
        // Both conditions are needed. Otherwise it returns with no timer clear and no size
        // refresh.
        if (ClearState.getInstance().isAllowed() && ClearState.getInstance().isReady()) {
            canClear = true;
        }
        if (!canClear) {
            return;
        }

        if (clearCacheTask != null) {
            clearCacheTask.cancel();
        }
        clearCacheTask = new ClearCacheTask();
        // A delay of 0 runs the task as soon as the timer thread is free.
        timer.schedule(clearCacheTask, 0);
    }

    /**
     * 获取以后cache size
     */
    private String getCacheSize() {
        // Returns "" when measuring throws, so the row shows blank text.
        try {
            return CacheUtils.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Called from the main thread and from ClearCacheTask on the timer thread.
     */
    private void refreshCacheSize() {
        if (cacheSizeTask != null) {
            cacheSizeTask.cancel();
        }
        cacheSizeTask = new CacheSizeTask();
        try {
            timer.schedule(cacheSizeTask, 0);
        } catch (IllegalStateException e) {
            // Timer already cancelled because the activity is destroyed.
        }
    }

    /**
     * ===================================================================================
     * 事件处理区
     * ===================================================================================
     */
    private void setClickListeners() {
        clearCacheItem.setOnClickListener(this);
        versionUpdateItem.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * 加载应用版本信息
     */
    private void loadVersionInfo() {
        refreshCacheSize();
        // The version row shows the text from LoginManager's getAppName.
        versionUpdateItem.setTextRightContent(LoginManager.getInstance().getAppName());
    }

    /**
     * =======================================================================================
     * 界面控件区
     * =======================================================================================
     */
    private void initViews() {
        titleView = findViewById(R.id.top_title);
        backButton = findViewById(R.id.top_back);
        titleView.setText(AppUtils.getStringRes(R.string.settings_app));
        clearCacheItem = findViewById(R.id.settings_clear_cache);
        versionUpdateItem = findViewById(R.id.settings_version_update);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings_layout);
        initViews();
        setClickListeners();
        loadVersionInfo();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so no queued task runs after this point, then removes any size message
        // still queued.
        timer.cancel();
        cacheSizeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 显示普通对话框
     */
    public void showClearCacheDialog() {
        // A new dialog is built on each click.
        clearCacheDialog = new DefaultDialog(this);
        clearCacheDialog.setCanceledOnTouchOutside(true);
        clearCacheDialog.addTextContent(AppUtils.getStringRes(R.string.clear_cache_tips));

        // CacheCleaner's clear runs on the main thread before the dialog closes; the rest of the
        // clearing runs on the timer.
        clearCacheDialog.setPositiveButtonText(AppUtils.getStringRes(R.string.ok3),view -> {
            clearCache();
            clearCacheDialog.dismiss();
        });
        clearCacheDialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel),view -> clearCacheDialog.dismiss());
        clearCacheDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.settings_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.settings_version_update:
                new VersionChecker().checkForUpdate(this);
                break;
        }
    }
}
