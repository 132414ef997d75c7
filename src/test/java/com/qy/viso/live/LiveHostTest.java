/*
 * Follows one live broadcast from the host's side and from a viewer's side. signInHost signs a
 * user in, gives that user a RealPerson with reason 1 under the store's lock, and grants camera
 * and audio. The test then goes from the main screen through the prepare page into
 * LiveRoomActivity and waits until the backend owns the room with the host in it. A RoomMember
 * viewer with 100 coins joins and sends one gift. Closing the room must lead to LiveEndActivity,
 * where the audience count is 1 and the income equals the host's beans. room reads the host's room
 * from the store under its lock.
 */
package com.qy.viso.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.live.activity.LiveEndActivity;
import com.qy.viso.live.activity.LiveRoomActivity;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.LiveAndPartyPrepareActivity;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.main.fragment.LivePrepareFragment;

import backend.Backend;
import backend.LiveState;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A verified host goes live from the prepare screen, is watched and given a gift, ends and sees the summary. */
@RunWith(RobolectricTestRunner.class)
public class LiveHostTest {
    @Test
    public void goLiveThenEndWithTheSummary() {
        Store.User host = signInHost(2, "Hana");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(300);
        main.findViewById(R.id.live_btn).performClick();
        Activity prepare = Host.follow(main);
        assertEquals(LiveAndPartyPrepareActivity.class, prepare.getClass());
        // Of the prepare activity's fragments, the test takes the LivePrepareFragment whose
        // user-visible hint is set.
        LivePrepareFragment page = MainHost.fragment((LiveAndPartyPrepareActivity) prepare, LivePrepareFragment.class,
                LivePrepareFragment::getUserVisibleHint);
        page.getView().findViewById(R.id.live_prepare_beauty_btn).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ((EditText) page.getView().findViewById(R.id.room_name_edit)).setText("Hana's show");
        page.getView().findViewById(R.id.live_prepare_go_live_btn).performClick();
        Activity room = Host.follow(prepare);
        assertEquals(LiveRoomActivity.class, room.getClass());
        // Both checks go through room, so each poll reads the store under its lock; the room must
        // exist and already list the host as a member.
        assertTrue(Host.runUntil(() -> room(host) != null && room(host).members.containsKey(host.uid)));
        LiveState.Room opened = room(host);
        assertEquals("Hana's show", opened.name);
        // The wait lasts until the store's call log holds the tick path, which shows that the open
        // room is reporting to the backend.
        assertTrue(Host.runUntil(() -> Backend.get().store.calls.contains("/live/party/tick")));

        // a viewer comes, sees the host's video and sends a gift
        RoomMember viewer = new RoomMember(1, "Taro");
        // Coins are set under the store's lock, like every other write to Backend.get().store in
        // these tests.
        synchronized (Backend.get().store) {
            viewer.user.coin = 100;
        }
        viewer.enter(String.valueOf(opened.id));
        assertTrue(Host.runUntil(() -> viewer.remoteUsers.contains(host.uid)));
        // The request asks for one gift with giftId 2 to the host; a result of 1 is expected.
        assertEquals(1, viewer.post("/social/gift/send", "touid", String.valueOf(host.uid), "giftId", "2", "giftNum", "1")
                .get("result").getAsInt());

        room.findViewById(R.id.live_bottom_btn_close).performClick();
        // Closing asks for confirmation, and only the positive button leads on to the end screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        Activity end = Host.follow(room);
        assertEquals(LiveEndActivity.class, end.getClass());
        TextView audiences = end.findViewById(R.id.tv_audiences);
        TextView income = end.findViewById(R.id.live_end_income);
        // the income is the beans the gift earned the host
        String earned;
        synchronized (Backend.get().store) {
            // The expected text is built from the host's beans after the gift, so a host with 30
            // beans expects "Income: 30 beans".
            earned = "Income: " + host.bean + " beans";
        }
        assertTrue(Host.runUntil(() -> "1".equals(audiences.getText().toString()) && earned.equals(income.getText().toString())));
        // The opened room object is read directly, and its state must be 0 once the host has
        // ended.
        assertEquals(0, opened.state);
        assertTrue(Host.runUntil(() -> viewer.received("onRtmLeaveMessage").size() == 1));
        // The ended room must be gone from the viewer's request for room type 2, page 0, with up
        // to 50 rooms.
        assertFalse(viewer.post("/live/party/room_list", "type", "2", "page", "0", "pageSize", "50").toString()
                .contains("Hana's show"));
    }

    /** A signed-in account that passed the real-person check, with camera and microphone granted. */
    static Store.User signInHost(int sex, String nickname) {
        // The first argument is passed to MainHost.signIn as sex.
        Store.User host = MainHost.signIn(sex, nickname);
        synchronized (Backend.get().store) {
            host.realPerson = new Store.RealPerson();
            host.realPerson.reason = 1;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return host;
    }

    /** The open room the user owns in the stand-in, or null. */
    static LiveState.Room room(Store.User owner) {
        Store store = Backend.get().store;
        // The lookup runs under the store's lock, so polling from the test thread does not race
        // the backend's writes.
        synchronized (store) {
            return store.live.ownedBy(owner.uid);
        }
    }
}
