/*
 * Robolectric tests of the Me tab, reached through WelcomeActivity in the same way an app launch
 * reaches it. Each test signs in and may seed the Store under its lock, then uses mePage() to get
 * to the Me tab. mePage() follows the welcome screen to MainActivity, selects the Me tab and waits
 * for the user's nickname. shortcut() scrolls the page's shortcut grid until a title shows and
 * clicks it through EditUserActivityTest.clickText, returning the screen it opens. After the UI
 * steps, several tests read the Store again under the lock to check what the app saved.
 */
package com.qy.viso.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.dynamic.activity.VideoTrimActivity;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.me.activity.AvatarFrameListActivity;
import com.qy.viso.me.activity.HomePageVideoActivity;
import com.qy.viso.me.activity.TaskScheduleActivity;
import com.qy.viso.me.activity.UserInfoChoiceAreaActivity;
import com.qy.viso.pay.activity.PayActivity;
import com.qy.viso.vip.VipActivity;
import com.qy.viso.welcome.WelcomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Me page, its wallet and VIP entries and the shortcuts it offers. */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {
    /** The app's start for the signed-in user (the config with the shortcuts, then the main screen), on the Me tab. */
    private static MainActivity mePage(Store.User user) {
        // The welcome screen is set up first, and the main screen it starts is followed from it.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MainActivity main = (MainActivity) Host.follow(welcome);
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(MainActivity.TAB_ME).performClick();
        // The user's nickname showing marks that the Me page has loaded this user.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(main).contains(user.nickname)));
        return main;
    }

    private static Activity shortcut(MainActivity main, String title) {
        RecyclerView icons = main.findViewById(R.id.my_list_view);
        // The grid's adapter is attached and filled asynchronously, so the test waits for at least
        // one item before scrolling.
        assertTrue(Host.runUntil(() -> icons.getAdapter() != null && icons.getAdapter().getItemCount() > 0));
        // the grid may reach below the screen: scroll until the shortcut shows
        for (int i = 0; i < icons.getAdapter().getItemCount() && !Host.texts(icons).contains(title); i++) {
            icons.scrollToPosition(i);
            Host.settle(50);
        }
        // Fails here if no scroll position ever brought the title into view.
        assertTrue(Host.texts(icons).contains(title));
        EditUserActivityTest.clickText(icons, title);
        return Host.followApp(main);
    }

    @Test
    public void mePageShowsStatsWalletAndVip() {
        Store.User boy = MainHost.signIn(1, "Walleted");
        Store store = Backend.get().store;
        synchronized (store) {
            // 750 coins recorded as a recharge is the balance the wallet entry should show.
            store.move(boy, "coin", 750, "Recharge");
            // Following one user makes the follow count 1.
            boy.following.add(store.users.values().iterator().next().uid);
            Store.User dear = store.newUser();
            dear.nickname = "Dear";
            // A closeness of 10 with a new user makes that user the one close friend counted and
            // listed.
            store.chat.addCloseness(boy.uid, dear.uid, 10);
        }
        MainActivity main = mePage(boy);
        assertTrue(Host.runUntil(() -> "750".equals(text(main, R.id.my_boy_wallet_content1))));
        assertEquals("1", text(main, R.id.my_follow_text));
        // the close friends the page counts are the ones their list shows
        assertEquals("1", text(main, R.id.my_close_friend_text));
        main.findViewById(R.id.my_close_friend_menu).performClick();
        Activity closeFriends = Host.follow(main);
        assertTrue(Host.runUntil(() -> Host.visibleTexts(closeFriends).contains("Dear")));
        main.findViewById(R.id.my_boy_wallet_layout).performClick();
        // getNextStartedActivity consumes the intent, so the VIP check below sees only the next
        // start.
        assertEquals(PayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rel_vip).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a woman's page shows what she earned today
        Store.User girl = MainHost.signIn(2, "Earner");
        synchronized (store) {
            store.move(girl, "gold", 130, "Gift from Walleted");
        }
        MainActivity hers = mePage(girl);
        assertTrue(Host.runUntil(() -> Host.visibleTexts(hers).contains("130")));
    }

    @Test
    public void chosenAvatarFrameIsWorn() {
        Store.User user = MainHost.signIn(1, "Framed");
        MainActivity main = mePage(user);
        Activity frames = shortcut(main, "Avatar frames");
        assertEquals(AvatarFrameListActivity.class, frames.getClass());
        RecyclerView list = frames.findViewById(R.id.recycler);
        // The frame list has two rows, and the second row is the frame stored as "102".
        assertTrue(Host.runUntil(() -> list.getChildCount() == 2));
        list.getChildAt(1).performClick();
        Store store = Backend.get().store;
        assertTrue(Host.runUntil(() -> {
            synchronized (store) {
                return "102".equals(store.me.of(user.uid).frame);
            }
        }));
        // the Me page's avatar wears it after its next load
        MainActivity again = mePage(user);
        assertTrue(Host.runUntil(() -> again.findViewById(R.id.svg_frame).getVisibility() == View.VISIBLE));
    }

    @Test
    public void taskListOpensTheTaskScreens() {
        Store.User user = MainHost.signIn(1, "Tasker");
        MainActivity main = mePage(user);
        Activity tasks = shortcut(main, "Profile tasks");
        assertEquals(TaskScheduleActivity.class, tasks.getClass());
        RecyclerView list = tasks.findViewById(R.id.recy);
        assertTrue(Host.runUntil(() -> Host.texts(list).contains("Where you live")));
        // A new user has none of the six profile tasks done.
        assertTrue(Host.visibleTexts(tasks).contains(tasks.getString(R.string.current_progress) + "0/6"));
        EditUserActivityTest.clickText(list, "Where you live");
        // A task row opens the screen that completes it.
        assertEquals(UserInfoChoiceAreaActivity.class, Host.follow(tasks).getClass());
    }

    @Test
    public void claimingTheTaskRewardShowsTheServersMessage() {
        Store.User user = MainHost.signIn(1, "Finisher");
        Store store = Backend.get().store;
        synchronized (store) {
            // Each profile field below is filled before the page loads, so the task screen finds
            // the tasks complete and shows the claim button.
            user.realPerson = new Store.RealPerson();
            user.realPerson.reason = 1;
            backend.MeState.Details details = store.me.of(user.uid);
            // Media URLs use the test backend's base URL so the app can reach them.
            details.photos.add(Backend.get().baseUrl() + "/photo.jpg");
            details.video = Backend.get().baseUrl() + "/video.mp4";
            details.marriage = 1;
            details.country = "PH";
            details.langs.add("en");
        }
        MainActivity main = mePage(user);
        Activity tasks = shortcut(main, "Profile tasks");
        View claim = tasks.findViewById(R.id.claim_btn);
        assertTrue(Host.runUntil(claim::isShown));
        claim.performClick();
        // The toast text is the message the server returns for the claim.
        assertTrue(Host.runUntil(() -> "You received 50 coins".equals(ShadowToast.getTextOfLatestToast())));
        // The claim button hides once the reward is taken, so it cannot be claimed twice from this
        // screen.
        assertEquals(View.GONE, claim.getVisibility());
        synchronized (store) {
            assertTrue(store.me.of(user.uid).taskRewardTaken);
        }
    }

    @Test
    public void profileVideoIsUploadedForReview() throws Exception {
        Store.User user = MainHost.signIn(2, "Filmed");
        MainActivity main = mePage(user);
        Activity video = shortcut(main, "Profile video");
        assertEquals(HomePageVideoActivity.class, video.getClass());

        // the picked video goes to the trimmer, whose clip is uploaded and submitted
        video.findViewById(R.id.activity_home_page_video).performClick();
        // The intent the picker was started with is needed to hand its result back.
        Intent picker = shadowOf(video).getNextStartedActivityForResult().intent;
        File clip = File.createTempFile("clip", ".mp4");
        // The temp file is given a few bytes so the app sees a non-empty clip.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        LocalMedia media = new LocalMedia();
        media.setPath(clip.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>(List.of(media));
        // The pick comes back as a list of LocalMedia under the picture library's selection extra.
        shadowOf(video).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        Intent trim = shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals(VideoTrimActivity.class.getName(), trim.getComponent().getClassName());
        // The picked file's path reaches the trim screen in the "path" extra.
        assertEquals(clip.getPath(), trim.getStringExtra("path"));
        shadowOf(video).receiveResult(trim, Activity.RESULT_OK, new Intent().putExtra("path", clip.getPath()));
        // Lets the returned clip be handled before the submit button is pressed.
        Host.settle(900);
        video.findViewById(R.id.activity_home_page_video_btn).performClick();
        assertTrue(Host.runUntil(video::isFinishing));
        Store store = Backend.get().store;
        synchronized (store) {
            assertEquals(1, store.me.of(user.uid).videoStatus);
            // The stored video is the uploaded URL on the test backend, not the local temp path,
            // and status 1 marks it as submitted.
            assertTrue(store.me.of(user.uid).video.startsWith(Backend.get().baseUrl()));
        }
    }

    /**
     * Reads the text of a TextView by id. Any other view type throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
