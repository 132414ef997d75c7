/*
 * Tests the game center. The game list is loaded from the backend's WebState, a tapped game loads
 * in the game WebView while the list hides, and the page's appJS bridge opens the pay dialog and
 * closes the game. The second test covers a closed game, a landscape game, a game whose URL comes
 * with its list entry, and the recent-games header. WebHost.PostingWebView is installed as a
 * shadow for every WebView.
 */
package com.qy.viso.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.game.activity.FullScreenGameListActivity;
import com.qy.viso.main.MainHost;
import com.qy.viso.pay.activity.PayDialogActivity;

import backend.Backend;
import backend.Store;
import backend.WebState;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game center lists the stand-in's games, a game plays full screen and its recharge call opens the pay dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebHost.PostingWebView.class)
public class GameCenterTest {
    @Test
    public void gamePlaysFullScreenAndAsksForRecharge() {
        Store.User account = MainHost.signIn(1, "Gamer");
        WebState web = Backend.get().store.web;
        // The game center is the Me tab icon with this title.
        Activity center = WebHost.openMeIcon("Game center");
        assertTrue(center instanceof FullScreenGameListActivity);
        ViewGroup list = center.findViewById(R.id.game_recycler_view);
        assertTrue(Host.runUntil(() -> WebHost.row(list, "Mahjong") != null));

        WebHost.row(list, "Mahjong").performClick();
        WebView game = center.findViewById(R.id.game_webview);
        // The play URL carries gameId=4 and a ticket parameter.
        assertTrue(Host.runUntil(() -> String.valueOf(shadowOf(game).getLastLoadedUrl()).contains("/h5/game/play?gameId=4&ticket=")));
        assertEquals(View.VISIBLE, center.findViewById(R.id.game_container).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // The backend marks the uid as playing once the page has loaded.
        assertTrue(Host.runUntil(() -> web.playing.contains(account.uid)));
        String page = WebHost.page(game);
        // The page greets the player by nickname with 0 coins and wires appJS.notEnough() into it.
        assertTrue(page, page.contains("<h1>Mahjong</h1><p>Player Gamer, 0 coins") && page.contains("appJS.notEnough()"));

        // the game page calls the app's bridge as a page would
        FullScreenGameListActivity bridge = (FullScreenGameListActivity) shadowOf(game).getJavascriptInterface("appJS");
        // Calling the bridge directly stands for a call from the page's script, and it must start
        // the pay dialog.
        bridge.notEnough();
        assertEquals(PayDialogActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        // as the bridge hands out the login token, the game view follows links on its own host only
        WebViewClient client = shadowOf(game).getWebViewClient();
        // False lets the WebView load links on the backend's own host itself.
        assertFalse(client.shouldOverrideUrlLoading(game, link(Backend.get().baseUrl() + "/h5/game/rules")));
        // True means the client keeps links to any other host out of the game view.
        assertTrue(client.shouldOverrideUrlLoading(game, link("https://elsewhere.example/page")));
        bridge.closeGame();
        // Gives the close, posted from the bridge, time to run on the main thread.
        Host.settle(100);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Closing loads about:blank, and the backend then drops the uid from playing.
        assertEquals("about:blank", shadowOf(game).getLastLoadedUrl());
        assertTrue(Host.runUntil(() -> !web.playing.contains(account.uid)));
    }

    @Test
    public void refusedGameReturnsToListAndPlayedGamesComeFirst() {
        Store.User account = MainHost.signIn(2, "Player");
        WebState web = Backend.get().store.web;
        // Built directly rather than from the Me tab.
        FullScreenGameListActivity center = Robolectric.buildActivity(FullScreenGameListActivity.class).setup().get();
        ViewGroup list = center.findViewById(R.id.game_recycler_view);
        View container = center.findViewById(R.id.game_container);
        assertTrue(Host.runUntil(() -> WebHost.row(list, "Fishing") != null));

        // under maintenance: no play URL, back to the list
        web.games.get(1).closed = true;
        WebHost.row(list, "Fishing").performClick();
        assertEquals(View.VISIBLE, container.getVisibility());
        // The container shows at once, then hides again once the refusal arrives, and the list
        // returns.
        assertTrue(Host.runUntil(() -> container.getVisibility() == View.GONE && list.getVisibility() == View.VISIBLE));
        assertFalse(web.playing.contains(account.uid));
        web.games.get(1).closed = false;

        // a landscape game turns the game view; closing turns it back
        WebHost.row(list, "Fishing").performClick();
        // A landscape game turns the container by 90 degrees, and the close button turns it back
        // to 0.
        assertEquals(90f, container.getRotation(), 0f);
        assertTrue(Host.runUntil(() -> web.playing.contains(account.uid)));
        center.findViewById(R.id.btn_close_game).performClick();
        assertEquals(0f, container.getRotation(), 0f);

        // a game whose list entry carries its URL is loaded without asking for one
        int asked = web.tickets.size();
        WebHost.row(list, "Wealth wheel").performClick();
        assertEquals(Backend.get().baseUrl() + "/h5/game/play?gameId=3", shadowOf((WebView) center.findViewById(R.id.game_webview)).getLastLoadedUrl());
        // The URL from the list entry is used as is, with no ticket added.
        assertEquals(asked, web.tickets.size());
        center.onBackPressed();

        // A new list puts a "Recent games" header first, then Fishing, the game played before.
        FullScreenGameListActivity again = Robolectric.buildActivity(FullScreenGameListActivity.class).setup().get();
        ViewGroup recent = again.findViewById(R.id.game_recycler_view);
        assertTrue(Host.runUntil(() -> Host.texts(recent).size() > 3));
        assertEquals(java.util.List.of("Recent games", "Fishing"), Host.texts(recent).subList(0, 2));
    }

    /** A link the page follows, as the WebView hands it to its client. */
    private static WebResourceRequest link(String url) {
        // Only the URL is read from the request here; the other answers describe a plain tapped
        // top-level GET with no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
