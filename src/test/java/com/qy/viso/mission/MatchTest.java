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
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.mission.activity.MatchActivity;
import com.qy.viso.mission.activity.MissionApplyActivity;
import com.qy.viso.mission.activity.MissionLogsActivity;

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

import backend.MatchState;
import backend.Store;

/** Job 10: a man's random match, from the home button or the match page, with a woman who streams; its history. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    @Before
    public void device() {
        MatchHost.device();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void womenStopStreaming() {
        MatchHost.stopStreaming();
    }

    @Test
    public void homeButtonMatchesAStreamingWomanAndTheHistoryShowsHer() {
        Store.User girl = MatchHost.streamingGirl("Sunny", "PH");
        Store.User boy = MatchHost.man("Max", 600);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View button = matchButton(main.get());
        button.performClick();
        ActivityController<Activity> wait = MatchHost.follow(main.get());
        assertEquals(MissionApplyActivity.class, wait.get().getClass());
        assertTrue(Host.runUntil(() -> Host.visibleTexts(wait.get()).contains("Leaving this page cancels the match.")));
        MatchState.Mission mission = MatchHost.mission(boy);
        assertEquals(4, mission.type);
        assertEquals(girl.uid, mission.girl);
        assertEquals("matched", mission.state);

        main.newIntent(new Intent().putExtra("jump_key", "match"));
        Activity matchPage = Host.followApp(main.get());
        matchPage.findViewById(R.id.mission_logs_btn).performClick();
        Activity logs = Host.followApp(matchPage);
        assertEquals(MissionLogsActivity.class, logs.getClass());
        assertTrue(Host.runUntil(() -> Host.visibleTexts(logs).containsAll(List.of("Sunny", "Video chat"))));
    }

    @Test
    public void leavingTheWaitOrItsTimeoutCancelsTheMatch() {
        Store.User boy = MatchHost.man("Leo", 600);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = matchButton(main);
        button.performClick();
        ActivityController<Activity> wait = MatchHost.follow(main);
        assertEquals("waiting", MatchHost.mission(boy).state);
        wait.get().findViewById(R.id.mission_back).performClick();
        MatchHost.end(wait);
        assertTrue(Host.runUntil(() -> MatchHost.mission(boy).state.equals("left")));

        button.performClick();
        ActivityController<Activity> again = MatchHost.follow(main);
        assertEquals("waiting", MatchHost.mission(boy).state);
        TextView countdown = again.get().findViewById(R.id.tv_countdown);
        assertTrue(Host.runUntil(() -> countdown.getText().toString().equals("58s")));
        MatchHost.end(again);
        assertTrue(Host.runUntil(() -> MatchHost.mission(boy).state.equals("left")));
    }

    @Test
    public void matchPageAsksForTheChosenKindWithinTheFilterOrForCoins() {
        Store.User near = MatchHost.streamingGirl("Hana", "JP");
        MatchHost.streamingGirl("Rosa", "BR");
        Store.User boy = MatchHost.man("Kai", 50);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("jump_key", "match")).setup().get();
        Activity page = Host.followApp(main);
        assertEquals(MatchActivity.class, page.getClass());
        assertTrue(Host.runUntil(() -> Host.visibleTexts(page).containsAll(List.of("Video chat", "Voice chat", "60 coins per minute"))));

        page.findViewById(R.id.mission_filter_btn).performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView areas = filter.findViewById(R.id.dialog_filter_area_list);
        assertTrue(Host.runUntil(() -> areas.getChildCount() > 0));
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
        assertEquals(near.uid, mission.girl);
        wait.get().finish();
        MatchHost.end(wait);

        // a video match costs more than he has: the recharge prompt, and no new match
        page.findViewById(R.id.mission_tab1).performClick();
        page.findViewById(R.id.mission_start_btn).performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != filter && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("A video match costs 60 coins a minute. Recharge to start."));
        assertEquals(mission, MatchHost.mission(boy));
    }

    /** The home page's match button, shown once the page has its set-up. */
    private static View matchButton(MainActivity main) {
        View[] button = new View[1];
        assertTrue(Host.runUntil(() -> (button[0] = main.findViewById(R.id.rl_main_bottom_match_button)) != null && button[0].isShown()));
        Host.settle(500);
        return button[0];
    }
}
