package login;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import java.util.HashMap;

/**
 * Google Sign-In calls for LoginManager: the sign-in screen's intent, and the account read back
 * from its result.
 */
final class GoogleSignInHelper {

    private GoogleSignInHelper() {
    }

    static Intent getSignInIntent(Activity activity) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        return GoogleSignIn.getClient(activity, options).getSignInIntent();
    }

    /**
     * The signed-in account as login params (openid, email, nickname, talnevia), or null when the
     * sign-in failed or was cancelled.
     */
    static HashMap<String, String> readAccount(Intent data) {
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            if (account == null || account.getId() == null) {
                return null;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("openid", account.getId());
            params.put("email", account.getEmail() == null ? "" : account.getEmail());
            params.put("nickname", account.getDisplayName() == null ? "" : account.getDisplayName());
            params.put("talnevia", account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString());
            return params;
        } catch (ApiException e) {
            return null;
        }
    }
}
