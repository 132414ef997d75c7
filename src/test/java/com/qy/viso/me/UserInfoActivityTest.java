/*
 * Tests another user's profile as reached from search. Searching the user's numid gives exactly
 * one result, and its menu opens UserInfoActivity. The test then switches to the moments page and
 * follows the user, checking that the follow reached the Store. It gives the user three gifts,
 * then checks the chat button's target and the gift gallery's counts and tabs.
 */
package com.qy.viso.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.netease.nim.uikit.business.session.activity.P2PDialogMessageActivity;
import com.qy.viso.me.activity.GiftGalleryActivity;

import java.util.List;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.me.activity.UserInfoActivity;
import com.qy.viso.me.fragment.UserDynamicFragment;

import backend.Backend;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Another user's profile, opened from a search result, its tabs and follow. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    @Test
    public void profileFromSearchShowsTheUserAndItsMomentsTab() {
        Store.User shown = MainHost.signIn(2, "Paloma");
        Store.User viewer = MainHost.signIn(1, "Visitor");
        // Without a jump key the main screen opens where the home search button is.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_top_search).performClick();
        Activity search = Host.follow(main);
        EditText input = search.findViewById(R.id.input);
        ListView results = search.findViewById(R.id.search_list);
        // The search uses the user's numid, not the uid.
        input.setText(String.valueOf(shown.numid));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.runUntil(() -> results.getChildCount() == 1));
        results.getChildAt(0).findViewById(R.id.menu).performClick();
        Activity profile = Host.follow(search);
        assertEquals(UserInfoActivity.class, profile.getClass());
        assertTrue(Host.runUntil(() -> Host.visibleTexts(profile).contains("Paloma")));

        ViewPager tabs = profile.findViewById(R.id.activity_userinfo_bottom_viewpager);
        tabs.setCurrentItem(1);
        Host.settle(300);
        // The predicate accepts any instance, so the first UserDynamicFragment found is returned.
        UserDynamicFragment moments = MainHost.fragment((FragmentActivity) profile, UserDynamicFragment.class, f -> true);
        assertNotNull(moments);
        // The fragment must be both resumed and visible, not only attached to the pager.
        assertTrue(moments.isResumed() && moments.getView().isShown());

        View follow = profile.findViewById(R.id.activity_userinfo_follow_btn);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // The follow button becomes INVISIBLE, keeping its space, rather than GONE.
        assertTrue(Host.runUntil(() -> follow.getVisibility() == View.INVISIBLE));
        Store store = Backend.get().store;
        synchronized (store) {
            assertTrue(viewer.following.contains(shown.uid));
            // Records three of one gift for the shown user. The gallery later shows this as x3 and
            // in its 1/6 summary.
            store.me.receive(shown.uid, "2", 3);
        }

        // the chat button goes through SessionHelper's entry to the chat with this user
        profile.findViewById(R.id.activity_userinfo_im_btn).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(P2PDialogMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed by the user's uid as a string.
        assertEquals(String.valueOf(shown.uid), chat.getStringExtra("account"));

        // the gift gallery: the user's gifts by category, the received ones counted
        profile.findViewById(R.id.activity_userinfo_gift_gallery_entry).performClick();
        Activity gallery = Host.follow(profile);
        assertEquals(GiftGalleryActivity.class, gallery.getClass());
        RecyclerView gifts = gallery.findViewById(R.id.gift_gallery_recycler);
        // The first tab holds three gift rows.
        assertTrue(Host.runUntil(() -> gifts.getChildCount() == 3));
        assertEquals("1/6", ((TextView) gallery.findViewById(R.id.gift_gallery_summary)).getText().toString());
        assertTrue(Host.texts(gifts).containsAll(List.of("Rose", "Heart", "x3", "Kiss")));
        TabLayout tabs2 = gallery.findViewById(R.id.gift_gallery_tabs);
        // Selecting the second tab replaces the rows with that category's gifts.
        tabs2.getTabAt(1).select();
        assertTrue(Host.runUntil(() -> Host.texts(gifts).contains("Castle")));
    }
}
