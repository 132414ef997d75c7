/*
 * Robolectric tests of the home lists against the in-process Backend store: each test seeds users
 * under the store's lock, signs in through MainHost, builds MainActivity and polls with
 * Host.runUntil until a list or dialog shows the expected state. They cover the trending list's
 * content and banner row, the nearby tab and sex filter, the action buttons per sex, and a short
 * page ending paging.
 */
package app.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.common.bean.RecommendUser;
import com.qy.viso.find.adapter.ReFindChildAdapter;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home lists show the stand-in's users, with the banner; tabs and the filter narrow them. */
@RunWith(RobolectricTestRunner.class)
public class HomeFindFragmentTest {
    @Test
    public void homeListShowsTheStandInsUsers() {
        Store store = Backend.get().store;
        synchronized (store) {
            Store.User top = store.newUser();
            top.nickname = "Topper";
            top.sex = 1;
            // One level above every user already in the store and online, so this user ranks at
            // the top of the trending list's first page; getAsInt needs at least one user in the
            // store.
            top.level = store.users.values().stream().mapToInt(u -> u.level).max().getAsInt() + 1;
            store.home.profile(top.uid).online = true;
        }
        // Signed in as sex 2, for whom the list is expected to show men only by default, as the
        // last assertion checks.
        MainHost.signIn(2, "Hana");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FindChildFragment trending = page(main, "all");
        assertTrue(Host.runUntil(() -> Host.texts(trending.getView()).contains("Topper")));
        ReFindChildAdapter adapter = (ReFindChildAdapter) ((RecyclerView) trending.getView().findViewById(R.id.recycler_view)).getAdapter();
        // Row 0 of the adapter is the banner, item type 1, so user names are read from row 1 on.
        assertEquals("banner row first", 1, ((RecommendUser) adapter.getData().get(0)).getItemType());
        List<String> names = new ArrayList<>();
        for (Object user : adapter.getData().subList(1, adapter.getData().size())) names.add(((RecommendUser) user).getNickname());
        assertTrue(names.toString(), names.containsAll(List.of("Topper", "Omar", "Ken")));
        assertFalse("only men by default", names.contains("Amara"));
    }

    @Test
    public void nearbyTabAndFilterNarrowTheList() {
        Store.User user = MainHost.signIn(2, "Mei");
        Store store = Backend.get().store;
        synchronized (store) {
            // With country JP, the nearby tab is expected to show Ken but not Omar.
            store.home.profile(user.uid).country = "JP";
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(500);
        ViewGroup titles = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(0);
        // Child 4 of the tab strip is clicked as the nearby tab, which the page lookup by sid
        // "nearby" then relies on.
        titles.getChildAt(4).performClick();
        FindChildFragment nearby = page(main, "nearby");
        assertTrue(Host.runUntil(() -> Host.texts(nearby.getView()).contains("Ken")));
        assertFalse(Host.texts(nearby.getView()).contains("Omar"));

        main.findViewById(R.id.home_top_filter).performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView sexes = filter.findViewById(R.id.dialog_filter_sex_list);
        // After OK, the profile's filterSex is expected to be "0" and the nearby list to widen
        // enough to include Yuki.
        sexes.getChildAt(0).performClick(); // All
        filter.findViewById(R.id.ok_btn).performClick();
        assertTrue(Host.runUntil(() -> !filter.isShowing()));
        synchronized (store) {
            assertEquals("0", store.home.profile(user.uid).filterSex);
        }
        assertTrue(Host.runUntil(() -> Host.texts(nearby.getView()).contains("Yuki")));
    }

    @Test
    public void actionButtonsFollowTheServersConfig() {
        // Runs the same checks signed in as sex 1 and then as sex 2, with a new activity each
        // time.
        for (int sex = 1; sex <= 2; sex++) {
            MainHost.signIn(sex, "Buttons");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waiting until the live button title reads "Go live" marks that the server config is
            // applied before the button layout is checked.
            assertTrue(Host.runUntil(() -> "Go live".equals(((android.widget.TextView) main.findViewById(R.id.tv_live_btn_title)).getText().toString())));
            View match = main.findViewById(R.id.rl_main_bottom_match_button);
            View live = main.findViewById(R.id.live_btn);
            View party = main.findViewById(R.id.party_btn);
            ViewGroup top = main.findViewById(R.id.top_button_container);
            ViewGroup bottom = main.findViewById(R.id.bottom_button_container);
            if (sex == 1) {
                // three buttons: the first on top, the others below
                assertEquals(top, party.getParent());
                assertEquals(bottom, match.getParent());
                assertEquals(bottom, live.getParent());
            } else {
                // no random match for women: both buttons below, the top row hidden
                assertEquals(null, match);
                assertEquals(View.GONE, top.getVisibility());
                assertEquals(bottom, party.getParent());
                assertEquals(bottom, live.getParent());
            }
        }
    }

    @Test
    public void aShortLastPageStopsLoadingMore() {
        Store store = Backend.get().store;
        // Eight extra men make the list longer than one page, so scrolling to the end loads a
        // second, short page ending with "Extra 8".
        men(store, "Extra", 8);
        MainHost.signIn(2, "Rin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = page(main, "all").getView().findViewById(R.id.recycler_view);
        assertTrue(Host.runUntil(() -> Host.texts(rows).contains("Omar")));
        rows.scrollBy(0, 100000);
        assertTrue(Host.runUntil(() -> names(rows).contains("Extra 8")));
        // page 2 was short, so it was the last: more users joining later are not asked for on scrolling again
        men(store, "Late", 10);
        rows.scrollBy(0, -500);
        rows.scrollBy(0, 100000);
        // A fixed wait gives any load triggered by the scroll time to finish before checking that
        // nothing was added.
        Host.settle(1500);
        assertTrue(names(rows).toString(), names(rows).stream().noneMatch(n -> n.startsWith("Late")));
    }

    private static void men(Store store, String name, int count) {
        synchronized (store) {
            for (int i = 1; i <= count; i++) {
                Store.User man = store.newUser();
                man.nickname = name + " " + i;
                man.sex = 1;
                man.age = 30;
            }
        }
    }

    private static List<String> names(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        // String.valueOf turns a null nickname into the text "null" instead of putting null in the
        // list.
        for (Object user : ((ReFindChildAdapter) rows.getAdapter()).getData()) names.add(String.valueOf(((RecommendUser) user).getNickname()));
        return names;
    }

    private static FindChildFragment page(MainActivity main, String sid) {
        // Picks the FindChildFragment whose "sid" argument matches, e.g. "all" for trending or
        // "nearby".
        return MainHost.fragment(main, FindChildFragment.class, f -> sid.equals(f.getArguments().getString("sid")));
    }
}
