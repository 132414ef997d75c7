// Stand-in for Google Sign-In (play-services-auth): its sign-in screen needs Google Play services,
// and an account it signs in can only be built through the library's internals. Here the sign-in
// request is an intent for the sign-in screen, and whoever answers it (a test's own call) hands the
// signed-in account back in the result as plain extras; no id means cancelled or failed.
package signin;

import android.content.Context;
import android.content.Intent;

public final class GoogleSignInService {
    public static final String ACTION_SIGN_IN = "signin.action.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_PHOTO_URL = "photoUrl";

    /** The account the sign-in screen returned. */
    public static final class Account {
        private final String id;
        private final String email;
        private final String displayName;
        private final String photoUrl;

        Account(String id, String email, String displayName, String photoUrl) {
            this.id = id;
            this.email = email;
            this.displayName = displayName;
            this.photoUrl = photoUrl;
        }

        public String getId() {
            return id;
        }

        public String getEmail() {
            return email;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }
    }

    private GoogleSignInService() {
    }

    public static Intent getSignInIntent(Context context) {
        return new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName());
    }

    /** The account in the sign-in result, or null when the sign-in was cancelled or failed. */
    public static Account getSignedInAccount(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return null;
        }
        return new Account(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_PHOTO_URL));
    }
}
