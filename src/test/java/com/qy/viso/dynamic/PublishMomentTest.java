/*
 * Drives the moment-publishing screens end to end under Robolectric and checks the result both in
 * the backend Store and in the app's feeds. Each test signs a user in through MainHost, starts
 * from the moments list, and moves from screen to screen with Host.follow. The photo path goes
 * through publishScreen, which returns the picture selector and the publish screen so the caller
 * can later unwind them with returnTo in reverse order of opening. The video tests register
 * cameras with ShadowCamera and grant camera and audio permissions before the record screen opens.
 * After the publish button is tapped, only reads the stored moment back by the user's uid.
 */
package com.qy.viso.dynamic;

import static com.qy.viso.dynamic.MomentSteps.dialog;
import static com.qy.viso.dynamic.MomentSteps.pick;
import static com.qy.viso.dynamic.MomentSteps.returnTo;
import static com.qy.viso.dynamic.MomentSteps.row;
import static com.qy.viso.dynamic.MomentSteps.store;
import static com.qy.viso.dynamic.MomentSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.dynamic.activity.DynamicListActivity;
import com.qy.viso.dynamic.activity.DynamicPublicActivity;
import com.qy.viso.dynamic.activity.PictureSelectActivity;
import com.qy.viso.dynamic.activity.VideoRecordActivity;
import com.qy.viso.dynamic.activity.VideoTrimActivity;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.me.fragment.UserDynamicFragment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;

import backend.Backend;
import backend.FeedState;
import backend.Store;

/** Publish a moment with photos from the device, or with a recorded and trimmed video. */
@RunWith(RobolectricTestRunner.class)
public class PublishMomentTest {
    /**
     * Publishes two of three device photos with a caption, then expects the moment in the store
     * with exactly two uploaded images and a row in both the moments list and the main screen's
     * moments tab.
     */
    @Test
    public void twoPhotosFromTheDeviceArePublishedAndShownInTheFeeds() throws IOException {
        Store.User ada = MainHost.signIn(2, "Ada");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Three photos go into the public Pictures folder but only two are picked below, so the
        // later count of 2 images shows that the selection is what gets uploaded, not the whole
        // folder.
        MomentSteps.photo(pictures, "lake.jpg", 400, 300);
        MomentSteps.photo(pictures, "hill.jpg", 300, 400);
        MomentSteps.photo(pictures, "other.jpg", 300, 300);

        Activity moments = MomentSteps.momentsList(ada);
        // Index 0 is the picture selector and index 1 is the publish screen, as built at the end
        // of publishScreen.
        Activity[] screens = publishScreen(moments, "lake.jpg", "hill.jpg");
        Activity select = screens[0];
        Activity publish = screens[1];
        // a tap on a photo opens it in the device's viewer, handed over through the app's provider
        RecyclerView tiles = publish.findViewById(R.id.dynamic_public_imgs_recyclerview);
        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid that
        // position out, so the test polls before clicking the second photo's tile.
        assertTrue(Host.runUntil(() -> tiles.findViewHolderForAdapterPosition(1) != null));
        tiles.findViewHolderForAdapterPosition(1).itemView.performClick();
        // getNextStartedActivity hands back the viewer intent the click started, and its data must
        // be a content URI that the app's resolver can actually open.
        Uri shown = shadowOf(publish).getNextStartedActivity().getData();
        assertEquals("content", shown.getScheme());
        assertNotNull(publish.getContentResolver().openInputStream(shown));
        ((EditText) publish.findViewById(R.id.dynamic_public_content)).setText("Weekend hike");
        tap(publish.findViewById(R.id.top_right_text_btn));
        // The screens are unwound in reverse order of opening: first publish back into the
        // selector, then the selector back into the moments list.
        returnTo(select, publish);
        returnTo(moments, select);

        FeedState.Moment moment = only(ada);
        assertEquals("pic", moment.type);
        assertEquals(2, moment.imgs.size());
        // Each stored image URL is the backend base URL followed by the file key, so cutting off
        // baseUrl().length() characters leaves the key looked up in store().files; for a
        // 20-character base URL, the key starts at index 20.
        for (String url : moment.imgs) assertTrue(store().files.containsKey(url.substring(Backend.get().baseUrl().length())));
        assertNotNull(row(moments.findViewById(R.id.list_view), "Weekend hike"));
        // A fresh MainActivity has to load the new moment itself, which shows that the feed is
        // served from the store and not only from the list that published it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(row(MomentSteps.momentsTab(main), "Weekend hike"));
    }

