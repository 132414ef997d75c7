/*
 * Checks the home page's user search. The test signs in Wanda and then Seeker, opens the search
 * from the main screen, and searches by Wanda's numid. It expects a single row and a click on that
 * row's menu that opens UserInfoActivity for her uid. It then searches an ID that belongs to no
 * user and expects the empty-result view instead of the list.
 */
package com.qy.viso.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.find.activity.FindUserActivity;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.me.activity.UserInfoActivity;

import backend.Backend;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search a user by ID from the home page; an unknown ID shows the empty result. */
@RunWith(RobolectricTestRunner.class)
public class FindUserActivityTest {
    @Test
    public void searchByIdFindsTheUserAndAnUnknownIdShowsNone() {
        Store.User wanted = MainHost.signIn(2, "Wanda");
        MainHost.signIn(1, "Seeker");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_top_search).performClick();
        Activity search = Host.follow(main);
        assertEquals(FindUserActivity.class, search.getClass());

        EditText input = search.findViewById(R.id.input);
        ListView results = search.findViewById(R.id.search_list);
        input.setText(String.valueOf(wanted.numid));
        // The search runs from the keyboard's search action, not from a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.runUntil(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() == 1));
        assertTrue(Host.texts(results).contains("Wanda"));
        assertEquals(View.GONE, search.findViewById(R.id.search_null).getVisibility());
        results.getChildAt(0).findViewById(R.id.menu).performClick();
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the uid under touid; the default of 0 makes a missing extra
        // fail the comparison.
        assertEquals(wanted.uid, profile.getIntExtra("touid", 0));

        Store store = Backend.get().store;
        int unknown;
        // The key set is read under the store's lock, the same lock the other tests take on
        // Backend.get().store.
        synchronized (store) {
            // Adding 1000 to the largest user key gives an ID that no user has; with keys {1, 2},
            // the search uses 1002.
            unknown = store.users.keySet().stream().mapToInt(Integer::intValue).max().getAsInt() + 1000;
        }
        input.setText(String.valueOf(unknown));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.runUntil(() -> search.findViewById(R.id.search_null).getVisibility() == View.VISIBLE));
        // The empty result must also hide the list, not just show search_null.
        assertEquals(View.GONE, results.getVisibility());
    }
}
