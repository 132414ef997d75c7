/*
 * Drives a man's random match under Robolectric against the shared backend store. Each test seeds
 * women who stream and a signed-in man with coins through MatchHost, clicks through the app's
 * screens, and checks both the visible texts and the mission records in the store. Screens opened
 * inside the app are taken over with MatchHost.follow, which keeps their controllers so
 * MatchHost.end can close them once they finish. Waiting is done by polling with Host.runUntil or
 * by letting the clock run with Host.settle. Device set-up and permissions come before each test,
 * and the women's streams are stopped after it.
 */
package com.qy.viso.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.agora.activity.AgoraChatCallActivity;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.me.activity.UserInfoActivity;
import com.qy.viso.mission.activity.MatchActivity;
import com.qy.viso.mission.activity.MissionApplyActivity;
import com.qy.viso.mission.activity.MissionLogsActivity;

import app.dialog.StartChatDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;
import backend.CallApi;
import backend.CallState;
import backend.MatchState;
import backend.Store;

/** A man's random match, from the home button or the match page, with a woman who streams; its history. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    /**
     * Runs before each test so that every screen opens on the same device: media reports a long
     * duration, frames are paused, and the camera and microphone permissions are granted to the
     * application.
     */
    @Before
    public void device() {
        MatchHost.device();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Stops each phone that streamingGirl started and empties MatchHost's static map, so no
     * streams or map entries are left for the next test in the same JVM.
     */
    @After
    public void womenStopStreaming() {
        MatchHost.stopStreaming();
    }

    /**
     * A woman in the Philippines is on standby and the man has 600 coins. The home match button
     * opens the wait screen with a type 4 mission already matched to her. Her call then moves him
     * from the wait to the call screen, and the match page's history afterwards lists her as a
     * video chat.
     */
    @Test
    public void homeButtonMatchesAStreamingWomanWhoCallsAndTheHistoryShowsHer() {
        Store.User girl = MatchHost.streamingGirl("Sunny", "PH");
        Store.User boy = MatchHost.man("Max", 600);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View button = matchButton(main.get());
        button.performClick();
        // Waits until the main screen starts one of the app's activities, then builds that
        // activity and keeps its controller.
        ActivityController<Activity> wait = MatchHost.follow(main.get());
        assertEquals(MissionApplyActivity.class, wait.get().getClass());
        assertTrue(Host.runUntil(() -> Host.visibleTexts(wait.get()).contains("Leaving this page cancels the match.")));
        // MatchHost.mission returns the last of his missions in the store's iteration order,
        // because the reduce keeps b. It returns null if he has none.
        MatchState.Mission mission = MatchHost.mission(boy);
        assertEquals(4, mission.type);
        assertEquals(girl.uid, mission.girl);
        assertEquals("matched", mission.state);

        // her phone takes the match and calls him: the wait shows the match, then the call
        Host.settle(4100); // the app takes one IM notice in 4 s
        // Her side places the call through the backend with the arguments as given. The returned
        // record is read later under the store lock.
        CallState.Call call = CallApi.call(girl, boy, 2, "yueliao");
        assertTrue(Host.runUntil(() -> wait.get().findViewById(R.id.mission_success_view).isShown()));
        ActivityController<Activity> screen = MatchHost.follow(wait.get());
        assertEquals(AgoraChatCallActivity.class, screen.get().getClass());
        // The wait is ended only after the call screen has been built from its intent.
        // MatchHost.end first waits for the wait screen to be finishing, and then pauses, stops
        // and destroys it.
        MatchHost.end(wait);
        assertTrue(Host.runUntil(() -> screen.get().findViewById(R.id.agora_avchat_calling_top_time).isShown()));
        // Both records are read under the store's lock, as every other access to the store in
        // these tests is.
        synchronized (Backend.get().store) {
            assertEquals("accepted", call.state);
            // Accepting the call leaves the mission in the "matched" state.
            assertEquals("matched", mission.state);
        }
        // Hanging up has to finish the call screen, because MatchHost.end waits for that before
        // tearing the screen down.
        screen.get().findViewById(R.id.agora_chat_video_hangup).performClick();
        MatchHost.end(screen);

        // Handing the existing main screen a new intent with jump_key "match" makes it start the
        // match page, which follow then takes over.
        main.newIntent(new Intent().putExtra("jump_key", "match"));
        ActivityController<Activity> matchPage = MatchHost.follow(main.get());
        matchPage.get().findViewById(R.id.mission_logs_btn).performClick();
        Activity logs = Host.followApp(matchPage.get());
        assertEquals(MissionLogsActivity.class, logs.getClass());
        // Her nickname and "Video chat" are the two texts expected for this type 4 mission's row.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(logs).containsAll(List.of("Sunny", "Video chat"))));
        // The back button is what makes the match page finish, which MatchHost.end waits for.
        matchPage.get().findViewById(R.id.mission_back).performClick();
        MatchHost.end(matchPage);
    }

    /**
     * Two past matches are written straight into the store. The first wait is closed with its back
     * button. The second is left alone until it finishes on its own after its countdown has been
     * seen running. Each closing sets that mission to "left", and the history still lists both
     * seeded women.
     */
    @Test
    public void leavingTheWaitOrItsTimeoutCancelsThatMatchAndKeepsTheHistory() {
        Store.User boy = MatchHost.man("Leo", 600);
        Store store = Backend.get().store;
        // Each seeded mission is given a woman, the "matched" state and a match time, which makes
        // it a past match for the history page. No woman streams in this test.
        synchronized (store) { // his two earlier matches
            for (String name : List.of("Ada", "Eve")) {
                Store.User girl = store.newUser();
                girl.sex = 2;
                girl.nickname = name;
                MatchState.Mission earlier = store.match.ask(boy.uid, 4);
                earlier.girl = girl.uid;
                earlier.state = "matched";
                earlier.matchedAt = System.currentTimeMillis();
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = matchButton(main);
        button.performClick();
        ActivityController<Activity> wait = MatchHost.follow(main);
        assertEquals("waiting", MatchHost.mission(boy).state);
        wait.get().findViewById(R.id.mission_back).performClick();
        MatchHost.end(wait);
        // The state is polled because it changes to "left" only after the screen has gone.
        assertTrue(Host.runUntil(() -> MatchHost.mission(boy).state.equals("left")));

        // The same button view is reused, because the main screen stays alive underneath the wait.
        button.performClick();
        ActivityController<Activity> again = MatchHost.follow(main);
        assertEquals("waiting", MatchHost.mission(boy).state);
        TextView countdown = again.get().findViewById(R.id.tv_countdown);
        // Reaching "58s" shows that the countdown is ticking. MatchHost.end below clicks nothing:
        // it waits until the screen finishes itself.
        assertTrue(Host.runUntil(() -> countdown.getText().toString().equals("58s")));
        MatchHost.end(again);
        assertTrue(Host.runUntil(() -> MatchHost.mission(boy).state.equals("left")));

        // A new main screen built with the jump_key extra goes straight on to the match page.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("jump_key", "match")).setup().get();
        ActivityController<Activity> page = MatchHost.follow(home);
        page.get().findViewById(R.id.mission_logs_btn).performClick();
        Activity logs = Host.followApp(page.get());
        assertTrue(Host.runUntil(() -> Host.visibleTexts(logs).containsAll(List.of("Ada", "Eve"))));
        page.get().findViewById(R.id.mission_back).performClick();
        MatchHost.end(page);
    }

    /**
     * Women in Japan and Brazil are streaming and the man has 50 coins. With the area filter set
     * to Japan and the voice tab at 30 coins per minute chosen, he is matched with the woman in
     * Japan on a type 3 mission. The video tab at 60 coins per minute, which is more than his 50,
     * shows a recharge prompt instead.
     */
    @Test
    public void matchPageAsksForTheChosenKindWithinTheFilterOrForCoins() {
        Store.User near = MatchHost.streamingGirl("Hana", "JP");
        MatchHost.streamingGirl("Rosa", "BR");
        Store.User boy = MatchHost.man("Kai", 50);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("jump_key", "match")).setup().get();
        ActivityController<Activity> pageScreen = MatchHost.follow(main);
        Activity page = pageScreen.get();
        assertEquals(MatchActivity.class, page.getClass());
        assertTrue(Host.runUntil(() -> Host.visibleTexts(page).containsAll(List.of("Video chat", "Voice chat", "60 coins per minute"))));

        page.findViewById(R.id.mission_filter_btn).performClick();
        // The filter dialog is found as the latest dialog shown. It is polled until it is showing.
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView areas = filter.findViewById(R.id.dialog_filter_area_list);
        assertTrue(Host.runUntil(() -> areas.getChildCount() > 0));
        // Clicks every area row whose texts include "Japan". "JP" is the country given to Hana.
        for (int i = 0; i < areas.getChildCount(); i++) {
            if (Host.texts(areas.getChildAt(i)).contains("Japan")) areas.getChildAt(i).performClick();
        }
        filter.findViewById(R.id.ok_btn).performClick();
        assertTrue(Host.runUntil(() -> !filter.isShowing()));

        page.findViewById(R.id.mission_tab2).performClick();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(page).contains("30 coins per minute")));
        page.findViewById(R.id.mission_start_btn).performClick();
        ActivityController<Activity> wait = MatchHost.follow(page);
        assertEquals(MissionApplyActivity.class, wait.get().getClass());
        MatchState.Mission mission = MatchHost.mission(boy);
        assertEquals(3, mission.type);
        // The Japan filter is what picks Hana over Rosa, who is also streaming.
        assertEquals(near.uid, mission.girl);
        // a brief pause (a call, the home button) keeps him matched; closing the wait leaves
        wait.pause().stop().restart().start().resume();
        // Half a second lets any work the lifecycle round trip set off run before the state is
        // checked.
        Host.settle(500);
        assertEquals("matched", mission.state);
        // The wait is finished directly, so MatchHost.end finds it finishing at once and only
        // tears it down.
        wait.get().finish();
        MatchHost.end(wait);
        assertTrue(Host.runUntil(() -> "left".equals(mission.state)));

        // a video match costs more than he has: the recharge prompt, and no new match
        page.findViewById(R.id.mission_tab1).performClick();
        page.findViewById(R.id.mission_start_btn).performClick();
        // Any dialog other than the filter counts, since the filter is still the latest one until
        // the prompt opens.
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != filter && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("A video match costs 60 coins a minute. Recharge to start."));
        // The last mission is still the one he left, so pressing start on the video tab created no
        // new mission.
        assertEquals(mission, MatchHost.mission(boy));
        page.findViewById(R.id.mission_back).performClick();
        MatchHost.end(pageScreen);
    }

    /**
     * Zoe has no phone, so a video call to her from the chat goes unanswered. Cancelling it opens
     * a StartChatDialog that counts the women waiting and offers a random match. Taking the offer
     * opens the wait screen from the chat, matched with Tia, who is streaming.
     */
    @Test
    public void cancellingAnUnansweredCallFromAChatOffersARandomMatch() {
        Store.User standing = MatchHost.streamingGirl("Tia", "PH");
        Store.User zoe;
        synchronized (Backend.get().store) {
            zoe = Backend.get().store.newUser();
            zoe.sex = 2;
            zoe.age = 23;
            zoe.nickname = "Zoe";
        }
        Store.User boy = MatchHost.man("Ben", 600);
        Activity profile = Host.launch(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("touid", zoe.uid));
        assertTrue(Host.runUntil(() -> Host.visibleTexts(profile).contains("Zoe")));
        profile.findViewById(R.id.activity_userinfo_im_btn).performClick();
        Activity chat = Host.follow(profile);
        assertTrue(Host.runUntil(() -> Host.visibleTexts(chat).contains("Zoe")));
        chat.findViewById(R.id.p2p_top_video).performClick();
        ActivityController<Activity> call = MatchHost.follow(chat);
        assertEquals(AgoraChatCallActivity.class, call.get().getClass());
        // Seven seconds of ringing pass before he cancels the call.
        Host.settle(7000);
        call.get().findViewById(R.id.agora_avchat_bottom_cancel_btn).performClick();
        MatchHost.end(call);

        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof StartChatDialog && ShadowDialog.getLatestDialog().isShowing()));
        Dialog offer = ShadowDialog.getLatestDialog();
        // One woman is expected, matching the single streaming woman this test creates.
        assertTrue(Host.texts(offer.getWindow().getDecorView()).contains("1 women are waiting for a video match now"));
        Host.settle(1000); // the offer loads his match set-up (his photo) as it opens
        offer.findViewById(R.id.rela_match).performClick();
        // The wait screen is started by the chat, because the call screen has already been
        // destroyed.
        ActivityController<Activity> wait = MatchHost.follow(chat);
        assertEquals(MissionApplyActivity.class, wait.get().getClass());
        assertEquals(standing.uid, MatchHost.mission(boy).girl);
        wait.get().finish();
        MatchHost.end(wait);
    }

    /** The home page's match button, shown once the page has its set-up. */
    private static View matchButton(MainActivity main) {
        // A one-element array lets the polling lambda hand back the view it found. The poll needs
        // the view to be both present and shown. Half a second then passes before the button is
        // returned for clicking.
        View[] button = new View[1];
        assertTrue(Host.runUntil(() -> (button[0] = main.findViewById(R.id.rl_main_bottom_match_button)) != null && button[0].isShown()));
        Host.settle(500);
        return button[0];
    }
}
