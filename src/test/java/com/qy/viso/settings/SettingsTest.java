/*
 * Drives the settings screens end to end under Robolectric. Each test signs in an account, opens a
 * screen from the main screen's Me tab, and taps views or types into fields. It then checks what
 * the screen shows (toasts, texts, switch images) and what the backend's Store recorded. The
 * helpers chain screens: openFromMe builds MainActivity on the Me page, and open taps a view and
 * follows to the next activity. Screens started for a result are launched by hand, and their
 * result is handed back through the shadow. Direct edits to the Store are made while holding its
 * lock, and an @After hook resets the language and default locale that a test may leave changed.
 */
package com.qy.viso.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.login.LoginSteps;
import com.qy.viso.login.activity.EmailBindActivity;
import com.qy.viso.login.activity.EmailLoginActivity;
import com.qy.viso.login.activity.LoginActivity;
import com.qy.viso.login.activity.PhoneCodeLoginActivity;
import com.qy.viso.login.activity.PhoneLoginActivity;
import com.qy.viso.login.activity.RegisteredActivity;
import com.qy.viso.login.activity.SetPasswordActivity;
import com.qy.viso.login.activity.UpdatePasswordActivity;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.me.activity.PrivacyActivity;
import com.qy.viso.settings.activity.AccountLogoutActivity;
import com.qy.viso.settings.activity.AccountSafetyActivity;
import com.qy.viso.settings.activity.AddMassActivity;
import com.qy.viso.settings.activity.AppSettingsActivity;
import com.qy.viso.settings.activity.AudioAndVideoSettingsActivity;
import com.qy.viso.settings.activity.BlackListActivity;
import com.qy.viso.settings.activity.ComSettingsActivity;
import com.qy.viso.settings.activity.HelpActivity;
import com.qy.viso.settings.activity.LanguageSettingsActivity;
import com.qy.viso.settings.activity.PnSettingsActivity;
import com.qy.viso.settings.activity.SettingsActivity;
import com.qy.viso.welcome.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.util.AreaCodeStore;
import backend.Backend;
import backend.Store;
import locale.LanguageManager;

