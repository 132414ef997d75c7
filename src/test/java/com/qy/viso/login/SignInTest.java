package com.qy.viso.login;

import static com.qy.viso.login.LoginSteps.account;
import static com.qy.viso.login.LoginSteps.click;
import static com.qy.viso.login.LoginSteps.nextScreen;
import static com.qy.viso.login.LoginSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.netease.nimlib.NimCore;
import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.login.activity.Perfect2DataActivity;
import com.qy.viso.login.activity.PerfectDataActivity;
import com.qy.viso.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Store;
import prefs.SessionPrefs;
import signin.GoogleSignInService;

/** Logging in with Facebook, Google or this device. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void googleSignInRegistersAndOpensOnboarding() {
        Activity login = LoginSteps.start();
        click(login, R.id.login_google_btn);
        Intent signIn = LoginSteps.startedForResult(login);

        // the user backs out of Google's screen: refused, the app stays on the login screen
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertTrue(shows(login.getString(R.string.login_failed)));
        assertFalse(login.isFinishing());

        click(login, R.id.login_google_btn);
        signIn = LoginSteps.startedForResult(login);
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInService.EXTRA_ID, "g-2001")
                .putExtra(GoogleSignInService.EXTRA_EMAIL, "ann@example.com")
                .putExtra(GoogleSignInService.EXTRA_DISPLAY_NAME, "Ann Lee"));

        // a new account has no sex yet: onboarding, with the Google name filled in
        Activity next = Host.launch(nextScreen(login));
        assertEquals(PerfectDataActivity.class, next.getClass());
        assertEquals("Ann Lee", ((EditText) next.findViewById(R.id.activity_perfect_info_nickname_edit)).getText().toString());
        Store.User user = account();
        assertEquals("ann@example.com", user.email);
        // logged into the IM with the account's IM token
        assertEquals(String.valueOf(user.uid), NimCore.getAccount());
        assertEquals(user.netease_token, SessionPrefs.getImToken());
        // the next start marks Google as the way used last
        assertTrue(LoginSteps.start().findViewById(R.id.tv_laste3).isShown());
    }

    @Test
    public void knownAccountsGoToMainAndOneTapKeepsTheDevicesAccount() {
        // a Facebook account that finished onboarding: the main screen, after the app config is kept
        Store.User known = LoginSteps.store().newUser();
        known.sex = 1;
        LoginSteps.store().signInIds.put("fb:fb-77", known.uid);
        Activity login = LoginSteps.start();
        click(login, R.id.login_facebook_btn);
        Intent facebook = LoginSteps.startedForResult(login);
        LoginClient.Request request = facebook.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken("fb-token-77", FacebookSdk.getApplicationId(), "fb-77", List.of("public_profile"),
                null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.Companion.createTokenResult(request, token)));
        assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        assertEquals(known.uid, UserLoginInfo.getInstance().getUid());
        assertEquals("vip", SessionPrefs.getVipType());

        // one tap: this device is a new account that is asked only for its sex, and stays that account
        login = LoginSteps.start();
        click(login, R.id.login_quite_btn);
        assertEquals(Perfect2DataActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        int uid = UserLoginInfo.getInstance().getUid();
        login = LoginSteps.start();
        click(login, R.id.login_quite_btn);
        assertEquals(Perfect2DataActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        assertEquals(uid, UserLoginInfo.getInstance().getUid());
    }
}
