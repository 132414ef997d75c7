package login;

import app.AppContext;
import app.database.LoginInfoDbHelper;

/**
 * The one LoginInfoDbHelper of the app, which keeps the login records.
 */
public final class LoginStore {
    private static LoginInfoDbHelper instance;

    private LoginStore() {
    }

    public static synchronized LoginInfoDbHelper getInstance() {
        if (instance == null) {
            instance = new LoginInfoDbHelper(AppContext.getContext());
        }
        return instance;
    }
}
