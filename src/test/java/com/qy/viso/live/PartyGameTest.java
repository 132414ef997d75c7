/*
 * Checks the game flow of a party room end to end. A host opens a party from the home page and
 * picks Olympus from the room's game sheet. The room's WebView then loads the game URL, and the
 * backend's store.web.playing records the host. The page script does not run, so the test calls
 * the room's bridge methods gameLoaded, getGameNeedInfo and closeGame itself, in that order. It
 * checks the JSON the room hands the page and the teardown to about:blank, while item searches the
 * sheet's view tree for the entry labelled with a game's name.
 */
package com.qy.viso.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.live.activity.LiveRoomActivity;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.main.fragment.PartyPrepareFragment;

import backend.Backend;
import backend.LiveState;
import backend.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A game picked in a party room opens its page there; the page talks to the room through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class PartyGameTest {
    @Test
    public void aGamePageLoadsInTheRoom() throws Exception {
        Store.User host = LiveHostTest.signInHost(2, "Gina");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(300);
        main.findViewById(R.id.party_btn).performClick();
        Activity prepare = Host.follow(main);
        PartyPrepareFragment page = MainHost.fragment((androidx.fragment.app.FragmentActivity) prepare, PartyPrepareFragment.class,
                PartyPrepareFragment::getUserVisibleHint);
        page.getView().findViewById(R.id.live_prepare_go_live_btn).performClick();
        LiveRoomActivity room = (LiveRoomActivity) Host.follow(prepare);
        // The backend room exists only after the go-live click is handled, so the test waits for
        // it before reading its id.
        assertTrue(Host.runUntil(() -> LiveHostTest.room(host) != null));
        LiveState.Room party = LiveHostTest.room(host);

        View games = room.findViewById(R.id.live_bottom_btn_game);
        assertTrue(Host.runUntil(games::isShown));
        games.performClick();
        // PartyHostTest.sheet waits for the showing bottom sheet; the item search starts from its
        // decor view and is polled because the entries load later.
        View list = PartyHostTest.sheet().getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> item(list, "Olympus") != null));
        item(list, "Olympus").performClick();
        WebView game = room.findViewById(R.id.gameView);
        // String.valueOf turns a missing last-loaded URL into the text null, so the wait keeps
        // polling instead of throwing until the game page is requested.
        assertTrue(Host.runUntil(() -> String.valueOf(shadowOf(game).getLastLoadedUrl()).contains("/h5/game/play?gameId=2")));
        Store store = Backend.get().store;
        assertTrue(Host.runUntil(() -> store.web.playing.contains(host.uid)));

        // the page (its script doesn't run here) calls the bridge as it would
        room.gameLoaded();
        // The JSON must carry roomId as a string equal to the party's id and userId as a number
        // equal to the host's uid.
        JSONObject info = new JSONObject(room.getGameNeedInfo());
        assertEquals(String.valueOf(party.id), info.getString("roomId"));
        assertEquals(host.uid, info.getInt("userId"));
        // closeGame must both blank the WebView and remove the host from store.web.playing; one
        // wait covers both, since the backend change may land later.
        room.closeGame();
        assertTrue(Host.runUntil(() -> "about:blank".equals(shadowOf(game).getLastLoadedUrl())
                && !store.web.playing.contains(host.uid)));
    }

    /** The game item with that name in the game sheet. */
    private static View item(View view, String name) {
        // An item is the parent of a tool icon whose subtree holds the name; matching the icon
        // first keeps the search from returning an outer container that also contains the text.
        if (view.getId() == R.id.live_room_action_sheet_tool_item_icon && Host.texts((View) view.getParent()).contains(name)) {
            return (View) view.getParent();
        }
        // Depth-first over children: the first match in child order wins, and null means no such
        // item is showing yet, which lets the caller keep polling.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = item(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }
}
