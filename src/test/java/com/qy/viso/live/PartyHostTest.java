/*
 * Drives one host through a whole party in a single test, with a second account, Leo, acting
 * through RoomMember calls and recorded RTM callbacks. The host, made VIP in the store, starts at
 * WelcomeActivity, picks a game on the prepare page and opens the room. In order, Leo is invited
 * to seat 1 and takes it, the notice is edited and reaches him, and he is made manager and then
 * kicked. A password is then set and cleared, and a music file is played. sheet, tool, row and
 * find are view-lookup helpers shared with PkTest, PartyGameTest and RoomListTest.
 */
package com.qy.viso.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.live.activity.LiveRoomActivity;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.main.fragment.PartyPrepareFragment;
import com.qy.viso.welcome.WelcomeActivity;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import backend.LiveState;
import backend.Store;
import io.agora.vlive.agora.rtm.model.ManagerMessage;
import io.agora.vlive.agora.rtm.model.UpdateRoomMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A host opens a party with a game, seats a guest and removes them, locks the room and changes its notice, plays music. */
@RunWith(RobolectricTestRunner.class)
public class PartyHostTest {
    @Test
    public void openAPartyAndRunIt() throws Exception {
        Store.User host = LiveHostTest.signInHost(2, "Nora");
        // Store writes are made under its lock, as elsewhere in these tests; VIP matters for the
        // password step, where a non-VIP host is sent to the VIP page instead (see LiveRulesTest).
        synchronized (Backend.get().store) {
            Backend.get().store.home.profile(host.uid).vip = true;
        }
        // Starting at WelcomeActivity covers the launch path; the cast fails if the welcome screen
        // opens anything but MainActivity.
        MainActivity main = (MainActivity) Host.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        main.findViewById(R.id.party_btn).performClick();
        Activity prepare = Host.follow(main);
        PartyPrepareFragment page = MainHost.fragment((androidx.fragment.app.FragmentActivity) prepare, PartyPrepareFragment.class,
                PartyPrepareFragment::getUserVisibleHint);
        // the page offers the stand-in's party games; the one chosen opens in the room
        RecyclerView games = page.getView().findViewById(R.id.rv_section_games);
        // The games list fills in later, so the test waits for the Olympus row before clicking it.
        assertTrue(Host.runUntil(() -> row(games, "Olympus") != null));
        row(games, "Olympus").performClick();
        ((EditText) page.getView().findViewById(R.id.room_name_edit)).setText("Nora's party");
        page.getView().findViewById(R.id.live_prepare_go_live_btn).performClick();
        Activity room = Host.follow(prepare);
        assertEquals(LiveRoomActivity.class, room.getClass());
        // Waits for the backend room with type 1, the party type used across these tests; later
        // waits read the party's fields again each time, so they see its notice, members and
        // password change.
        assertTrue(Host.runUntil(() -> LiveHostTest.room(host) != null && LiveHostTest.room(host).type == 1));
        LiveState.Room party = LiveHostTest.room(host);
        assertTrue(Host.runUntil(() -> String.valueOf(shadowOf((WebView) room.findViewById(R.id.gameView)).getLastLoadedUrl())
                .contains("/h5/game/play?gameId=2")));
        View seats = room.findViewById(R.id.live_audio_host);
        assertTrue(Host.runUntil(seats::isShown));

        // a guest comes in; the host invites them to a seat from the member list, and they take it
        RoomMember guest = new RoomMember(1, "Leo");
        // The guest joins by the party's id; the audience list must then hold two rows.
        guest.enter(String.valueOf(party.id));
        RecyclerView audience = room.findViewById(R.id.user_list);
        assertTrue(Host.runUntil(() -> audience.getChildCount() == 2));
        // Clicking the seat icon of seat 1 opens the member list from which the host invites.
        seats.findViewById(R.id.live_host_seat_1).findViewById(R.id.seat_icon).performClick();
        RecyclerView members = room.findViewById(R.id.rv_audience_list);
        assertTrue(Host.runUntil(() -> row(members, "Leo") != null));
        // tv_loading_join in Leo's row sends the seat invitation, which the guest must receive as
        // exactly one onRtmSeatInvited callback.
        row(members, "Leo").findViewById(R.id.tv_loading_join).performClick();
        assertTrue(Host.runUntil(() -> guest.received("onRtmSeatInvited").size() == 1));
        Object[] invitation = guest.received("onRtmSeatInvited").get(0);
        // The guest answers with seat_event type 6, passing the invitation's first argument as
        // seatUid and its third as no; the seats must then show Leo.
        guest.post("/live/party/seat_event", "roomId", String.valueOf(party.id), "seatUid", (String) invitation[0],
                "no", String.valueOf(invitation[2]), "type", "6");
        assertTrue(Host.runUntil(() -> Host.texts(seats).contains("Leo")));

        // name and notice
        room.findViewById(R.id.live_bottom_btn_more).performClick();
        // tool waits for the tool sheet's list and returns the icon of the entry labelled
        // party_tool_edit.
        tool(room, R.string.party_tool_edit).performClick();
        Dialog edit = sheet();
        // The notice text reveals the title and content fields; saving must set party.notice and
        // send the guest one onRtmChannelUpdateRoom whose noticTitle is the title.
        edit.findViewById(R.id.notice_text).performClick();
        ((EditText) edit.findViewById(R.id.notice_title_edit)).setText("Tonight");
        ((EditText) edit.findViewById(R.id.notice_content_edit)).setText("Karaoke at nine");
        edit.findViewById(R.id.save_btn).performClick();
        assertTrue(Host.runUntil(() -> "Karaoke at nine".equals(party.notice)));
        assertTrue(Host.runUntil(() -> guest.received("onRtmChannelUpdateRoom").size() == 1));
        assertEquals("Tonight", ((UpdateRoomMessage) guest.received("onRtmChannelUpdateRoom").get(0)[0]).data.noticTitle);

        // a manager, then removed from the room
        seats.findViewById(R.id.live_host_seat_1).findViewById(R.id.host_icon).performClick();
        sheet().findViewById(R.id.btn_setting).performClick();
        sheet().findViewById(R.id.btn_manager).performClick();
        assertTrue(Host.runUntil(() -> guest.received("onRtmManager").size() == 1));
        // The ManagerMessage is the callback's second argument; isManager must be 1 after the
        // manager action.
        assertEquals(1, ((ManagerMessage) guest.received("onRtmManager").get(0)[1]).data.isManager);
        seats.findViewById(R.id.live_host_seat_1).findViewById(R.id.host_icon).performClick();
        sheet().findViewById(R.id.btn_setting).performClick();
        sheet().findViewById(R.id.btn_kick).performClick();
        // Kicking asks for confirmation first; after it the guest gets onRtmKick, leaves
        // party.members and disappears from the seats.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(Host.runUntil(() -> guest.received("onRtmKick").size() == 1));
        assertTrue(Host.runUntil(() -> !party.members.containsKey(guest.user.uid) && !Host.texts(seats).contains("Leo")));

        // the password is set, then removed
        room.findViewById(R.id.live_bottom_password_dialog).performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog().isShowing()));
        View passwordDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) find(passwordDialog, EditText.class)).setText("8642");
        find(passwordDialog, android.widget.Button.class).performClick();
        assertTrue(Host.runUntil(() -> "8642".equals(party.password)));
        room.findViewById(R.id.live_bottom_password_dialog).performClick();
        // Once locked, the same button shows a confirmation instead; waiting for
        // dialog_positive_button tells it apart from the earlier password dialog, which may still
        // be the latest.
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        // The cleared password is expected as an empty string; a null here would make the check
        // throw.
        assertTrue(Host.runUntil(() -> party.password.isEmpty()));

        // background music from the device's music folder
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        Files.write(new File(music, "Moonlight.mp3").toPath(), new byte[]{1, 2, 3});
        // READ_MEDIA_AUDIO is granted up front so the room can read the folder without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        room.findViewById(R.id.live_bottom_btn_more).performClick();
        tool(room, R.string.party_tool_music).performClick();
        // The first TextView under the sheet's content is taken as the track title, so the track
        // must be the list's first entry.
        View track = find(sheet().findViewById(android.R.id.content), android.widget.TextView.class);
        assertEquals("Moonlight", ((android.widget.TextView) track).getText().toString());
        track.performClick();
        // Dismissing and reopening checks that the choice outlives the sheet: the reopened list
        // must mark the track selected.
        sheet().dismiss();
        // the track plays on: the list shows it chosen when opened again
        room.findViewById(R.id.live_bottom_btn_more).performClick();
        tool(room, R.string.party_tool_music).performClick();
        assertTrue(find(sheet().findViewById(android.R.id.content), android.widget.TextView.class).isSelected());
    }

    /** The bottom sheet the room shows now. */
    static BottomSheetDialog sheet() {
        // Waits for a showing BottomSheetDialog, since the latest dialog may still be a plain
        // dialog or a sheet that was just dismissed.
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return (BottomSheetDialog) ShadowDialog.getLatestDialog();
    }

    /** The item of the room's tool sheet with that label. */
    static View tool(Activity room, int label) {
        // The tool list fills in later, so it is waited on; only attached rows are searched, so
        // the label must be in a row that is laid out.
        RecyclerView tools = sheet().findViewById(R.id.live_room_action_sheet_tool_recycler);
        assertTrue(Host.runUntil(() -> tools.getChildCount() > 0));
        String text = room.getString(label);
        for (int i = 0; i < tools.getChildCount(); i++) {
            // Returns the row's icon, the view the tests click, not the row itself.
            if (Host.texts(tools.getChildAt(i)).contains(text)) return tools.getChildAt(i).findViewById(R.id.live_room_action_sheet_tool_item_icon);
        }
        // Unlike row and find, a missing tool fails the test at once instead of returning null.
        throw new AssertionError("no tool " + text);
    }

    /**
     * Returns the first attached child whose texts include the text, or null so callers can poll;
     * rows scrolled out of view are not searched.
     */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Depth-first: the view itself if it has the type, else the first match in child order, else
     * null.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
