/*
 * Tests the home page's room tabs against rooms opened by other accounts, through RoomMember or
 * directly in the backend store. roomPage reaches a tab by tapping its title and returns the
 * visible RoomListFragment's list. pull imitates a swipe-to-refresh gesture and calls the refresh
 * listener by hand. Tests that change the shared store, whether the party config or the set of
 * open rooms, undo their change in finally, so it does not carry into later tests.
 */
package com.qy.viso.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.live.activity.LiveRoomActivity;
import com.qy.viso.live.fragment.RoomListFragment;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;

import backend.Backend;
import backend.LiveState;
import backend.Store;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The room pages list the rooms other accounts opened; a password room lets in only with its password. */
@RunWith(RobolectricTestRunner.class)
public class RoomListTest {
    @Test
    public void roomPagesListOpenRoomsAndPasswordRoomsAskForThePassword() {
        // Lina opens a live room (type 2) and Mia a party (type 1); Mia is made VIP, under the
        // store's lock, before her party is locked with setPwd.
        RoomMember lina = new RoomMember(2, "Lina");
        String live = lina.openRoom(2, "Lina's live");
        RoomMember mia = new RoomMember(2, "Mia");
        String party = mia.openRoom(1, "Night party");
        synchronized (Backend.get().store) {
            Backend.get().store.home.profile(mia.user.uid).vip = true;
        }
        mia.post("/live/party/setPwd", "roomId", party, "pwd", "2468");
        // The viewer is a separate account, so both rooms listed belong to others.
        MainHost.signIn(1, "Viewer");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView lives = roomPage(main, 0);
        assertTrue(Host.runUntil(() -> Host.texts(lives).contains("Lina's live")));
        // Clicking the first row relies on Lina's room being first on the live tab; the started
        // LiveRoomActivity must carry its id in the room-id extra.
        lives.getChildAt(0).performClick();
        Activity room = Host.follow(main);
        assertEquals(LiveRoomActivity.class, room.getClass());
        assertEquals(live, room.getIntent().getStringExtra("room-id"));

        RecyclerView parties = roomPage(main, 1);
        assertTrue(Host.runUntil(() -> Host.texts(parties).contains("Night party")));
        parties.getChildAt(0).performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // A wrong password must toast and start nothing; getNextStartedActivity is null only when
        // no activity was started.
        enterPassword(ShadowDialog.getLatestDialog(), "1357");
        assertTrue(Host.runUntil(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(main).getNextStartedActivity());

        // The same row is clicked again and must show the dialog anew; with the right password the
        // party opens and its top bar shows the owner's name.
        parties.getChildAt(0).performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog().isShowing()));
        enterPassword(ShadowDialog.getLatestDialog(), "2468");
        Activity partyRoom = Host.follow(main);
        assertEquals(party, partyRoom.getIntent().getStringExtra("room-id"));
        assertTrue(Host.runUntil(() -> Host.texts(partyRoom.findViewById(R.id.top_layout)).contains("Mia")));
    }

    /** With the party feature closed in the server's config, its page shows the server's message. */
    @Test
    public void closedPartiesShowTheServersMessage() {
        // partyConf with isOpen 0 closes parties for this test only; finally removes it so the
        // setting does not reach later tests.
        Store store = Backend.get().store;
        synchronized (store) {
            store.config.put("partyConf", Map.of("isOpen", 0, "msg", "Parties are closed for now"));
        }
        try {
            MainHost.signIn(1, "Viewer");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView parties = roomPage(main, 1);
            assertTrue(Host.runUntil(() -> Host.visibleTexts(main).contains("Parties are closed for now")));

            // a pull reloads the page, and its spinner stops, parties closed or the phone offline
            SwipeRefreshLayout spinner = pull(parties);
            assertTrue(Host.runUntil(() -> !spinner.isRefreshing()));
            ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(network).setActiveNetworkInfo(null);
            pull(parties);
            assertTrue(Host.runUntil(() -> !spinner.isRefreshing()));
        } finally {
            synchronized (store) {
                store.config.remove("partyConf");
            }
        }
    }

    /** A page holds 50 rooms: with 60 parties open, the last 10 come when the list is flung on. */
    @Test
    public void roomsPastTheFirstPageLoadWhenTheListIsFlung() {
        Store store = Backend.get().store;
        List<LiveState.Room> opened = new ArrayList<>();
        synchronized (store) {
            // Counts open parties (type 1, state 1) already in the store, including ones from
            // earlier tests, and adds rooms only up to 60, so the tab sees exactly 60; opened
            // keeps just the rooms added here.
            while (store.live.rooms.values().stream().filter(r -> r.type == 1 && r.state == 1).count() < 60) {
                opened.add(store.live.open(1, store.newUser(), "Party " + opened.size()));
            }
        }
        try {
            MainHost.signIn(1, "Viewer");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView parties = roomPage(main, 1);
            // The first load must hold 50 items; a small scroll and a fast fling reach the list's
            // end, which must load the remaining 10.
            assertTrue(Host.runUntil(() -> parties.getAdapter().getItemCount() == 50));
            parties.scrollBy(0, 400);
            parties.fling(0, 8000);
            assertTrue(Host.runUntil(() -> parties.getAdapter().getItemCount() == 60));
        } finally {
            synchronized (store) {
                // State 0 closes the added rooms so later room counts are unaffected; the rooms
                // themselves stay in the store.
                opened.forEach(room -> room.state = 0);
            }
        }
    }

    /** The user pulls the list down past the spinner's reach, and lets go. */
    private static SwipeRefreshLayout pull(RecyclerView list) {
        // The list's parent must be the SwipeRefreshLayout. The nested-scroll calls replay a drag:
        // start, accept, a downward overscroll of 1000 pixels (a negative dyUnconsumed), then
        // release. That distance passes the trigger, so the layout must be refreshing afterwards.
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
        layout.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL);
        layout.onNestedScrollAccepted(list, list, ViewCompat.SCROLL_AXIS_VERTICAL);
        layout.onNestedScroll(list, 0, 0, 0, -1000);
        layout.onStopNestedScroll(list);
        assertTrue(layout.isRefreshing());
        // the spinner's move into place ends in a frame drawn on the device, which then calls the
        // page's refresh listener
        try {
            // mListener is SwipeRefreshLayout's private field holding the page's
            // OnRefreshListener; if the field is absent, the reflective lookup fails as an
            // IllegalStateException.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return layout;
    }

    /** The list of the home page's room tab (0 live, 1 party), opened as a user taps its title. */
    static RecyclerView roomPage(MainActivity main, int tab) {
        // Settling before and after the tap lets the tab switch finish, so MainHost.fragment finds
        // the RoomListFragment whose getUserVisibleHint is true.
        Host.settle(300);
        // The tab layout's first child holds one view per tab title; clicking child 0 or 1 selects
        // that tab as a user would.
        ViewGroup titles = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(0);
        titles.getChildAt(tab).performClick();
        Host.settle(300);
        RoomListFragment page = MainHost.fragment(main, RoomListFragment.class, RoomListFragment::getUserVisibleHint);
        return page.getView().findViewById(R.id.host_in_room_list_recycler);
    }

    private static void enterPassword(Dialog dialog, String password) {
        // The dialog's first EditText takes the password and its first Button, found depth-first,
        // submits it.
        View root = dialog.getWindow().getDecorView();
        ((EditText) PartyHostTest.find(root, EditText.class)).setText(password);
        PartyHostTest.find(root, Button.class).performClick();
    }
}
