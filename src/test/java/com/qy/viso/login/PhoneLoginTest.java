/*
 * Drives the phone-number screens: an SMS-code login that registers a new number, a password reset
 * through a texted code, and a registration that refuses a taken number and a wrong code before
 * password login works. Codes are read from store().sentCodes under the area code, a space and the
 * number, for example "86 13800138001". The first test picks China through the area-code search
 * screen. The second saves area code 86 with AreaCodeStore and seeds a user holding the taken
 * number. Screens opened earlier, such as passwordLogin, stay alive and are typed into again after
 * later screens finish.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.login.activity.AreaCodeActivity;
import com.qy.viso.login.activity.ForgetPasswordActivity;
import com.qy.viso.login.activity.PerfectDataActivity;
import com.qy.viso.login.activity.PhoneCodeLoginActivity;
import com.qy.viso.login.activity.PhoneLoginActivity;
import com.qy.viso.login.activity.RegisteredActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AreaCodeStore;
import backend.Store;

/** Logging in or registering with a phone number (SMS code or password), and resetting the password. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private static final String PHONE = "13800138001";

    @Test
    public void smsLoginRegistersTheNumberAndAResetPasswordLogsIn() {
        Activity codeLogin = openPhoneLogin();
        // no number yet: the code is refused
        click(codeLogin, R.id.phone_code_get);
        assertTrue(shows("Please enter your phone number"));

        // The area is picked before the number is typed, so the code is filed under "86 " + PHONE.
        pickArea(codeLogin, "China");
        type(codeLogin, R.id.login_phone_input, PHONE);
        click(codeLogin, R.id.phone_code_get);
        Store.SentCode sms = sentTo("86 " + PHONE);
        // On the SMS screen the received code is typed into the field with id
        // login_password_input.
        type(codeLogin, R.id.login_password_input, sms.code);
        click(codeLogin, R.id.login_btn);
        // An unknown number that logs in by SMS is registered and sent on to the profile form.
        assertEquals(PerfectDataActivity.class.getName(), nextScreen(codeLogin).getComponent().getClassName());
        Store.User user = account();
        assertEquals(PHONE, user.phone);

        // forgot the password: a code to the phone sets a new one, which then logs in
        codeLogin = openPhoneLogin();
        type(codeLogin, R.id.login_phone_input, PHONE);
        // The forget-password link on the code screen opens the password login screen with the
        // typed number carried over, as checked two lines down.
        click(codeLogin, R.id.login_forget_password);
        Activity passwordLogin = Host.launch(nextScreen(codeLogin));
        assertEquals(PhoneLoginActivity.class, passwordLogin.getClass());
        assertEquals(PHONE, text(passwordLogin, R.id.login_phone_input));
        click(passwordLogin, R.id.login_forget_password);
        Activity reset = Host.launch(nextScreen(passwordLogin));
        assertEquals(ForgetPasswordActivity.class, reset.getClass());
        type(reset, R.id.login_phone_input, PHONE);
        click(reset, R.id.phone_code_get);
        type(reset, R.id.phone_code_input, sentTo("86 " + PHONE).code);
        type(reset, R.id.login_password_input, "secret77");
        type(reset, R.id.login_password_input2, "secret77");
        click(reset, R.id.ok_btn);
        // The new password only takes effect after the confirmation dialog's positive button is
        // tapped, which also finishes the reset screen.
        LoginSteps.dialog().findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(reset.isFinishing());
        // user is the Store's own record, so the new password is read from it directly.
        assertEquals("secret77", user.password);

        type(passwordLogin, R.id.login_password_input, "secret77");
        click(passwordLogin, R.id.login_btn);
        assertEquals(PerfectDataActivity.class.getName(), nextScreen(passwordLogin).getComponent().getClassName());
        assertEquals(user, account());
    }

    @Test
    public void registeringRefusesTakenNumbersAndWrongCodesThenThePasswordLogsIn() {
        // Seeding a user with this number and area code 86 makes the number count as taken. The
        // saved area code lets the app use 86 without the picker.
        Store.User taken = store().newUser();
        taken.phone = "13800138002";
        taken.area_code = "86";
        AreaCodeStore.saveAreaCode("86");
        Activity codeLogin = openPhoneLogin();
        // Registration is reached through the password login screen, which stays open for the
        // final login.
        click(codeLogin, R.id.login_forget_password);
        Activity passwordLogin = Host.launch(nextScreen(codeLogin));
        click(passwordLogin, R.id.login_to_reg_btn);
        Activity register = Host.launch(nextScreen(passwordLogin));
        assertEquals(RegisteredActivity.class, register.getClass());

        type(register, R.id.login_phone_input, taken.phone);
        click(register, R.id.phone_code_get);
        assertTrue(shows("This phone number is already registered"));

        String phone = "13800138003";
        type(register, R.id.login_phone_input, phone);
        type(register, R.id.login_password_input, "pass1234");
        click(register, R.id.phone_code_get);
        String code = sentTo("86 " + phone).code;
        // Appending "9" yields a code one digit longer than the one sent, so it cannot match.
        type(register, R.id.phone_code_input, code + "9");
        click(register, R.id.reg_btn);
        assertTrue(shows("Wrong verification code"));
        type(register, R.id.phone_code_input, code);
        click(register, R.id.reg_btn);
        assertEquals(PerfectDataActivity.class.getName(), nextScreen(register).getComponent().getClassName());
        Store.User user = account();

        // back on the password login screen
        type(passwordLogin, R.id.login_phone_input, phone);
        // "pass12345" differs from the registered "pass1234" by one trailing character, so the
        // first login attempt must be refused.
        type(passwordLogin, R.id.login_password_input, "pass12345");
        click(passwordLogin, R.id.login_btn);
        assertTrue(shows("Wrong phone number or password"));
        type(passwordLogin, R.id.login_password_input, "pass1234");
        click(passwordLogin, R.id.login_btn);
        assertEquals(PerfectDataActivity.class.getName(), nextScreen(passwordLogin).getComponent().getClassName());
        assertEquals(user, account());
    }

    /** From the start to the SMS-code login screen. */
    private static Activity openPhoneLogin() {
        Activity login = LoginSteps.start();
        // the server puts the phone login first: the large button shows
        Host.runUntil(() -> login.findViewById(R.id.login_pho_btn).isShown());
        click(login, R.id.login_pho_btn);
        Activity codeLogin = Host.launch(nextScreen(login));
        assertEquals(PhoneCodeLoginActivity.class, codeLogin.getClass());
        return codeLogin;
    }

    /** Picks the country on the area-code screen by searching its name. */
    private static void pickArea(Activity from, String country) {
        click(from, R.id.area_code_view);
        Intent pick = LoginSteps.startedForResult(from);
        Activity areas = Host.launch(pick);
        assertEquals(AreaCodeActivity.class, areas.getClass());
        // The search input is waited for before typing, since the area screen may not have laid it
        // out yet.
        Host.runUntil(() -> areas.findViewById(R.id.activity_areacode_input) != null);
        type(areas, R.id.activity_areacode_input, country);
        RecyclerView found = areas.findViewById(R.id.activity_areacode_search_recycler_view);
        // A viewId of 0 taps the whole first row of the search results.
        LoginSteps.clickRow(found, 0, 0);
        assertTrue(areas.isFinishing());
        // The area screen's result is forwarded by hand to the screen that asked for it.
        shadowOf(from).receiveResult(pick, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
    }

    /**
     * Waits until a code is stored under this key, then returns the whole entry.
     */
    private static Store.SentCode sentTo(String phone) {
        Host.runUntil(() -> store().sentCodes.containsKey(phone));
        return store().sentCodes.get(phone);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
