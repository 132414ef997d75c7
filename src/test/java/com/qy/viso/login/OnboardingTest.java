/*
 * Runs two onboarding paths for new accounts through the app's screens. A Google sign-in fills in
 * photo, sex and nickname, picks skills and follows suggestions. A one-tap account gives only its
 * sex before picking skills. Results are checked both on the Store's user record (sex, nickname,
 * uploaded file, skills, following) and on the intents each screen starts. Activity results are
 * handed over by hand with receiveResult: the gallery pick is answered with a made-up PNG, and the
 * crop screen's own result code and intent are forwarded to the profile screen.
 */
package com.qy.viso.login;

import static com.qy.viso.login.LoginSteps.account;
import static com.qy.viso.login.LoginSteps.click;
import static com.qy.viso.login.LoginSteps.nextScreen;
import static com.qy.viso.login.LoginSteps.shows;
import static com.qy.viso.login.LoginSteps.store;
import static com.qy.viso.login.LoginSteps.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.login.activity.Perfect2DataActivity;
import com.qy.viso.login.activity.PerfectDataActivity;
import com.qy.viso.login.activity.RecomAttentionActivity;
import com.qy.viso.login.activity.SkillSelectActivity;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.me.activity.PhotoClipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import backend.Backend;
import backend.Store;
import signin.GoogleSignInService;

