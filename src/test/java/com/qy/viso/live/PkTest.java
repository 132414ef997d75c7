package com.qy.viso.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.Host;
import com.qy.viso.R;

import backend.Backend;
import backend.Store;
import io.agora.vlive.agora.rtm.model.PKInfoMessage;
import io.agora.vlive.agora.rtm.model.PKUpdateMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A host invites another host's room to a PK; it is accepted, counts down in both rooms and, ended early, shows its winner; then the pairing ends, and a new PK starts afresh. */
@RunWith(RobolectricTestRunner.class)
public class PkTest {
    @Test
    public void pkIsInvitedAcceptedAndEnds() {
        RoomMember bea = new RoomMember(2, "Bea");
        bea.openRoom(2, "Bea's live");
        synchronized (Backend.get().store) {
            // the server's phase table: a result phase of 3 seconds
            Backend.get().store.live.pkPhases[2] = new int[]{4, 60, 3};
        }
        Store.User pia = LiveHostTest.signInHost(2, "Pia");
        Activity room = LiveRulesTest.goLive();

        // the hosts to invite; the rules are a tap away
        invite(room, bea);
        assertEquals(String.valueOf(pia.uid), bea.received("onRtmPkInvite").get(0)[0]);

        // accepted: both rooms show the PK, and Pia's video reaches Bea's room
        bea.post("/live/pk/accept", "uid", String.valueOf(bea.user.uid));
        View pk = room.findViewById(R.id.live_host_pk_layout);
        assertTrue(Host.runUntil(() -> pk.isShown() && Host.texts(pk).containsAll(java.util.List.of("Pia", "Bea"))));
        assertTrue(Host.runUntil(() -> bea.received("onRtmChannelPkInfo").size() == 1 && bea.remoteUsers.contains(pia.uid)));
        pk.findViewById(R.id.info).performClick();
        assertTrue(Host.runUntil(() -> PartyHostTest.sheet().findViewById(R.id.tv_normal) != null));
        PartyHostTest.sheet().dismiss();

        // the first PK counts down from 07:00
        TextView timer = pk.findViewById(R.id.timer);
        assertTrue(Host.runUntil(() -> timer.getText().toString().startsWith(room.getString(R.string.live_room_pk_time) + " 06:5")));

        // a fan's gift puts Bea ahead; she ends the PK early: both rooms go to its result, Bea the winner
        RoomMember fan = new RoomMember(1, "Finn");
        synchronized (Backend.get().store) {
            fan.user.coin = 100;
        }
        fan.post("/social/gift/send", "touid", String.valueOf(bea.user.uid), "giftId", "2", "giftNum", "1");
        bea.post("/live/pk/off", "uid", String.valueOf(bea.user.uid), "from", "1");
        String winner = String.valueOf(bea.user.uid);
        assertTrue(Host.runUntil(() -> bea.received("onRtmChannelPkUpdate").size() == 1));
        assertEquals(winner, ((PKUpdateMessage) bea.received("onRtmChannelPkUpdate").get(0)[0]).data.winner_uid);
        assertTrue(Host.runUntil(() -> timer.getText().toString().startsWith(room.getString(R.string.live_room_pk_penalty))
                && pk.findViewById(R.id.result_svga).isShown()));
        // Pia's screen plays her loss: its art loads
        assertTrue(Host.runUntil(() -> logged("xdf update status 4, " + winner) && logged("xdf result svga downloaded")));

        // the result over, Pia ends the pairing: her video leaves Bea's room, and both rooms close the PK
        View end = pk.findViewById(R.id.btn_end_cohost);
        assertTrue(Host.runUntil(end::isShown));
        end.performClick();
        assertTrue(Host.runUntil(() -> !pk.isShown() && !bea.remoteUsers.contains(pia.uid)));
        assertTrue(Host.runUntil(() -> bea.received("onRtmChannelPkResult").stream()
                .anyMatch(r -> ((PKInfoMessage) r[0]).data.timeLeftStatus == 0)));

        // a new PK with Bea right away counts down from 07:00 again
        invite(room, bea);
        bea.post("/live/pk/accept", "uid", String.valueOf(bea.user.uid));
        assertTrue(Host.runUntil(() -> pk.isShown() && timer.getText().toString().startsWith(room.getString(R.string.live_room_pk_time) + " 06:5")));
    }

    private static boolean logged(String start) {
        return ShadowLog.getLogsForTag("LiveHostPkLayout").stream().anyMatch(log -> log.msg.startsWith(start));
    }

    /** The host in the room opens the PK sheet and invites the other host, who receives the invitation. */
    static void invite(Activity room, RoomMember other) {
        int before = other.received("onRtmPkInvite").size();
        View pkButton = room.findViewById(R.id.pk_btn);
        assertTrue(Host.runUntil(pkButton::isShown));
        pkButton.performClick();
        RecyclerView hosts = PartyHostTest.sheet().findViewById(R.id.live_room_action_sheet_host_in_audience_list_recycler);
        assertTrue(Host.runUntil(() -> PartyHostTest.row(hosts, other.user.nickname) != null));
        PartyHostTest.row(hosts, other.user.nickname).findViewById(R.id.invite_btn).performClick();
        assertTrue(Host.runUntil(() -> other.received("onRtmPkInvite").size() == before + 1));
    }
}
