/*
 * Robolectric tests of the woman's video-match screen, reached through MainActivity's "gmatch"
 * jump key after camera and microphone permissions are granted. Each test prepares the device in
 * device(), signs in a woman and opens the screen with open(). Most then press Start and check the
 * stream through the standby's rtmp address and StreamingServer.isLive. Every test ends its
 * controller with MatchHost.end. Matches are asked in the shared Store, and the tests wait for her
 * screen's polling to assign them. All Store reads and writes take the store's lock.
 */
package com.qy.viso.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.qiniu.pili.droid.streaming.StreamingServer;
import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.auth.RePersonAuthActivity;
import com.qy.viso.live.RoomMember;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.mission.activity.GirlVideoMatchActivity;
import com.qy.viso.mission.view.GirlVideoMatchFloatingView;

import app.dialog.GirlVideoStartForbiddenDialog;
import lifecycle.ActivityTracker;
import live.girlmatch.GirlVideoMatchHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import backend.Backend;
import backend.MatchState;
import backend.Store;

/** A woman's video-match streaming, from the gmatch key; matches come while she streams. */
@RunWith(RobolectricTestRunner.class)
public class GirlMatchTest {
    /**
     * Each test gets its own instance, but this field always refers to the backend's single Store.
     */
    private final Store store = Backend.get().store;

    @Before
    public void device() {
        MatchHost.device();
    }

    @Test
    public void womanStartsAndStopsHerVideoMatchStream() {
        Store.User waiting = MatchHost.man("Sam", 600);
        Store.User girl = verifiedWoman("Nora");
        MatchState.Mission asked;
        synchronized (store) {
            // The man's request is queued before her screen opens, so her first poll after Start
            // can take it.
            asked = store.match.ask(waiting.uid, 4);
        }
        ActivityController<Activity> controller = open();
        Activity screen = controller.get();
        Dialog tips = ShadowDialog.getLatestDialog();
        // The tips dialog opens with the screen and must be closed before Start is reachable.
        assertTrue(Host.texts(tips.getWindow().getDecorView()).get(0).startsWith("1. Tap Start"));
        tips.findViewById(R.id.close_btn).performClick();

        screen.findViewById(R.id.activity_girl_video_match_start).performClick();
        TextView title = screen.findViewById(R.id.activity_girl_video_match_start_title);
        assertTrue(Host.runUntil(() -> title.getText().toString().equals("Voice matching…")));
        String rtmp;
        synchronized (store) {
            // The rtmp address is set in her standby entry when she starts.
            rtmp = store.match.standby(girl.uid).rtmp;
        }
        assertTrue(StreamingServer.isLive(rtmp));
        // her screen's poll takes the waiting man's match
        assertTrue(Host.runUntil(() -> asked.girl == girl.uid));

        screen.findViewById(R.id.activity_girl_video_match_start_close).performClick();
        // Stopping resets the title at once and takes her stream off the server.
        assertEquals("Start voice match", title.getText().toString());
        assertFalse(StreamingServer.isLive(rtmp));
        MatchState.Mission later;
        synchronized (store) {
            asked.state = "left"; // no call came: she is free again
            later = store.match.ask(waiting.uid, 4);
        }
        // Six seconds covers several polls. Because she stopped, the new request stays waiting.
        Host.settle(6000);
        assertEquals("waiting", later.state);
        synchronized (store) {
            // Marked left so the request does not stay in the queue.
            later.state = "left";
        }
        screen.onBackPressed();
        MatchHost.end(controller);
    }

