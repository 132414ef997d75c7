/*
 * Covers watching live and party rooms as a signed-in viewer, while RoomMember objects play the
 * room owners. enter opens a room by name from a tab of the home page's room list and waits until
 * its loading cover is gone. members reads a room's member uids from the store under its lock.
 * swipe and tapBeside send synthetic touch sequences to the activity. floatingView searches the
 * views that Robolectric's window manager holds, to find the minimised room. The tests allow
 * overlays with ShadowSettings before minimising, because the floating window is drawn over other
 * screens.
 */
package com.qy.viso.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.live.activity.LiveEndActivity;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;

import backend.Backend;
import backend.LiveState;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Watching a live room: its owner and members, follow, swipe to the next room, minimise, leave. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    @Test
    public void watchFollowSwipeMinimiseAndLeave() {


        // The two rooms are opened in this order; the swipe below expects Eva's newer room to come
        // after Rosa's.
        RoomMember rosa = new RoomMember(2, "Rosa");
        String first = rosa.openRoom(2, "Rosa's live");
        RoomMember eva = new RoomMember(2, "Eva");
        String second = eva.openRoom(2, "Eva's live");
        Store.User viewer = MainHost.signIn(1, "Viewer");
        // Overlay drawing is allowed before the room opens, so closing it can leave the floating
        // window behind.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity room = enter(main, "Rosa's live");
        assertTrue(Host.runUntil(() -> Host.texts(room.findViewById(R.id.top_layout)).contains("Rosa")));
        assertTrue(members(first).contains(viewer.uid));

        // the members' photos line the top; "All" lists them by name
        RecyclerView audience = room.findViewById(R.id.user_list);
        // The two photos are the owner and the viewer.
        assertTrue(Host.runUntil(() -> audience.getChildCount() == 2));
        room.findViewById(R.id.more_users).performClick();
        View drawer = room.findViewById(R.id.live_user_list);
        assertTrue(Host.runUntil(() -> drawer.isShown() && Host.texts(drawer).containsAll(java.util.List.of("Rosa", "Viewer"))));
        // A tap at x 5, outside the drawer, must close it.
        tapBeside(room);
        assertFalse(drawer.isShown());

        View follow = room.findViewById(R.id.follow);
        assertTrue(Host.runUntil(follow::isShown));
        follow.performClick();
        // The follow button hides itself once following succeeds, and the viewer's following set
        // then holds Rosa's uid.
        assertTrue(Host.runUntil(() -> !follow.isShown()));
        assertTrue(viewer.following.contains(rosa.user.uid));

        // a first visit shows how to reach other rooms; the list shows the newer room first, a swipe up goes to it
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        // Moving from y 450 to y 50 is an upward swipe, which leads to the next room in the list.
        swipe(room, 450, 50);
        assertTrue(Host.runUntil(() -> Host.texts(room.findViewById(R.id.top_layout)).contains("Eva")));
        // Switching rooms must remove the viewer from the first room's members and add the viewer
        // to the second's.
        assertTrue(Host.runUntil(() -> !members(first).contains(viewer.uid) && members(second).contains(viewer.uid)));

        // closing leaves the room and keeps its video in a floating window
        room.findViewById(R.id.live_bottom_btn_close).performClick();
        assertTrue(Host.runUntil(() -> room.isFinishing() && !members(second).contains(viewer.uid)));
        // The close button must finish the activity and leave the room, with its video kept in
        // this floating card.
        View card = floatingView(R.id.float_card_view);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point form a tap on the card, which restarts the
        // room activity.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // The restarted activity is launched by hand from the started intent; its room-id extra
        // must name the second room, and rejoining must add the viewer back.
        Activity back = Host.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(second, back.getIntent().getStringExtra("room-id"));
        assertTrue(Host.runUntil(() -> members(second).contains(viewer.uid)));
        // Returning to the room must remove the floating card from the window manager.
        assertFalse(floatingView(R.id.float_card_view) != null);
    }

    /**
     * In a party room the viewer asks for seat 1, the owner seats the viewer, the viewer stands
     * up, and back minimises the room to a floating avatar. Tapping the avatar returns to the
     * room, and when the owner leaves, every member is moved to the end screen.
     */
    @Test
    public void partySeatMinimiseAndTheOwnerEndingTheRoom() {
        RoomMember ivy = new RoomMember(2, "Ivy");
        String party = ivy.openRoom(1, "Ivy's party");
        Store.User viewer = MainHost.signIn(1, "Guest");
        ShadowSettings.setCanDrawOverlays(true);
        // Camera and audio are granted because a seated member joins the room's audio and video,
        // which the owner sees in remoteUsers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity room = enter(main, 1, "Ivy's party");
        View seats = room.findViewById(R.id.live_audio_host);
        assertTrue(Host.runUntil(seats::isShown));

        // a seat is asked for; the owner accepts and everyone sees who sits there
        seats.findViewById(R.id.live_host_seat_1).findViewById(R.id.seat_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(Host.runUntil(() -> ivy.received("onRtmSeatApplied").size() == 1));
        // Element 0 of the seat-applied record is the asking user's uid as a string.
        assertEquals(String.valueOf(viewer.uid), ivy.received("onRtmSeatApplied").get(0)[0]);
        // The owner's seat_event puts the viewer on seat number 2.
        ivy.post("/live/party/seat_event", "roomId", party, "seatUid", String.valueOf(viewer.uid), "no", "2", "type", "5");
        assertTrue(Host.runUntil(() -> Host.texts(seats).contains("Guest")));
        assertTrue(Host.runUntil(() -> ivy.remoteUsers.contains(viewer.uid)));

        // off the seat again, back minimises the room to a floating window; tapping it returns
        room.findViewById(R.id.join_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(Host.runUntil(() -> !Host.texts(seats).contains("Guest") && !ivy.remoteUsers.contains(viewer.uid)));
        // Back must finish the room and leave the floating window that holds iv_float_img.
        room.onBackPressed();
        assertTrue(room.isFinishing());
        View avatar = floatingView(R.id.iv_float_img);
        long now = SystemClock.uptimeMillis();
        avatar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        avatar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Activity back = Host.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(party, back.getIntent().getStringExtra("room-id"));
        assertTrue(Host.runUntil(() -> Host.texts(back.findViewById(R.id.top_layout)).contains("Ivy")));

        // the owner ends the room: its members leave it for the end screen
        ivy.leave();
        Activity end = Host.follow(back);
        assertEquals(LiveEndActivity.class, end.getClass());
        assertTrue(Host.runUntil(() -> members(party).isEmpty()));
    }

    /**
     * After swiping from Lea's room to Mia's, a line that Mia says must show in the room's message
     * list, which shows that chat follows the room the viewer moved to.
     */
    @Test
    public void chatReachesTheRoomSwipedTo() {
        RoomMember lea = new RoomMember(2, "Lea");
        lea.openRoom(2, "Lea's live");
        RoomMember mia = new RoomMember(2, "Mia");
        String second = mia.openRoom(2, "Mia's live");
        Store.User viewer = MainHost.signIn(1, "Watcher");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity room = enter(main, "Lea's live");
        // The first-visit guide dialog has to be dismissed before the swipe can reach the room
        // list.
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        swipe(room, 450, 50);
        assertTrue(Host.runUntil(() -> Host.texts(room.findViewById(R.id.top_layout)).contains("Mia")
                && members(second).contains(viewer.uid)));

        mia.say("welcome in");
        assertTrue(Host.runUntil(() -> Host.texts(room.findViewById(R.id.message_list)).stream()
                .anyMatch(line -> line.startsWith("Mia: welcome in"))));
    }

    /** Opens the room of that name from the home page's live (0) or party (1) list. */
    static Activity enter(MainActivity main, String name) {
        // The two-argument form opens the live list, tab 0.
        return enter(main, 0, name);
    }

    static Activity enter(MainActivity main, int tab, String name) {
        // roomPage gives the RecyclerView of that tab, and the wait lasts until a row with the
        // name has been bound.
        RecyclerView lives = RoomListTest.roomPage(main, tab);
        assertTrue(Host.runUntil(() -> Host.texts(lives).contains(name)));
        // Only the first row showing the name is clicked.
        for (int i = 0; i < lives.getChildCount(); i++) {
            if (Host.texts(lives.getChildAt(i)).contains(name)) {
                lives.getChildAt(i).performClick();
                break;
            }
        }
        Activity room = Host.follow(main);
        // the room shows once its loading cover is gone
        assertTrue(Host.runUntil(() -> room.findViewById(R.id.room_switch_overlay).getVisibility() != View.VISIBLE
                && Host.texts(room.findViewById(R.id.message_list)).size() > 0));
        return room;
    }

    /** The uids in the stand-in's member list of the room. */
    static java.util.Set<Integer> members(String roomId) {
        Store store = Backend.get().store;
        synchronized (store) {
            // The room id string is parsed to the store's integer key; an id with no room makes
            // the get return null and the next line throw.
            LiveState.Room room = store.live.rooms.get(Integer.parseInt(roomId));
            // The keys are copied while the lock is held, so callers can check them later without
            // racing the backend.
            return new java.util.HashSet<>(room.members.keySet());
        }
    }

    /** A finger moving on the screen from one height to another. */
    static void swipe(Activity activity, float fromY, float toY) {
        // The finger moves in 10 steps, 20 ms apart, at x 150; from 450 to 50, step 1 is at y 410,
        // step 10 is at y 50, and the up comes at 220 ms.
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 150, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            float y = fromY + (toY - fromY) * step / 10;
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, 150, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 150, toY, 0));
    }

    /** A tap at the screen's left edge, beside the drawer. */
    static void tapBeside(Activity activity) {
        // The up comes 50 ms after the down at the same point, at x 5 and y 150.
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 150, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 150, 0));
    }

    /** A view of the floating windows the app added over other screens, or null. */
    static View floatingView(int id) {
        // Every root view the shadow window manager holds is searched, and the first view with the
        // id is returned.
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            View found = root.findViewById(id);
            if (found != null) return found;
        }
        return null;
    }
}