    /**
     * Removes the only chosen photo and leaves the caption empty, then expects publishing to be
     * refused with a message and nothing to be written to the store.
     */
    @Test
    public void aMomentWithoutPhotosVideoOrTextIsRefused() throws IOException {
        Store.User ben = MainHost.signIn(1, "Ben");
        MomentSteps.photo(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "selfie.jpg", 300, 300);
        Activity moments = Robolectric.buildActivity(DynamicListActivity.class).setup().get();
        Activity publish = publishScreen(moments, "selfie.jpg")[1];
        RecyclerView media = publish.findViewById(R.id.dynamic_public_imgs_recyclerview);
        // This wait is not asserted; if the delete button never appears, the findViewById on the
        // next line returns null and the click throws.
        Host.runUntil(() -> media.findViewById(R.id.dynamic_public_img_item_del) != null);
        media.findViewById(R.id.dynamic_public_img_item_del).performClick();
        View finish = publish.findViewById(R.id.top_right_text_btn);
        // The button must already read as disabled, and the tap that follows must still bring up
        // the new_moment_not_select message.
        assertFalse(finish.isEnabled());
        tap(finish);
        assertTrue(MomentSteps.shows(publish.getString(R.string.new_moment_not_select)));
        // The 300 ms settle gives any delayed finish a chance to run, so the isFinishing check
        // afterwards means the screen really stays open.
        Host.settle(300);
        assertFalse(publish.isFinishing());
        assertTrue(store().feed.moments.values().stream().noneMatch(m -> m.uid == ben.uid));
    }

    /**
     * Records about 5.6 s of video, trims it, sets the visibility option at list position 2,
     * publishes, and checks the stored file, the moments list and the user's own profile tab.
     */
    @Test
    public void aRecordedAndTrimmedVideoIsPublished() throws InterruptedException {
        Store.User leo = MainHost.signIn(1, "Leo");
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Two cameras are registered at indexes 0 and 1, and both report the front facing; the
        // one-camera case is covered by theVideoRecorderOpensOnAPhoneWithOneCamera.
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, front);

