/*
 * Robolectric tests of the rankings screen against the backend store. Users are seeded with coin
 * amounts chosen around the current maximum, and the wealth and popularity pages and their
 * sub-tabs are checked for who appears on top. Another test checks that only a VIP member can hide
 * from the rankings. Pages load asynchronously, so fragments and texts are found by polling with
 * Host.runUntil and MainHost.fragment. Every read and write of the shared store in this class
 * happens while holding the store's lock.
 */
package com.qy.viso.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.fragment.RankChildFragment;
import com.qy.viso.vip.VipActivity;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rankings open from the home page and show the stand-in's users; VIP members may hide. */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {
    /**
     * The store is the backend's shared object. It is read and changed under synchronized (store)
     * so changes do not interleave with the backend's use of it.
     */
    private final Store store = Backend.get().store;

    @Test
    public void rankingsShow() {
        // Setting one coin above the current maximum puts this user first in the wealth ranking.
        Store.User rich = user("Rex", richest() + 1);
        Store.User me = MainHost.signIn(1, "Max");
        synchronized (store) {
            // The signed-in user's own row shows 5 coins, well below the top user.
            me.coin = 5;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_top_pai).performClick();
        // Host.follow opens the activity the home page just started.
        Activity rank = Host.follow(main);
        assertEquals(RankActivity.class, rank.getClass());
        RankChildFragment wealth = wealth(rank);
        // name1 is the top entry, found from the root view because the top rows are looked up from
        // there rather than from the fragment's own view.
        assertTrue(Host.runUntil(() -> text(wealth.getView().getRootView(), R.id.name1).equals("Rex")));
        assertEquals(String.valueOf(rich.coin), text(wealth.getView().getRootView(), R.id.tvValue1));
        assertEquals("5", wealth.getValueView().getText().toString());
        assertEquals("Max", wealth.getNameView().getText().toString());
        List<ClipPagerTitleView> titles = titles(rank.findViewById(R.id.magic_indicator1), new ArrayList<>());
        assertEquals("Wealth", titles.get(0).getText());
        assertEquals("Popularity", titles.get(1).getText());

        // The Popularity title opens the page with type "2" and subType "1". It is expected to
        // list a user who is already in the store.
        titles.get(1).performClick();
        RankChildFragment[] fans = new RankChildFragment[1];
        assertTrue(Host.runUntil(() -> (fans[0] = MainHost.fragment((RankActivity) rank, RankChildFragment.class,
                f -> f.getType().equals("2") && f.getSubType().equals("1") && f.getView() != null)) != null
                && Host.texts(fans[0].getView()).contains("Amara")));
    }

    @Test
    public void onlyVipMembersHideTheirName() {
        MainHost.signIn(1, "Basic");
        Activity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        RankChildFragment wealth = wealth(rank);
        // A non-empty hide text is used as the sign that the page has loaded.
        assertTrue(Host.runUntil(() -> wealth.getHideText().getText().length() > 0));
        wealth.getView().findViewById(R.id.iv_hide).performClick();
        // peek waits without consuming the intent; get then takes it.
        assertTrue(Host.runUntil(() -> shadowOf(rank).peekNextStartedActivity() != null));
        Intent vip = shadowOf(rank).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());

        Store.User member = MainHost.signIn(1, "Member");
        synchronized (store) {
            // The member becomes the richest user and a VIP in the home profile, so they top the
            // ranking and may hide.
            member.coin = richest() + 1;
            store.home.profile(member.uid).vip = true;
        }
        Activity again = Robolectric.buildActivity(RankActivity.class).setup().get();
        RankChildFragment list = wealth(again);
        assertTrue(Host.runUntil(() -> text(list.getView().getRootView(), R.id.name1).equals("Member")));
        list.getView().findViewById(R.id.iv_hide).performClick();
        // The hideRank flag is read under the lock, because the backend sets it outside the test's
        // thread.
        assertTrue(Host.runUntil(() -> {
            synchronized (store) {
                return store.home.profile(member.uid).hideRank;
            }
        }));
        Activity hidden = Robolectric.buildActivity(RankActivity.class).setup().get();
        RankChildFragment after = wealth(hidden);
        // A hidden member still ranks first, but under the placeholder name "Mystery person".
        assertTrue(Host.runUntil(() -> text(after.getView().getRootView(), R.id.name1).equals("Mystery person")));
    }

    @Test
    public void aRankingOfTwoShowsBothOnTop() {
        Store.User me = MainHost.signIn(1, "Fan");
        Store.User nia = user("Nia", 0);
        synchronized (store) {
            // with the stand-in's one greeting (Lucia's to Ken) two users rank by greetings received
            store.home.greet(me.uid, nia.uid, "Hi");
            // Two greetings to the new user beat the single greeting already in the store, so that
            // user ranks first and the other greeted user second.
            store.home.greet(me.uid, nia.uid, "Hello again");
        }
        Activity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        wealth(rank);
        titles(rank.findViewById(R.id.magic_indicator1), new ArrayList<>()).get(1).performClick();
        // The sub-tabs in magic_indicator3 appear only after switching to Popularity; the test
        // waits until both exist.
        assertTrue(Host.runUntil(() -> titles(rank.findViewById(R.id.magic_indicator3), new ArrayList<>()).size() == 2));
        titles(rank.findViewById(R.id.magic_indicator3), new ArrayList<>()).get(1).performClick();
        RankChildFragment[] greetings = new RankChildFragment[1];
        assertTrue(Host.runUntil(() -> (greetings[0] = MainHost.fragment((RankActivity) rank, RankChildFragment.class,
                f -> f.getSubType().equals("2") && f.getView() != null)) != null
                && text(greetings[0].getView(), R.id.name1).equals("Nia")));
        assertEquals("Ken", text(greetings[0].getView(), R.id.name2));
    }

    /** The most coins anyone has: the next user with more tops the wealth ranking. */
    private int richest() {
        // Over an empty store the result is 0, so a user with 1 coin would still come first.
        synchronized (store) {
            return store.users.values().stream().mapToInt(u -> u.coin).max().orElse(0);
        }
    }

    /**
     * The user is created under the store lock; sex is set to 1.
     */
    private Store.User user(String name, int coins) {
        synchronized (store) {
            Store.User user = store.newUser();
            user.nickname = name;
            user.sex = 1;
            user.coin = coins;
            return user;
        }
    }

    /**
     * The wealth page is the RankChildFragment of type "1" whose view has been created, searched
     * through nested fragments.
     */
    private static RankChildFragment wealth(Activity rank) {
        RankChildFragment[] page = new RankChildFragment[1];
        Host.runUntil(() -> (page[0] = MainHost.fragment((RankActivity) rank, RankChildFragment.class,
                f -> f.getType().equals("1") && f.getView() != null)) != null);
        return page[0];
    }

    /**
     * Title views are collected depth first, in layout order, into out, so index 0 is the first
     * title shown.
     */
    private static List<ClipPagerTitleView> titles(View view, List<ClipPagerTitleView> out) {
        if (view instanceof ClipPagerTitleView) out.add((ClipPagerTitleView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) titles(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static String text(View root, int id) {
        // A missing view gives an empty string rather than null, so polling predicates can compare
        // the text while rows are still loading.
        TextView view = root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
