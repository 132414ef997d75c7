package login;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import signin.GoogleSignInService;

/**
 * Google Sign-In calls for LoginManager: the sign-in screen's intent, and the account read back
 * from its result (through the sign-in service stand-in, see stubs/lib/signin).
 */
final class GoogleSignInHelper {

    private GoogleSignInHelper() {
    }

    static Intent getSignInIntent(Activity activity) {
        return GoogleSignInService.getSignInIntent(activity);
    }

    /**
     * The signed-in account as login params (openid, email, nickname, talnevia), or null when the
     * sign-in failed or was cancelled.
     */
    static HashMap<String, String> readAccount(Intent data) {
        GoogleSignInService.Account account = GoogleSignInService.getSignedInAccount(data);
        if (account == null || account.getId() == null) {
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("openid", account.getId());
        params.put("email", account.getEmail() == null ? "" : account.getEmail());
        params.put("nickname", account.getDisplayName() == null ? "" : account.getDisplayName());
        params.put("talnevia", account.getPhotoUrl() == null ? "" : account.getPhotoUrl());
        return params;
    }
}
