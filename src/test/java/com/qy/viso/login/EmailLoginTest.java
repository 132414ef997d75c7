/*
 * Drives the app's email screens under Robolectric against the test backend's Store: it registers
 * an address with a mailed code, resets that address's password, then logs in with it. Codes are
 * never read from mail. They are taken from store().sentCodes under the address, after waiting for
 * the entry with Host.runUntil. Each openEmailLogin call goes through LoginSteps.start, which logs
 * out first. The account returned by account() after registration is the one the final login must
 * resolve to.
 */
package com.qy.viso.login;

import static com.qy.viso.login.LoginSteps.account;
import static com.qy.viso.login.LoginSteps.click;
import static com.qy.viso.login.LoginSteps.nextScreen;
import static com.qy.viso.login.LoginSteps.shows;
import static com.qy.viso.login.LoginSteps.store;
import static com.qy.viso.login.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.login.activity.EmailLoginActivity;
import com.qy.viso.login.activity.EmailRegActivity;
import com.qy.viso.login.activity.ForgetEmailPasswordActivity;
import com.qy.viso.login.activity.PerfectDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

/** Registering and logging in with an email address, and resetting its password. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {
    private static final String EMAIL = "ben@example.com";

    @Test
    public void registeredEmailLogsInAndAResetPasswordIsTheOneThatWorks() {
        Activity emailLogin = openEmailLogin();
        click(emailLogin, R.id.login_to_reg_btn);
        // The register screen is launched from the intent the login screen started, because
        // Robolectric records started intents without opening them.
        Activity register = Host.launch(nextScreen(emailLogin));
        assertEquals(EmailRegActivity.class, register.getClass());
        // not an address: no code is sent
        type(register, R.id.login_email_input, "ben.example.com");
        click(register, R.id.email_code_get);
        assertTrue(shows("Please enter a valid email address"));

        // A valid address makes the server record a code under EMAIL, which mailedCode reads back.
        type(register, R.id.login_email_input, EMAIL);
        click(register, R.id.email_code_get);
        type(register, R.id.email_code_input, mailedCode());
        type(register, R.id.login_password_input, "mail1234");
        click(register, R.id.reg_btn);
        // A new address leads to the profile-completion screen. Only the intent's class name is
        // compared, so that screen is never launched.
        assertEquals(PerfectDataActivity.class.getName(), nextScreen(register).getComponent().getClassName());
        Store.User user = account();
        assertEquals(EMAIL, user.email);

        // This replaces the first email screen with a new one from a logged-out start. The final
        // login below types into this new instance.
        emailLogin = openEmailLogin();
        click(emailLogin, R.id.login_to_findpwd_btn);
        Activity reset = Host.launch(nextScreen(emailLogin));
        assertEquals(ForgetEmailPasswordActivity.class, reset.getClass());
        type(reset, R.id.email_input, EMAIL);
        click(reset, R.id.email_code_get);
        type(reset, R.id.email_code_input, mailedCode());
        type(reset, R.id.email_password_input, "mail5678");
        type(reset, R.id.email_password_input2, "mail5678");
        click(reset, R.id.ok_btn);
        // The reset screen finishing is the only sign of success checked here. runUntil returns
        // whether it happened before giving up.
        assertTrue(Host.runUntil(reset::isFinishing));

        // On this screen the address goes into the field with id login_phone_input.
        type(emailLogin, R.id.login_phone_input, EMAIL);
        type(emailLogin, R.id.login_password_input, "mail1234");
        click(emailLogin, R.id.login_btn);
        // The password from registration must now be refused.
        assertTrue(shows("Wrong email or password"));
        type(emailLogin, R.id.login_password_input, "mail5678");
        click(emailLogin, R.id.login_btn);
        assertEquals(PerfectDataActivity.class.getName(), nextScreen(emailLogin).getComponent().getClassName());
        assertEquals(user, account());
    }

    private static Activity openEmailLogin() {
        Activity login = LoginSteps.start();
        click(login, R.id.login_email_btn);
        Activity emailLogin = Host.launch(nextScreen(login));
        assertEquals(EmailLoginActivity.class, emailLogin.getClass());
        return emailLogin;
    }

    /**
     * Waits until the store holds an entry for EMAIL, then returns its code.
     */
    private static String mailedCode() {
        Host.runUntil(() -> store().sentCodes.containsKey(EMAIL));
        return store().sentCodes.get(EMAIL).code;
    }
}
