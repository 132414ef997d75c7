/*
 * Asks the server for the latest published app version and shows an update dialog when it is newer
 * than the installed version code. The checking flag is set by checkForUpdate and cleared in both
 * response callbacks, so only one request runs at a time. showResultToast decides whether an
 * up-to-date result shows a toast.
 */
package billing.purchase;

import android.app.Activity;

import login.LoginManager;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.common.bean.http.VersionResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.util.Map;

import app.dialog.NewVersionDialog;
import app.util.AppUtils;

public class VersionChecker {
    private boolean showResultToast = false;
    /**
     * True while a request is in flight; checkForUpdate returns at once while it is set.
     */
    private boolean checking = false;

    private void requestVersionInfo(final Activity activity, boolean hasNewVersion) {
        Map<String, Object> params = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/task/getGoogleVersionInfo"), new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(VersionResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                // Cleared on failure too, so a later check can start again.
                VersionChecker.this.checking = false;
                AppUtils.showToast(R.string.fail_to_net);
            }

            @Override
            public void onSuccess(HttpBaseResponse res) {
                VersionChecker.this.checking = false;
                VersionResponse resp = (VersionResponse) res;
                // A result other than 1 or missing data shows nothing, not even the up-to-date
                // toast.
                if (resp.getResult() == 1 && resp.getData() != null) {
                    if (LoginManager.getInstance().getVersionCode() < resp.getData().getVersion_code()) {
                        // canDismiss is false when is_force_update is 1; for example
                        // is_force_update = 1 gives canDismiss = false, and showUpdateDialog
                        // passes true to showUpdate.
                        showUpdateDialog(activity, resp.getData().getTitle(), resp.getData().getContent(), resp.getData().getLink(),
                                resp.getData().getIs_force_update() == 1 ? false : true);
                    } else if (VersionChecker.this.showResultToast) {
                        AppUtils.showToast(R.string.update_no_new);
                    }
                }
            }
        });
    }

    private void showUpdateDialog(final Activity activity, final String title, final String content, final String url, final boolean canDismiss) {
        NewVersionDialog dialog = new NewVersionDialog(activity);
        // showUpdate receives the negation of canDismiss, so its flag is true for a forced update.
        dialog.showUpdate(title, content, url, !canDismiss);
    }

    public void checkForUpdate(final Activity activity) {
        if (this.checking) {
            return;
        }
        // Resets the toast flag before each check, so an up-to-date reply shows no toast from this
        // path.
        this.showResultToast = false;
        this.checking = true;

        requestVersionInfo(activity, true);

    }
}