        Activity moments = MomentSteps.momentsList(leo);
        // Permissions are granted on the application before the record screen starts, so it can
        // open the camera and microphone without a prompt.
        shadowOf(moments.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        moments.findViewById(R.id.public_btn).performClick();
        dialog().findViewById(R.id.sweet_circle_select_video).performClick();
        Activity select = Host.follow(moments);
        // The video choice in the dialog leads from the moments list to the selector and from
        // there straight to the record screen.
        Activity record = Host.follow(select);
        assertEquals(VideoRecordActivity.class, record.getClass());
        // the user holds the record button for 5.6 s; the progress bar's frames follow the clock
        ShadowChoreographer.setPaused(true);
        record.findViewById(R.id.activity_video_show_record_btn).performClick();
        // Each of the 56 steps sleeps 100 ms and idles the main looper by 100 ms, so both real
        // time and looper time advance by about 5.6 s while recording.
        for (int i = 0; i < 56; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        record.findViewById(R.id.activity_video_show_record_btn).performClick();
        Host.runUntil(() -> record.findViewById(R.id.activity_video_show_record_ok).isShown());
        record.findViewById(R.id.activity_video_show_record_ok).performClick();
        Activity trim = Host.follow(record);
        assertEquals(VideoTrimActivity.class, trim.getClass());
        // The 5.6 s recording must show as "6" in the trim screen's seconds label.
        assertTrue(Host.visibleTexts(trim).contains(trim.getString(R.string.video_select_seconds, "6")));
        trim.findViewById(R.id.activity_video_trim_ok).performClick();
        returnTo(record, trim);
        returnTo(select, record);
        Activity publish = Host.follow(select);
        assertEquals(DynamicPublicActivity.class, publish.getClass());
        publish.findViewById(R.id.dynamic_public_private).performClick();
        Activity options = Host.follow(publish);
        ListView ranges = options.findViewById(R.id.dynamic_options_listview);
        ranges.performItemClick(ranges.getChildAt(2), 2, 2);
        options.findViewById(R.id.top_right_text_btn).performClick();
        returnTo(publish, options);
        assertTrue(Host.visibleTexts(publish).contains(publish.getString(R.string.myself_only)));
        tap(publish.findViewById(R.id.top_right_text_btn));
        returnTo(select, publish);
        returnTo(moments, select);

        FeedState.Moment moment = only(leo);
        assertEquals("video", moment.type);
        // The stored moment's visible field must be 1 after the myself_only range is chosen.
        assertEquals(1, moment.visible);
        // The uploaded video, read as UTF-8 text, must describe exactly one section with a
        // duration in ms and a frame count at 640x480.
        assertTrue(new String(store().files.get(moment.video.substring(Backend.get().baseUrl().length())),
                StandardCharsets.UTF_8).matches("section 1: \\d+ ms, \\d+ frames of 640x480\n"));
        assertNotNull(row(moments.findViewById(R.id.list_view), moments.getString(R.string.myself_only)));

        // on the user's own profile (Me tab, the nickname), in the moments tab
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(MainActivity.TAB_ME).performClick();
        Host.settle(300);
        main.findViewById(R.id.my_nickname).performClick();
        Activity profile = Host.follow(main);
        UserDynamicFragment[] own = new UserDynamicFragment[1];
        // The lambda cannot assign a local variable, so the one-element array carries out the
        // resumed UserDynamicFragment once it is found.
        Host.runUntil(() -> (own[0] = MainHost.fragment((FragmentActivity) profile, UserDynamicFragment.class, f -> f.isResumed())) != null);
        assertNotNull(row(own[0].getView().findViewById(R.id.list_view), moments.getString(R.string.myself_only)));
    }

    /**
     * With a single front camera registered, the record screen must open, stay open and show its
     * record button.
     */
    @Test
    public void theVideoRecorderOpensOnAPhoneWithOneCamera() {
        Store.User mia = MainHost.signIn(2, "Mia");
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        Activity moments = MomentSteps.momentsList(mia);
        shadowOf(moments.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        moments.findViewById(R.id.public_btn).performClick();
        dialog().findViewById(R.id.sweet_circle_select_video).performClick();
        // The first follow reaches the selector and the second reaches the record screen that the
        // selector opens.
        Activity record = Host.follow(Host.follow(moments));
        assertEquals(VideoRecordActivity.class, record.getClass());
        assertFalse(record.isFinishing());
        assertTrue(record.findViewById(R.id.activity_video_show_record_btn).isShown());
    }

    /** From the moments list through the picture selector and the device's gallery to the publish screen. */
    private static Activity[] publishScreen(Activity moments, String... photos) {
        // The public button opens a choice dialog, and its picture option starts the selector.
        moments.findViewById(R.id.public_btn).performClick();
        dialog().findViewById(R.id.dynamic_select_picture).performClick();
        Activity select = Host.follow(moments);
        assertEquals(PictureSelectActivity.class, select.getClass());
        Activity gallery = Host.follow(select);
        // pick chooses the named photos in the gallery activity; the selector then gets the result
        // when the gallery is unwound.
        pick(gallery, photos);
        returnTo(select, gallery);
        // Once the gallery returns, the selector is expected to start the publish screen on its
        // own.
        Activity publish = Host.follow(select);
        assertEquals(DynamicPublicActivity.class, publish.getClass());
        return new Activity[]{select, publish};
    }

    /**
     * Returns the user's first moment in the store; findFirst().get() throws
     * NoSuchElementException if the user has no moment, which fails the calling test.
     */
    private static FeedState.Moment only(Store.User user) {
        return store().feed.moments.values().stream().filter(m -> m.uid == user.uid).findFirst().get();
    }
}
