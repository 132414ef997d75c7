/*
 * Shows a prompt for a new app version and sends the user to this package's Google Play listing.
 * The constructor sets up the window and binds the buttons. showUpdate then fills in the version
 * and description and shows the dialog; for a forced update it hides the cancel button and blocks
 * cancelling. The update and retry buttons both reset downloadProgress and go through startUpdate
 * to openStore, which dismisses the dialog afterwards. The downloading layout is hidden on each
 * showUpdate, and nothing in this class shows it again.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qy.viso.R;

import app.util.AppUtils;

/**
 * 新版本提示弹框
 */

public class NewVersionDialog extends Dialog {
    private String version = "";
    private boolean forceUpdate = false;

    private int downloadProgress = 0;

    private Window window;

    private Context context;

    private TextView titleView;
    private TextView versionNameView;
    private TextView tipsView;
    private View cancelButton;
    private View versionDescLayout;

    private View downloadingLayout;
    private TextView progressText;
    private ProgressBar progressBar;
    private View retryButton;

    /**
     * Theme 0 selects the context's default dialog theme. showUpdate relies on the view fields
     * found below, which are looked up only when getWindow() returns a window.
     */
    public NewVersionDialog(Context context) {
        super(context, 0);

        this.context = context;

        window = getWindow();
        if (window != null) {
            // applyWindowStyle runs first, so the dim amount of 0 set on the next lines replaces
            // its 0.4.
            applyWindowStyle();

            setCanceledOnTouchOutside(false);
            window.setDimAmount(0.0F);
            window.getAttributes().width = -1; //弹窗宽度，-1=全屏
            window.setGravity(Gravity.CENTER_HORIZONTAL);
            window.setContentView(R.layout.dialog_new_version);
            //取消分隔线
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(dividerId);
            if (divider != null) divider.setBackgroundColor(Color.TRANSPARENT);

            titleView = findViewById(R.id.title);
            versionNameView = findViewById(R.id.versionName);
            tipsView = findViewById(R.id.tips);
            cancelButton = findViewById(R.id.cancelButton);
            versionDescLayout = findViewById(R.id.versionDescLayout);

            downloadingLayout = findViewById(R.id.downloadingLayout);
            progressText = findViewById(R.id.progressText);
            progressBar = findViewById(R.id.progressBar);
            retryButton = findViewById(R.id.retryButton);

            bindClicks();
        }
    }

    private void bindClicks() {
        cancelButton.setOnClickListener(v -> {
            this.dismiss();
        });
        // The update and retry buttons act the same way: they reset progress and then open the
        // store.
        findViewById(R.id.updateButton).setOnClickListener(v -> {
            this.downloadProgress = 0;
            startUpdate();
        });
        retryButton.setOnClickListener(v -> {
            this.downloadProgress = 0;
            startUpdate();
        });
    }

    private void applyWindowStyle() {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.TransparentStyle);
        window.setDimAmount(0.4f);
    }

    // 打开Google store
    private void openStore() {
        // Any exception from launchPlayStore, such as ActivityNotFoundException when the Play
        // Store app is missing or disabled, shows a message asking the user to enable Google
        // services. The dialog is dismissed either way, even for a forced update.
        try {
            launchPlayStore();
        } catch (Exception e) {
            AppUtils.showMessage("请开启手机设置里的谷歌基础服务");
        }
        dismiss();
    }

    private void launchPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The details URL uses this app's own package name as its id, and setPackage limits the
        // intent to the Play Store app so that no browser handles it.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        intent.setPackage("com.android.vending");
        context.startActivity(intent);
    }

    private void startUpdate() {
        openStore();
    }

    /**
     * Call this after construction. desc must not be null. Each literal backslash-n pair in desc
     * becomes a real line break, so "Fixes\nSpeed" shows on two lines.
     */
    public void showUpdate(String version, String desc, String title, boolean forced) {
        this.version = version;
        this.forceUpdate = forced;
        this.downloadProgress = 0;

        downloadingLayout.setVisibility(View.GONE);
        versionDescLayout.setVisibility(View.VISIBLE);

        titleView.setText(context.getString(R.string.new_version_title));
        versionNameView.setText(context.getString(R.string.new_version_, version));
        tipsView.setText(desc.replace("\\n", "\n"));
        // A forced update leaves only the update button: cancel is hidden and setCancelable(false)
        // ignores back presses. The other branch restores both, so one instance can serve either
        // kind of update.
        if (forced) {
            cancelButton.setVisibility(View.GONE);
            setCancelable(false);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            setCancelable(true);
        }
        show();
    }

}
