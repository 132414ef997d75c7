/*
 * Robolectric tests of the gates around rooms. A user signed in with MainHost.signIn is redirected
 * from the live button to the task page. A host who is not VIP is pushed to the VIP page when
 * locking a room. A member removed through the backend sees their room close, and a refused PK
 * invitation is reported to the inviting host. Each test drives the app by clicks and uses
 * Host.runUntil to wait for the asynchronous outcome; goLive, shared with PkTest, walks from the
 * home page to the prepare page and then to the room.
 */
package com.qy.viso.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.main.fragment.LivePrepareFragment;
import com.qy.viso.me.activity.TaskScheduleActivity;
import com.qy.viso.vip.VipActivity;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules rooms rest on: who may go live, who may lock a room, a removed member, a declined PK. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {
    @Test
    public void unverifiedUsersAreSentToTheirTasksAndOnlyVipsLockRooms() {
        // Signed in through MainHost.signIn rather than LiveHostTest.signInHost, so the live
        // button must redirect to TaskScheduleActivity with the verification toast instead of
        // opening the prepare page.
        MainHost.signIn(2, "Una");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settling first, as goLive also does, so the click lands on a home page that has finished
        // loading.
        Host.settle(300);
        main.findViewById(R.id.live_btn).performClick();
        assertEquals(TaskScheduleActivity.class, Host.follow(main).getClass());
        assertEquals("Verify yourself to go live", ShadowToast.getTextOfLatestToast());

        // Vera is not made VIP in the store, so the lock button must offer the VIP page instead of
        // a password field.
        LiveHostTest.signInHost(2, "Vera");
        Activity room = goLive();
        room.findViewById(R.id.live_bottom_password_dialog).performClick();
        // The dialog is matched by its text, since the latest dialog may still be null or an
        // earlier one until the lock click has been handled.
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Become VIP")));
        // In this dialog the negative button carries the Become VIP action: clicking it must start
        // VipActivity from the room.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_button).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRemovedMemberLeavesTheRoom() {
        // RoomMember acts for a second account straight against the backend; openRoom with type 1
        // opens a party and returns its id as the string the endpoints take.
        RoomMember owner = new RoomMember(2, "Olga");
        String party = owner.openRoom(1, "Olga's party");
        Store.User viewer = MainHost.signIn(1, "Kim");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity room = LiveRoomTest.enter(main, 1, "Olga's party");
        // The owner removes the viewer through force_leave_room; the viewer's room must finish by
        // itself, toast party_kicked and drop the viewer from the party's members.
        owner.post("/live/party/force_leave_room", "roomId", party, "userId", String.valueOf(viewer.uid));
        assertTrue(Host.runUntil(room::isFinishing));
        assertEquals(room.getString(R.string.party_kicked), ShadowToast.getTextOfLatestToast());
        assertFalse(LiveRoomTest.members(party).contains(viewer.uid));
    }

    @Test
    public void aDeclinedPkTellsTheInviter() {
        // Dana opens a type 2 room so that her nickname appears in Rita's PK host list;
        // PkTest.invite waits until her onRtmPkInvite count grows by one.
        RoomMember dana = new RoomMember(2, "Dana");
        dana.openRoom(2, "Dana's live");
        LiveHostTest.signInHost(2, "Rita");
        Activity room = goLive();
        PkTest.invite(room, dana);
        // Dana refuses with her own uid; the inviter must see live_room_pk_rejected with Dana's
        // name, and the PK layout must stay hidden.
        dana.post("/live/pk/refuse", "uid", String.valueOf(dana.user.uid));
        assertTrue(Host.runUntil(() -> room.getString(R.string.live_room_pk_rejected, "Dana").equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(room.findViewById(R.id.live_host_pk_layout).isShown());
    }

    /** The signed-in host opens a live room from the home page. */
    static Activity goLive() {
        // Three hops: the live button opens the prepare activity, its visible LivePrepareFragment
        // holds the go-live button, and the room is the activity the prepare activity then starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(300);
        main.findViewById(R.id.live_btn).performClick();
        Activity prepare = Host.follow(main);
        // MainHost.fragment picks the LivePrepareFragment whose getUserVisibleHint is true, so the
        // button clicked is on the page being shown.
        MainHost.fragment((androidx.fragment.app.FragmentActivity) prepare, LivePrepareFragment.class,
                LivePrepareFragment::getUserVisibleHint).getView().findViewById(R.id.live_prepare_go_live_btn).performClick();
        return Host.follow(prepare);
    }
}