    @Test
    public void womanWithoutTheRealPersonCheckSeesWhatToComplete() {
        Store.User girl = MainHost.signIn(2, "Iris");
        // A face photo is set but not the real-person check, so one item shows as done and the
        // other as still to complete.
        MatchHost.face(girl);
        ActivityController<Activity> controller = open();
        Activity screen = controller.get();
        screen.findViewById(R.id.activity_girl_video_match_start).performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof GirlVideoStartForbiddenDialog));
        Dialog forbidden = ShadowDialog.getLatestDialog();
        TextView face = forbidden.findViewById(R.id.dialog_girl_vm_talnevia_btn);
        TextView person = forbidden.findViewById(R.id.dialog_girl_vm_faceverify_btn);
        assertEquals("Completed", face.getText().toString());
        assertEquals("Complete", person.getText().toString());
        synchronized (store) {
            // No rtmp address means the refused start never began a stream.
            assertEquals(null, store.match.standby(girl.uid).rtmp);
        }
        person.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RePersonAuthActivity.class.getName(), next.getComponent().getClassName());
        // The extra tells the check screen the real-person step is not complete.
        assertEquals(0, next.getIntExtra("realpersoncomplete", -1));
        screen.onBackPressed();
        MatchHost.end(controller);
    }

    @Test
    public void womanMinimisesHerMatchToTheFloatingWindowAndComesBack() {
        Store.User girl = verifiedWoman("Vera");
        // Drawing over other apps is allowed so the floating window can show.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<Activity> controller = open();
        controller.get().findViewById(R.id.activity_girl_video_match_start).performClick();
        TextView title = controller.get().findViewById(R.id.activity_girl_video_match_start_title);
        assertTrue(Host.runUntil(() -> title.getText().toString().equals("Voice matching…")));
        String rtmp;
        synchronized (store) {
            rtmp = store.match.standby(girl.uid).rtmp;
        }
        Host.settle(900); // the app drops a second tap within 800 ms
        controller.get().findViewById(R.id.activity_girl_video_match_window).performClick();
        GirlVideoMatchFloatingView window = GirlVideoMatchHelper.getInstance().getFloatingView();
        assertTrue(Host.runUntil(window::isShown));
        // The match screen is ended while she is minimised, and her stream keeps running without
        // it.
        MatchHost.end(controller);
        // minimised she streams on, and a man who asks now is matched with her
        assertTrue(StreamingServer.isLive(rtmp));
        RoomMember man = new RoomMember(1, "Sam");
        synchronized (store) {
            store.move(man.user, "coin", 600, "Recharge");
        }
        // A separate client asks for a match over the backend's request path.
        man.post("/social/mission/ask", "type", "4");
        assertEquals(girl.uid, MatchHost.mission(man.user).girl);

        // Waits past the 800 ms tap guard again before the window tap.
        Host.settle(900);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point count as a tap on the floating window.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Activity main = ActivityTracker.getTopActivity();
        // The tap leaves the app's top activity to start the match screen, which is followed from
        // there.
        ActivityController<Activity> again = MatchHost.follow(main);
        assertEquals(GirlVideoMatchActivity.class, again.get().getClass());
        assertTrue(again.get().findViewById(R.id.activity_girl_video_match_start_close).isShown());
        // Coming back removes the floating window, and the stream survives the switch.
        assertEquals(null, GirlVideoMatchHelper.getInstance().getFloatingView());
        assertTrue(StreamingServer.isLive(rtmp));
        again.get().onBackPressed();
        again.get().onBackPressed();
        MatchHost.end(again);
    }

    @Test
    public void womanStartingAgainCanMinimiseAgain() {
        Store.User girl = verifiedWoman("Lena");
        ActivityController<Activity> controller = open();
        Activity screen = controller.get();
        TextView title = screen.findViewById(R.id.activity_girl_video_match_start_title);
        screen.findViewById(R.id.activity_girl_video_match_start).performClick();
        assertTrue(Host.runUntil(() -> title.getText().toString().equals("Voice matching…")));
        screen.findViewById(R.id.activity_girl_video_match_start_close).performClick();
        // After stopping, the minimise button is hidden.
        assertFalse(screen.findViewById(R.id.activity_girl_video_match_window).isShown());

        screen.findViewById(R.id.activity_girl_video_match_start).performClick();
        assertTrue(Host.runUntil(() -> title.getText().toString().equals("Voice matching…")));
        // Starting a second time shows the minimise button again.
        assertTrue(screen.findViewById(R.id.activity_girl_video_match_window).isShown());
        screen.onBackPressed();
        screen.onBackPressed();
        MatchHost.end(controller);
    }

    /** A signed-in woman with a face photo who passed the real-person check. */
    private Store.User verifiedWoman(String name) {
        Store.User girl = MainHost.signIn(2, name);
        MatchHost.face(girl);
        synchronized (store) {
            girl.realPerson = new Store.RealPerson();
            girl.realPerson.reason = 1;
        }
        return girl;
    }

    /** The gmatch key (a server page or push) opens her video match once the camera and microphone are allowed. */
    private static ActivityController<Activity> open() {
        // Permissions are granted before the main screen is built, so the match screen opens
        // instead of asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("jump_key", "gmatch")).setup().get();
        // A controller is returned rather than only the activity, so the test can end it.
        ActivityController<Activity> screen = MatchHost.follow(main);
        assertEquals(GirlVideoMatchActivity.class, screen.get().getClass());
        return screen;
    }
}