/** A new account completes its profile (photo, nickname, sex, birthday), skills and follows. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    @Test
    public void newAccountFillsItsProfilePicksSkillsAndFollowsSuggestions() throws IOException {
        // A fresh id and display name go in the result intent the app reads from its sign-in
        // screen. For this new account the next screen must be the profile form.
        Activity profile = signInNewGoogleAccount("g-5001", "Carl");
        assertEquals(PerfectDataActivity.class, profile.getClass());
        // no photo yet: refused before anything is sent
        click(profile, R.id.activity_perfect_info_ok);
        assertTrue(shows(profile.getString(R.string.select_talnevia_tips)));

        // the photo: picked from the gallery, then cropped
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The image-read permission and a mounted storage state are set before the photo tap, so
        // the tap goes on to the gallery.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(profile, R.id.activity_perfect_info_photo);
        // startedForResult first drops one plainly started screen, then takes the screen started
        // for a result.
        Intent gallery = LoginSteps.startedForResult(profile);
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(galleryPhoto(profile))));
        Intent clip = LoginSteps.startedForResult(profile);
        Activity clipper = Host.launch(clip);
        assertEquals(PhotoClipActivity.class, clipper.getClass());
        click(clipper, R.id.bt_photo_ok);
        // The crop screen's result carries a "path" extra naming the cropped file. The next line
        // reads those bytes so they can be compared with what the server stored.
        shadowOf(profile).receiveResult(clip, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());
        byte[] cropped = Files.readAllBytes(new File(shadowOf(clipper).getResultIntent().getStringExtra("path")).toPath());

        click(profile, R.id.activity_perfect_info_sex_man);
        type(profile, R.id.activity_perfect_info_nickname_edit, "Carl M");
        click(profile, R.id.activity_perfect_info_ok);
        Activity skills = Host.launch(nextScreen(profile));
        assertEquals(SkillSelectActivity.class, skills.getClass());
        Store.User user = account();
        assertEquals(1, user.sex);
        assertEquals("Carl M", user.nickname);
        // user.talnevia holds a full URL. Cutting off baseUrl's length leaves the path the store
        // uses as the key in its files map.
        assertArrayEquals(cropped, store().files.get(user.talnevia.substring(Backend.get().baseUrl().length())));

        // at least one skill
        click(skills, R.id.activity_skill_select_ok);
        assertTrue(shows(skills.getString(R.string.choose_least_one)));
        RecyclerView grid = skills.findViewById(R.id.activity_skill_select_list);
        // Rows 0 and 2 are tapped, and the account's skills then read "1,3" below.
        LoginSteps.clickRow(grid, 0, R.id.new_like_top_skill_item_text);
        LoginSteps.clickRow(grid, 2, R.id.new_like_top_skill_item_text);
        click(skills, R.id.activity_skill_select_ok);
        Activity suggestions = Host.launch(nextScreen(skills));
        assertEquals(RecomAttentionActivity.class, suggestions.getClass());
        assertEquals("1,3", user.skills);

        // the women who share a skill are suggested, all picked; following them opens the main screen
        RecyclerView people = suggestions.findViewById(R.id.activity_attention_recycler);
        // The suggestion list fills in asynchronously, so its count is read only once it is above
        // zero.
        Host.runUntil(() -> people.getAdapter().getItemCount() > 0);
        click(suggestions, R.id.activity_attention_btn_ok);
        assertEquals(MainActivity.class.getName(), nextScreen(suggestions).getComponent().getClassName());
        // Every suggested row starts picked, so the number of follows equals the adapter's item
        // count.
        assertEquals(people.getAdapter().getItemCount(), user.following.size());
        assertTrue(user.following.containsAll(List.of(uidOf("Mia"), uidOf("Lena"))));
        // Sofia must not be followed, which the test comment attributes to her sharing no picked
        // skill.
        assertFalse(user.following.contains(uidOf("Sofia")));
    }

    @Test
    public void oneTapAccountGivesOnlyItsSexAndAWomanGoesFromSkillsToMain() {
        Activity login = LoginSteps.start();
        // The one-tap button leads to the sex-only form, not the full profile form.
        click(login, R.id.login_quite_btn);
        Activity sex = Host.launch(nextScreen(login));
        assertEquals(Perfect2DataActivity.class, sex.getClass());
        click(sex, R.id.activity_perfect_info_sex_woman);
        click(sex, R.id.activity_perfect_info_ok);
        Activity skills = Host.launch(nextScreen(sex));
        assertEquals(SkillSelectActivity.class, skills.getClass());
        assertEquals(2, account().sex);
        assertEquals(2, UserLoginInfo.getInstance().getSex());
        // Picking woman changes the skill screen's heading to the R.string.what_girl text.
        assertTrue(Host.visibleTexts(skills).contains(skills.getString(R.string.what_girl)));

        // three skills at most
        RecyclerView grid = skills.findViewById(R.id.activity_skill_select_list);
        // Four rows are tapped. The fourth is refused with a toast, so only the first three are
        // stored, as "1,2,3".
        for (int i = 0; i < 4; i++) LoginSteps.clickRow(grid, i, R.id.new_like_top_skill_item_text);
        assertTrue(shows(skills.getString(R.string.choose_more_three)));
        click(skills, R.id.activity_skill_select_ok);
        assertEquals(MainActivity.class.getName(), nextScreen(skills).getComponent().getClassName());
        assertEquals("1,2,3", account().skills);
    }

    /**
     * Starts logged out, taps the Google button and answers the sign-in screen started for a
     * result. Returns the launched next screen.
     */
    private static Activity signInNewGoogleAccount(String id, String name) {
        Activity login = LoginSteps.start();
        click(login, R.id.login_google_btn);
        Intent signIn = LoginSteps.startedForResult(login);
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInService.EXTRA_ID, id).putExtra(GoogleSignInService.EXTRA_DISPLAY_NAME, name));
        return Host.launch(nextScreen(login));
    }

    /**
     * Writes a 120 by 160 single-colour PNG into the cache directory. The quality argument of 100
     * does not change a lossless PNG.
     */
    private static File galleryPhoto(Activity activity) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 150, 120));
        File file = new File(activity.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Takes the first store user with that nickname. get() throws NoSuchElementException if none
     * exists.
     */
    private static int uidOf(String nickname) {
        return store().users.values().stream().filter(u -> u.nickname.equals(nickname)).findFirst().get().uid;
    }
}
