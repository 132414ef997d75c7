package com.qy.viso.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.Host;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.login.activity.LoginActivity;
import com.qy.viso.welcome.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;
import login.LoginManager;

/** The steps the login tests share: a logged-out start, typing, the next screen, the last message. */
public final class LoginSteps {
    private LoginSteps() {
    }

    static Store store() {
        return Backend.get().store;
    }

    /** Starts the app logged out (launcher) and returns the login screen it opens. */
    static Activity start() {
        LoginManager.getInstance().logout();
        Activity login = Host.followApp(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** The next app screen the activity starts (a library's screen is passed over), or null. */
    static Intent nextScreen(Activity from) {
        Intent[] next = new Intent[1];
        Host.runUntil(() -> {
            Intent intent;
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().startsWith("com.qy.viso.")) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Taps the view (or the row when viewId is 0) of the list's row at the position, once it shows. */
    static void clickRow(RecyclerView list, int position, int viewId) {
        Host.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null && !list.hasPendingAdapterUpdates());
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    /** The screen the activity started for a result (taken off its started screens too). */
    static Intent startedForResult(Activity from) {
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    /** Waits for the app to show this message (toast) and tells whether it did. */
    static boolean shows(String message) {
        return Host.runUntil(() -> message.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The account the app is logged in with now, as the stand-in keeps it. */
    static Store.User account() {
        return store().users.get(UserLoginInfo.getInstance().getUid());
    }

    /** Waits for the app's message dialog (DefaultDialog) to show, and returns it. */
    public static Dialog dialog() {
        Dialog[] shown = new Dialog[1];
        Host.runUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof DefaultDialog && dialog.isShowing()) shown[0] = dialog;
            }
            return shown[0] != null;
        });
        return shown[0];
    }
}
