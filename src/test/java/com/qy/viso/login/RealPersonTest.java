/*
 * Robolectric tests that drive the real-person check through the app's own screens. Each test logs
 * a store user in through the Google button, then launches the verification screen and follows the
 * intents each screen starts, answering any started-for-result with prepared results. The tests
 * share state through the backend store and the RoomUserState singleton, and ShadowCamera holds
 * the cameras registered with addCamera. The cameras, permissions and storage state must be set
 * before the recording screen opens, because that screen reads them when it starts.
 */
package com.qy.viso.login;

import static com.qy.viso.login.LoginSteps.click;
import static com.qy.viso.login.LoginSteps.nextScreen;
import static com.qy.viso.login.LoginSteps.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.auth.PersonAuthResultActivity;
import com.qy.viso.auth.PersonfaceAuthRecordActivity;
import com.qy.viso.auth.RePersonAuthActivity;
import com.qy.viso.common.constant.RoomUserState;
import com.qy.viso.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.Store;
import signin.GoogleSignInService;

/** Verifying the user is a real person with a recorded face clip. */
@RunWith(RobolectricTestRunner.class)
public class RealPersonTest {
    /**
     * The first clip fails because the user has no face photo. A photo is then picked and cropped,
     * and a second clip passes; the test ends by checking the stored reason, the uploaded file and
     * the verified flag.
     */
    @Test
    public void clipIsRefusedWithoutAFacePhotoThenANewPhotoAndClipVerify() throws IOException {
        // a user who finished onboarding without a face photo logs in
        Store.User user = store().newUser();
        // A set sex makes logIn reach MainActivity rather than onboarding, which SignInTest shows
        // is where a new account with no sex goes.
        user.sex = 1;
        user.nickname = "Dan";
        Activity login = logIn(user, "g-6001");
        // the phone: a front camera, camera and microphone allowed, storage mounted
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // The permissions are granted on the application's shadow before any screen opens, so the
        // app's permission checks already find them held.
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // Without the "realpersoncomplete" extra, the button leads to a new recording and not to
        // the server's result (compare the second test).
        Activity verify = Host.launch(new Intent(login, RePersonAuthActivity.class));
        click(verify, R.id.activity_talnevia_auth_btn);
        Activity result = recordClip(verify);
        // refused: there is no face photo to compare the clip with
        assertTrue(Host.visibleTexts(result).contains(result.getString(R.string.talnevia_verify_fail)));
        assertTrue(Host.visibleTexts(result).contains("Please upload a clear photo of your face first"));

        // a new face photo, then a new clip
        click(result, R.id.talnevia_auth_result_update_btn);
        // The first intent the result screen starts for a result is the photo picker; it is
        // answered with a file URI to the PNG that photo writes.
        Intent gallery = LoginSteps.startedForResult(result);
        shadowOf(result).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(result))));
        // Picking the photo makes the screen start a second intent for a result; that intent is
        // the one the cropped file comes back through.
        Intent clip = LoginSteps.startedForResult(result);
        // a cropped file that can't be read leaves no loading dialog open
        shadowOf(result).receiveResult(clip, Activity.RESULT_OK, new Intent().putExtra("path", new File(result.getCacheDir(), "gone.png").getPath()));
        // getLatestDialog is the last dialog created. It must already be dismissed, or a failed
        // read would leave the screen blocked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The same intent is now launched for real. Clicking its OK button sets the activity's
        // result, and that result is forwarded unchanged to the result screen.
        Activity clipper = Host.launch(clip);
        click(clipper, R.id.bt_photo_ok);
        shadowOf(result).receiveResult(clip, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());
        // This recording starts from the result screen, and this time the clip is compared with
        // the photo just uploaded.
        Activity passed = recordClip(result);
        assertTrue(Host.visibleTexts(passed).contains(passed.getString(R.string.talnevia_verify_success)));
        // After a pass the stored reason is 1; the manual-review test expects 2.
        assertEquals(1, user.realPerson.reason);
        // store().files is keyed by path without the backend's base URL, so the first
        // baseUrl().length() characters are cut from the user's talnevia URL before the lookup.
        assertTrue(store().files.containsKey(user.talnevia.substring(backend.Backend.get().baseUrl().length())));
        assertTrue(RoomUserState.getInstance().isRealPersonVerified());
    }

    @Test
    public void aFinishedCheckIsShownFromTheServerAndAFailedOneCanGoToManualReview() {
        Store.User user = store().newUser();
        user.sex = 2;
        user.realPerson = new Store.RealPerson();
        user.realPerson.next_action = "manual_review";
        user.realPerson.message = "The face in the clip does not match the photo";
        Activity login = logIn(user, "g-6002");

        // the clip was already sent: the result comes from the server instead of a new recording
        Activity verify = Host.launch(new Intent(login, RePersonAuthActivity.class).putExtra("realpersoncomplete", 1));
        click(verify, R.id.activity_talnevia_auth_btn);
        Activity result = Host.launch(nextScreen(verify));
        assertEquals(PersonAuthResultActivity.class, result.getClass());
        assertTrue(Host.visibleTexts(result).contains(user.realPerson.message));
        // The commit button label appears because the seeded next_action is "manual_review".
        assertTrue(Host.visibleTexts(result).contains(result.getString(R.string.talnevia_verify_commit_btn)));

        click(result, R.id.talnevia_auth_result_update_btn);
        // The update button opens a confirmation dialog, and its positive button sends the
        // manual-review request.
        LoginSteps.dialog().findViewById(R.id.dialog_positive_button).performClick();
        // The commit finishes later, so the success text is polled for with Host.runUntil rather
        // than checked once.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(result).contains(result.getString(R.string.commit_success))));
        // A request sent to manual review leaves reason 2.
        assertEquals(2, user.realPerson.reason);
    }

    /**
     * Only a front camera is registered, at id 0. Opening the camera must not fail with a toast,
     * and the recording screen must not close itself.
     */
    @Test
    public void theRecordingStaysOpenOnAPhoneWhoseOnlyCameraIsAtTheFront() {
        Store.User user = store().newUser();
        user.sex = 2;
        user.nickname = "Ivy";
        Activity login = logIn(user, "g-6003");
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Activity verify = Host.launch(new Intent(login, RePersonAuthActivity.class));
        click(verify, R.id.activity_talnevia_auth_btn);
        Activity recording = Host.launch(nextScreen(verify));
        assertEquals(PersonfaceAuthRecordActivity.class, recording.getClass());
        assertNotEquals(recording.getString(R.string.open_camera_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(recording.isFinishing());
    }

    /** Logs the user in with that Google account from the login screen, which opens the main screen. */
    private static Activity logIn(Store.User user, String googleId) {
        // The "google:" prefix plus the account id is the key the store resolves to a uid, the
        // same scheme as the "fb:" key in SignInTest.
        store().signInIds.put("google:" + googleId, user.uid);
        Activity login = LoginSteps.start();
        click(login, R.id.login_google_btn);
        // Only EXTRA_ID is returned. The account already exists, so no email or display name is
        // needed.
        shadowOf(login).receiveResult(LoginSteps.startedForResult(login), Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInService.EXTRA_ID, googleId));
        // The login activity is returned, not the main screen, because callers start further
        // screens from its context.
        assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        return login;
    }

    /** From the screen that opens the recording to the result screen the verified clip opens. */
    private static Activity recordClip(Activity from) {
        // nextScreen(from) must be the recording screen, and the recording's own next screen must
        // be the result screen; each step is checked by class.
        Activity recording = Host.launch(nextScreen(from));
        assertEquals(PersonfaceAuthRecordActivity.class, recording.getClass());
        Activity result = Host.launch(nextScreen(recording));
        assertEquals(PersonAuthResultActivity.class, result.getClass());
        return result;
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // 270 degrees is the sensor orientation reported for the camera.
        info.orientation = 270;
        ShadowCamera.addCameraInfo(id, info);
    }

    private static File photo(Activity activity) throws IOException {
        // The image is a 100 by 100 ARGB bitmap. PNG is lossless, so the quality value of 100 has
        // no effect on the output.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        File file = new File(activity.getCacheDir(), "face.png");
        // Try-with-resources closes the stream, so the file is fully written before its URI is
        // handed to the app.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