/** The settings screens, reached from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Captured once, when the class loads, before any test has changed the JVM default;
     * englishAgain puts it back after each test.
     */
    private static final Locale START_LOCALE = Locale.getDefault();

    @After
    public void englishAgain() {
        // the chosen language is the app's process-wide state: the next test starts in English
        LanguageManager.getInstance().setLanguage(3, false);
        // Restoring the captured default undoes any locale change left behind, so the English
        // texts and toasts the next test matches still appear.
        Locale.setDefault(START_LOCALE);
    }

    /** Bind an email, then delete the account after its password and a code to its phone. */
    @Test
    public void bindEmailThenDeleteTheAccount() {
        // Dana gets a password so the deletion's password step has one to match.
        Store.User account = phoneAccount("Dana", "13900000048", "dana1234");
        Activity safety = open(openSettings(), R.id.settings_account_safety, AccountSafetyActivity.class);
        assertTrue(Host.visibleTexts(safety).contains("Unbound"));
        // The email row ignores taps too close to an earlier one, so the tap waits out that window
        // first.
        unthrottled(safety.findViewById(R.id.activity_account_email));
        // The bind screen is started for a result, so it is launched by hand from the returned
        // intent and its result is fed back below.
        Intent bindIntent = startedForResult(safety);
        Activity bind = Host.launch(bindIntent);
        assertEquals(EmailBindActivity.class, bind.getClass());
        type(bind, R.id.login_email_input, "dana@example.com");
        // Asking for the code makes the backend record one under the email address, which sentCode
        // waits for and reads.
        bind.findViewById(R.id.email_code_get).performClick();
        type(bind, R.id.email_code_input, sentCode("dana@example.com"));
        type(bind, R.id.login_password_input, "dana1234");
        bind.findViewById(R.id.reg_btn).performClick();
        // The bind screen finishes itself once the server accepts the email, code and password.
        assertTrue(Host.runUntil(bind::isFinishing));
        // The separately launched screen's result is not delivered on its own; receiveResult hands
        // its code and intent to safety, after which the row shows the email.
        shadowOf(safety).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertTrue(Host.visibleTexts(safety).contains("dana@example.com"));
        // The Store's own user object carries the bound email, not just the screen.
        assertEquals("dana@example.com", account.email);

        // Opens the help page and lets its 15 s lock on the delete button run out.
        Activity help = deleteAccount(safety);
        help.findViewById(R.id.account_logout_btn).performClick();
        Activity password = Host.follow(help);
        assertEquals(AccountLogoutActivity.class, password.getClass());
        // A wrong password first: the toast must appear and the screen stays, so the later follow
        // still starts from this activity.
        type(password, R.id.activity_account_logout_input, "wrong999");
        unthrottled(password.findViewById(R.id.activity_account_logout_btn));
        assertTrue(shows("Wrong password"));
        type(password, R.id.activity_account_logout_input, "dana1234");
        unthrottled(password.findViewById(R.id.activity_account_logout_btn));
        Activity code = Host.follow(password);
        // The phone is masked: of the 11 digits of 13900000048, seven are starred and the last
        // four, 0048, are shown after +86.
        assertTrue(Host.visibleTexts(code).contains("Enter the code sent to +86 *******0048"));
        // Phone codes are keyed by area code, a space and the number, as in "86 13900000048".
        type(code, R.id.activity_account_logout_input, sentCode("86 13900000048"));
        unthrottled(code.findViewById(R.id.activity_account_logout_btn));
        Activity login = Host.follow(code);
        assertEquals(LoginActivity.class, login.getClass());
        // Once the code is accepted, the user is gone from the Store.
        assertFalse(store().users.containsKey(account.uid));

        // the bound email no longer logs in
        login.findViewById(R.id.login_email_btn).performClick();
        Activity emailLogin = Host.follow(login);
        assertEquals(EmailLoginActivity.class, emailLogin.getClass());
        type(emailLogin, R.id.login_phone_input, "dana@example.com");
        type(emailLogin, R.id.login_password_input, "dana1234");
        emailLogin.findViewById(R.id.login_btn).performClick();
        // The deleted account's email and password are refused like any unknown pair.
        assertTrue(shows("Wrong email or password"));
    }

    /** Deleting needs a bound phone: an account without one is told so, binds a free number and may go on. */
    @Test
    public void deletingAsksForABoundPhoneWhichBindingGives() {
        // A second user holds 13900000050, so the bind screen has a taken number to refuse; it is
        // created while holding the Store's lock.
        Store.User other;
        synchronized (store()) {
            other = store().newUser();
            other.phone = "13900000050";
            other.area_code = "86";
        }
        // Nora's account is given no phone, so the help page must refuse to go on with the
        // deletion.
        Store.User account = MainHost.signIn(2, "Nora");
        // With area code 86 saved, the code for the new number lands under "86 13900000051".
        AreaCodeStore.saveAreaCode("86");
        Activity settings = openSettings();
        Activity safety = open(settings, R.id.settings_account_safety, AccountSafetyActivity.class);
        Activity help = deleteAccount(safety);
        help.findViewById(R.id.account_logout_btn).performClick();
        // The delete button stops at this toast instead of opening the password page.
        assertTrue(shows("Bind a phone number first: the deletion is confirmed with a code sent to it"));

        // The safety screen's account row opens the register screen, which here binds a phone to
        // the signed-in account.
        Activity bind = open(safety, R.id.activity_account, RegisteredActivity.class);
        type(bind, R.id.login_phone_input, other.phone);
        bind.findViewById(R.id.phone_code_get).performClick();
        // The taken number is refused before any code is sent.
        assertTrue(shows("This phone number is already registered"));
        type(bind, R.id.login_phone_input, "13900000051");
        bind.findViewById(R.id.phone_code_get).performClick();
        type(bind, R.id.phone_code_input, sentCode("86 13900000051"));
        type(bind, R.id.login_password_input, "nora1234");
        bind.findViewById(R.id.reg_btn).performClick();
        assertTrue(Host.runUntil(bind::isFinishing));
        // The Store's user now holds the new number.
        assertEquals("13900000051", account.phone);

        // A fresh safety screen is opened from settings rather than reusing the earlier one, which
        // was built before the phone was bound.
        safety = open(settings, R.id.settings_account_safety, AccountSafetyActivity.class);
        help = deleteAccount(safety);
        help.findViewById(R.id.account_logout_btn).performClick();
        // With a bound phone, the delete button now moves on to the password page.
        assertEquals(AccountLogoutActivity.class, Host.follow(help).getClass());
    }

    /** Set a password, change it (the old one must be right) and log in with the new one. */
    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        // An empty password makes the common settings row offer "Set password" rather than "Change
        // password".
        Store.User account = phoneAccount("Pat", "13900000049", "");
        Activity general = open(openSettings(), R.id.settings_common, ComSettingsActivity.class);
        assertTrue(Host.visibleTexts(general).contains("Set password"));
        general.findViewById(R.id.settings_modify_password).performClick();
        Intent setIntent = startedForResult(general);
        Activity set = Host.launch(setIntent);
        assertEquals(SetPasswordActivity.class, set.getClass());
        type(set, R.id.login_password_input_new1, "first111");
        type(set, R.id.login_password_input_new2, "first111");
        set.findViewById(R.id.ok_btn).performClick();
        assertTrue(Host.runUntil(set::isFinishing));
        // Only the result code is passed back; with a password now set, the row reads "Change
        // password".
        shadowOf(general).receiveResult(setIntent, shadowOf(set).getResultCode(), null);
        assertTrue(Host.visibleTexts(general).contains("Change password"));

        Activity update = open(general, R.id.settings_modify_password, UpdatePasswordActivity.class);
        // "first112" differs from the real "first111" in its last character, so only the
        // old-password check can refuse it.
        type(update, R.id.login_password_input_old, "first112");
        type(update, R.id.login_password_input_new1, "second22");
        type(update, R.id.login_password_input_new2, "second22");
        update.findViewById(R.id.ok_btn).performClick();
        assertTrue(shows("Wrong old password"));
        type(update, R.id.login_password_input_old, "first111");
        update.findViewById(R.id.ok_btn).performClick();
        // A right old password brings a confirmation dialog; confirming it ends the session and
        // returns to the login screen.
        LoginSteps.dialog().findViewById(R.id.dialog_positive_button).performClick();
        Activity login = Host.follow(update);
        assertEquals(LoginActivity.class, login.getClass());
        assertFalse(UserLoginInfo.getInstance().isLogin());

        // The phone button is waited for until it is shown, since tapping it earlier would not
        // open the next screen.
        Host.runUntil(() -> login.findViewById(R.id.login_pho_btn).isShown());
        Activity codeLogin = open(login, R.id.login_pho_btn, PhoneCodeLoginActivity.class);
        // The password login is reached through the code login screen's login_forget_password
        // view.
        Activity passwordLogin = open(codeLogin, R.id.login_forget_password, PhoneLoginActivity.class);
        type(passwordLogin, R.id.login_phone_input, account.phone);
        type(passwordLogin, R.id.login_password_input, "first111");
        passwordLogin.findViewById(R.id.login_btn).performClick();
        // After the change, the old password no longer logs in.
        assertTrue(shows("Wrong phone number or password"));
        type(passwordLogin, R.id.login_password_input, "second22");
        passwordLogin.findViewById(R.id.login_btn).performClick();
        // The new password reaches the main screen, signed in as the same uid.
        assertEquals(MainActivity.class, Host.followApp(passwordLogin).getClass());
        assertEquals(account.uid, UserLoginInfo.getInstance().getUid());
    }

    /** A new language is saved on the server and the app starts over in it. */
    @Test
    public void switchedLanguageRestartsTheApp() {
        Store.User account = MainHost.signIn(1, "Lou");
        Activity general = open(openSettings(), R.id.settings_common, ComSettingsActivity.class);
        Activity languages = open(general, R.id.settings_language, LanguageSettingsActivity.class);
        RecyclerView list = languages.findViewById(R.id.language_settings_list);
        // The save button stays hidden until a language other than the current one is picked.
        assertFalse(languages.findViewById(R.id.language_settings_save).isShown());
        // The French row may be below the fold; clickRowWithText scrolls until it appears.
        clickRowWithText(list, "Français");
        unthrottled(languages.findViewById(R.id.language_settings_save));
        // Saving restarts at the welcome screen, whose resources are already in French.
        Activity welcome = Host.follow(languages);
        assertEquals(WelcomeActivity.class, welcome.getClass());
        assertEquals("fr", welcome.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The choice is also stored on the server profile; englishAgain resets it in the app
        // afterwards.
        assertEquals("fr", store().home.profile(account.uid).lang);
    }

    /** Clearing the cache empties the app's cache folder. */
    @Test
    public void clearingTheCacheDeletesItsFiles() throws IOException {
        MainHost.signIn(2, "Cleo");
        // A 5 KB file is written into the app's cache folder so the size shown is above zero and
        // there is something to delete.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old-picture.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[5 * 1024]);
        }
        Activity general = open(openSettings(), R.id.settings_common, ComSettingsActivity.class);
        Activity app = open(general, R.id.settings_app, AppSettingsActivity.class);
        // Waits for a size label such as "5.0KB", a number followed by K, M or G and then B.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(app).stream().anyMatch(text -> text.matches("[0-9.]+[KMG]B"))));
        app.findViewById(R.id.settings_clear_cache).performClick();
        LoginSteps.dialog().findViewById(R.id.dialog_positive_button).performClick();
        // After clearing, the label reads "0K", with no B.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(app).contains("0K")));
        assertFalse(cached.exists());
    }

    /** A man's card shows the privacy rows; switches read back after the screen reopens; a blocked user is unblocked. */
    @Test
    public void privacySwitchesReadBackAndAUserIsUnblocked() {
        // Pest is blocked by Ian directly in the Store, while holding its lock, so the blacklist
        // has one row to show.
        Store.User account = MainHost.signIn(1, "Ian");
        Store.User blocked;
        synchronized (store()) {
            blocked = store().newUser();
            blocked.nickname = "Pest";
            store().settings.block(account.uid, blocked.uid);
        }
        Activity plain = open(openSettings(), R.id.settings_privacy, PrivacyActivity.class);
        // Before any card type is set, neither the online nor the footprint row is shown.
        assertFalse(plain.findViewById(R.id.reOnline).isShown() || plain.findViewById(R.id.footOnline).isShown());
        synchronized (store()) {
            // The card type is set to "3" while holding the Store's lock; the screens opened after
            // this show the privacy rows.
            account.cardType = "3";
        }
        // Settings and privacy are opened again because the earlier screens were built before the
        // card type changed.
        Activity settings = openSettings();
        Activity privacy = open(settings, R.id.settings_privacy, PrivacyActivity.class);
        ImageView online = privacy.findViewById(R.id.privacy_on_linestate);
        assertTrue(online.isShown() && privacy.findViewById(R.id.privacy_footprint).isShown());
        // the switch shows once the server has told its state
        assertTrue(Host.runUntil(() -> online.getDrawable() != null));
        // The online switch starts off.
        assertFalse(isOn(online));
        // One tap turns it on once the server has taken it.
        online.performClick();
        assertTrue(Host.runUntil(() -> isOn(online)));
        privacy.findViewById(R.id.privacy_position).performClick();
        // Even the dialog's negative button leaves the position switch on, stored as "0" under the
        // uid followed by " 10".
        LoginSteps.dialog().findViewById(R.id.dialog_negative_button).performClick();
        assertTrue(Host.runUntil(() -> isOn(privacy.findViewById(R.id.privacy_position))));
        assertEquals("0", store().settings.pushSettings.get(account.uid + " 10"));

        // A new privacy screen from the same settings screen must read both switches back from the
        // server.
        Activity again = open(settings, R.id.settings_privacy, PrivacyActivity.class);
        assertTrue(isOn(again.findViewById(R.id.privacy_position)));
        assertTrue(Host.runUntil(() -> isOn(again.findViewById(R.id.privacy_on_linestate))));

        Activity blacklist = open(again, R.id.settings_blacklist, BlackListActivity.class);
        ListView rows = blacklist.findViewById(R.id.my_black_list);
        // The blacklist shows exactly one row, holding Pest's nickname.
        assertTrue(Host.runUntil(() -> rows.getChildCount() == 1 && Host.texts(rows.getChildAt(0)).contains("Pest")));
        // The long press is sent straight to the list's listener for row 0, with an id of 0.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        // The unblock menu is the latest popup window the application has shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.popu_long_click_item_pullback).performClick();
        LoginSteps.dialog().findViewById(R.id.dialog_positive_button).performClick();
        // The no_content view appears once the list is empty.
        assertTrue(Host.runUntil(() -> blacklist.findViewById(R.id.no_content).isShown()));
        assertTrue(store().settings.blacklist(account.uid).isEmpty());
    }

    /** From the Me tab's icons: a push switch reads back; the overlay switch asks the system and shows its grant. */
    @Test
    public void pushAndOverlaySwitchesReadBack() {
        Store.User account = MainHost.signIn(1, "Max");
        Activity push = openFromMe(R.string.notice, PnSettingsActivity.class);
        // switchOf picks the row's last child, the on/off image.
        switchOf(push.findViewById(R.id.chat_settings_stranger_msg)).performClick();
        // the screen keeps the switch once the server has taken it
        assertTrue(Host.runUntil(() -> (Boolean) UserLoginInfo.getInstance().getSpUtils().get("setting_stranger", false)));
        // The server stores the switch as "0" under the uid followed by " 2".
        assertEquals("0", store().settings.pushSettings.get(account.uid + " 2"));
        // A reopened screen shows the stranger switch on and leaves the close-friend switch off.
        push = openFromMe(R.string.notice, PnSettingsActivity.class);
        assertTrue(isOn(switchOf(push.findViewById(R.id.chat_settings_stranger_msg))));
        assertFalse(isOn(switchOf(push.findViewById(R.id.chat_settings_close_friend_msg))));

        Activity av = openFromMe(R.string.Audio_and_video_Set, AudioAndVideoSettingsActivity.class);
        View overlay = switchOf(av.findViewById(R.id.chat_settings_black));
        assertFalse(isOn(overlay));
        overlay.performClick();
        // Tapping the overlay switch does not flip it; it starts the system's overlay permission
        // page for a result.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(av).getNextStartedActivityForResult().intent.getAction());
        // Once the grant is simulated, a reopened screen shows the switch on, following the grant
        // rather than the tap.
        ShadowSettings.setCanDrawOverlays(true);
        av = openFromMe(R.string.Audio_and_video_Set, AudioAndVideoSettingsActivity.class);
        assertTrue(isOn(switchOf(av.findViewById(R.id.chat_settings_black))));
    }

    /** A text greeting is added (the one the home screens send) and deleted. */
    @Test
    public void greetingTemplateIsAddedAndDeleted() {
        Store.User account = MainHost.signIn(1, "Gus");
        Activity mass = open(openSettings(), R.id.settings_mass, AddMassActivity.class);
        mass.findViewById(R.id.mass_text).performClick();
        // The text type is chosen first, then the add button opens the dialog that takes the
        // greeting.
        mass.findViewById(R.id.add_mass_type).performClick();
        Dialog write = ShadowDialog.getLatestDialog();
        ((EditText) write.findViewById(R.id.mass_inputtetx)).setText("  Hi, fancy a chat?  ");
        write.findViewById(R.id.allow).performClick();
        RecyclerView list = mass.findViewById(R.id.mass_list);
        // The row shows the greeting with its leading and trailing spaces dropped.
        assertTrue(Host.runUntil(() -> list.getChildCount() == 1 && Host.texts(list.getChildAt(0)).contains("Hi, fancy a chat?")));
        // The trimmed text also becomes the profile's hiTemplate.
        assertEquals("Hi, fancy a chat?", store().home.profile(account.uid).hiTemplate);

        list.getChildAt(0).findViewById(R.id.del_mass).performClick();
        LoginSteps.dialog().findViewById(R.id.dialog_positive_button).performClick();
        // Deleting empties the list, the Store's templates and the profile's hiTemplate together.
        assertTrue(Host.runUntil(() -> list.getChildCount() == 0));
        assertTrue(store().settings.templates.isEmpty());
        assertNull(store().home.profile(account.uid).hiTemplate);
    }

    /** Log out from the settings screen back to the login screen. */
    @Test
    public void logOutReturnsToLogin() {
        MainHost.signIn(1, "Leaver");
        Activity settings = openSettings();
        settings.findViewById(R.id.settings_exit).performClick();
        // Confirming the exit dialog ends the session and returns to the login screen.
        LoginSteps.dialog().findViewById(R.id.dialog_positive_button).performClick();
        Activity login = Host.follow(settings);
        assertEquals(LoginActivity.class, login.getClass());
        assertFalse(UserLoginInfo.getInstance().isLogin());
    }

    /** A signed-in account with a phone (and the password, if any), as a phone login leaves it. */
    private static Store.User phoneAccount(String nickname, String phone, String password) {
        Store.User account = MainHost.signIn(1, nickname);
        // The phone, area code and password are set while holding the Store's lock; an empty
        // password leaves the account without one.
        synchronized (store()) {
            account.phone = phone;
            account.area_code = "86";
            account.password = password;
        }
        // The area code is saved on the device too, so the screens use 86 for this phone.
        AreaCodeStore.saveAreaCode("86");
        return account;
    }

    /** The account safety screen's delete row: a page whose delete button unlocks after 15 s. */
    private static Activity deleteAccount(Activity safety) {
        // The delete row ignores taps too close to an earlier one, hence the wait before tapping.
        unthrottled(safety.findViewById(R.id.activity_account_logout));
        Activity help = Host.follow(safety);
        assertEquals(HelpActivity.class, help.getClass());
        // Moves the main looper's clock 15 s on, so the button's delayed unlock runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        return help;
    }

    private static Activity openSettings() {
        // The settings screen is the Me tab icon titled R.string.setting.
        return openFromMe(R.string.setting, SettingsActivity.class);
    }

    /** From the main screen's Me tab, the icon with this title opens the screen. */
    private static Activity openFromMe(int title, Class<? extends Activity> screen) {
        // The "jump_key" extra "my" opens MainActivity on the Me page; setup takes it through
        // creation to the resumed state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("jump_key", "my")).setup().get();
        // the Me page has the account's details (/account/userinfo), which the screens read
        Host.runUntil(() -> ((TextView) main.findViewById(R.id.my_nickname)).length() > 0);
        clickRowWithText(main.findViewById(R.id.my_list_view), main.getString(title));
        // Whatever screen the tap started must be of the expected class.
        Activity opened = Host.follow(main);
        assertEquals(screen, opened.getClass());
        return opened;
    }

    /** Scrolls the list until a row shows the text, and taps it. */
    private static void clickRowWithText(RecyclerView list, String text) {
        // One-element arrays let the lambda below write the row it finds and the scroll position.
        View[] row = new View[1];
        int[] position = {0};
        Host.runUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Each pass scans the children now laid out; if several match, the last one wins.
                if (Host.texts(list.getChildAt(i)).contains(text)) row[0] = list.getChildAt(i);
            }
            // If the row is not found, the list scrolls three positions further, capped at the
            // last item: with 10 items it goes to 3, 6, 9 and then stays at 9.
            if (row[0] == null) list.scrollToPosition(Math.min(position[0] += 3, list.getAdapter().getItemCount() - 1));
            return row[0] != null;
        });
        row[0].performClick();
    }

    private static Activity open(Activity from, int viewId, Class<? extends Activity> screen) {
        // Taps the view; the screen this starts must be of the given class.
        from.findViewById(viewId).performClick();
        Activity opened = Host.follow(from);
        assertEquals(screen, opened.getClass());
        return opened;
    }

    /** Taps a view whose screen ignores a tap within 800 ms (wall clock) of the one before. */
    private static void unthrottled(View view) {
        // Waits 850 ms, 50 ms more than the 800 ms window in which a second tap is ignored.
        Host.settle(850);
        view.performClick();
    }

    private static Intent startedForResult(Activity from) {
        // Clears the next entry from the plain started-activity queue, then returns the intent
        // from the for-result queue.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static boolean shows(String message) {
        // String.valueOf turns a missing toast into "null", so the check waits instead of failing
        // on null.
        return Host.runUntil(() -> message.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private static String sentCode(String address) {
        // Waits until a code is recorded under the address, then reads that code.
        Host.runUntil(() -> store().sentCodes.containsKey(address));
        return store().sentCodes.get(address).code;
    }

    private static Store store() {
        // The Store the backend serves from, which the tests read and edit directly.
        return Backend.get().store;
    }

    /** The on/off image at the right end of a settings row. */
    private static View switchOf(ViewGroup row) {
        // Takes the last child, so the row must be a ViewGroup with at least one child.
        return row.getChildAt(row.getChildCount() - 1);
    }

    private static boolean isOn(View image) {
        Drawable drawable = ((ImageView) image).getDrawable();
        // On only when the image was created from R.drawable.on; a missing drawable counts as off.
        return drawable != null && shadowOf(drawable).getCreatedFromResId() == R.drawable.on;
    }
}
