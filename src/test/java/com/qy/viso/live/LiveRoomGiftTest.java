package com.qy.viso.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.gift.GiftSteps;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.pay.activity.PayActivity;
import com.qy.viso.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.gift.GiftTipsHelper;
import backend.Backend;
import backend.Store;

/** In a room: a gift with its count and receiver is paid for, reaches the receiver and shows in the room; one the coins can't cover is refused. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomGiftTest {
    @Test
    public void aGiftWithItsCountAndReceiverReachesThemAndShowsInTheRoom() {
        // as on a new start, the confirmation setting is read afresh
        GiftTipsHelper.reset();
        RoomMember ivy = new RoomMember(2, "Ivy");
        String party = ivy.openRoom(1, "Ivy's party");
        RoomMember eva = new RoomMember(2, "Eva");
        eva.enter(party);
        Store.User guest = MainHost.signIn(1, "Guest");
        guest.coin = 1000;
        MainActivity main = (MainActivity) Host.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        Activity room = LiveRoomTest.enter(main, 1, "Ivy's party");
        // Eva asks for a seat and the owner seats her
        eva.post("/live/party/seat_event", "roomId", party, "seatUid", String.valueOf(eva.user.uid), "no", "2", "type", "2");
        ivy.post("/live/party/seat_event", "roomId", party, "seatUid", String.valueOf(eva.user.uid), "no", "2", "type", "5");
        assertTrue(Host.runUntil(() -> Host.texts(room.findViewById(R.id.live_audio_host)).contains("Eva")));

        room.findViewById(R.id.live_bottom_btn_gift).performClick();
        Dialog[] shown = new Dialog[1];
        assertTrue(Host.runUntil(() -> (shown[0] = ShadowDialog.getLatestDialog()) instanceof GiftDialog && shown[0].isShowing()));
        GiftDialog panel = (GiftDialog) shown[0];
        // the receivers are the seated users, the owner's seat first and chosen: Eva instead
        RecyclerView receivers = panel.findViewById(R.id.receiver_list);
        assertEquals(2, receivers.getChildCount());
        receivers.getChildAt(0).performClick();
        Host.settle(100);
        receivers.getChildAt(1).performClick();
        Host.settle(100);
        GiftSteps.count(panel, 10);
        GiftSteps.pick(panel, "Rose");
        // the first gift asks to confirm
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gift_tips_btn).performClick();
        assertTrue(Host.runUntil(() -> Host.texts(room.findViewById(R.id.message_list)).contains("Guest: sent Eva ×10")));
        Store store = Backend.get().store;
        synchronized (store) {
            assertEquals(900, guest.coin);
            assertEquals(100, eva.user.bean);
            assertEquals(0, ivy.user.bean);
        }
        assertTrue(Host.texts(panel.getWindow().getDecorView()).contains("900"));
        assertTrue(Host.runUntil(() -> eva.received("onRtmGiftMessage").size() == 1 && ivy.received("onRtmGiftMessage").size() == 1));

        // ten more the coins can't cover: refused, nothing moves; the balance offers a recharge
        guest.coin = 50;
        GiftSteps.pick(panel, "Rose");
        assertTrue(Host.runUntil(() -> "Not enough coins, please recharge".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        synchronized (store) {
            assertEquals(50, guest.coin);
            assertEquals(100, eva.user.bean);
        }
        panel.findViewById(R.id.im_gift_bottom_coin_layout).performClick();
        assertEquals(PayActivity.class, Host.follow(room).getClass());
    }
}
