/*
 * Robolectric tests of the moments tab as another account sees it. Moments are seeded into the
 * Store under its lock, and the viewer is signed in with a coin balance. The tests then act on
 * rows found by their text: like and unlike, translate, follow, pay to see photos, report and
 * hide. Each action is checked on screen and in the Store: likes, following, payers, coins and
 * gold, reports and the hidden list. The second test checks that private and close-friends moments
 * stay out of the list until the accounts follow each other. It also checks that a paid view the
 * coins can't cover opens the recharge screen, and that a moment whose author is live opens the
 * live room.
 */
package com.qy.viso.dynamic;

import static com.qy.viso.dynamic.MomentSteps.clickIn;
import static com.qy.viso.dynamic.MomentSteps.contents;
import static com.qy.viso.dynamic.MomentSteps.dialog;
import static com.qy.viso.dynamic.MomentSteps.find;
import static com.qy.viso.dynamic.MomentSteps.momentsTab;
import static com.qy.viso.dynamic.MomentSteps.row;
import static com.qy.viso.dynamic.MomentSteps.shows;
import static com.qy.viso.dynamic.MomentSteps.store;
import static com.qy.viso.dynamic.MomentSteps.tap;
import static com.qy.viso.dynamic.MomentSteps.textIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.NimServer;
import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.live.activity.LiveRoomActivity;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.pay.activity.PayDialogActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.FeedState;
import backend.LiveState;
import backend.Store;

/** The moments tab lists others' moments; like and unlike, follow, pay to view, report, hide. */
@RunWith(RobolectricTestRunner.class)
public class MomentsFeedTest {
    @Test
    public void momentsTabLikesFollowsPaysToViewReportsAndHides() {
        Store store = store();
        Store.User bea = MainHost.signIn(2, "Bea");
        FeedState.Moment beach;
        FeedState.Moment paid;
        synchronized (store) {
            store.feed.add(bea.uid, "", "Hola amigos", new ArrayList<>(), "", 2, 0);
            beach = store.feed.add(bea.uid, "", "Sunny day at the beach", new ArrayList<>(), "", 2, 0);
            // A moment with a price of 50 and one photo served from the backend's base URL. The
            // pay dialog below names that price.
            paid = store.feed.add(bea.uid, "pic", "Only for my fans", List.of(Backend.get().baseUrl() + "/imgs/bea.jpg"), "", 2, 50);
        }
        Store.User vic = MainHost.signInIm(1, "Vic");
        // 80 coins cover the 50-coin view, leaving 30.
        vic.coin = 80;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = momentsTab(main);
        row(list, "Sunny day at the beach");

        // a like counts, an unlike uncounts
        tap(row(list, "Sunny day at the beach").findViewById(R.id.dynamic_list_item_love));
        // The count view shows "1" after a like and is empty at zero likes, as the unlike step
        // checks.
        assertTrue(Host.runUntil(() -> beach.likes.size() == 1 && "1".equals(textIn(list, "Sunny day at the beach", R.id.dynamic_list_item_love_num))));
        // A like also sends the author an IM message whose push text is the "liked your moment"
        // string.
        assertEquals(main.getString(R.string.liked_your_moment),
                NimServer.history(String.valueOf(bea.uid), String.valueOf(vic.uid)).get(0).getPushContent());
        tap(row(list, "Sunny day at the beach").findViewById(R.id.dynamic_list_item_love));
        assertTrue(Host.runUntil(() -> beach.likes.isEmpty() && "".equals(textIn(list, "Sunny day at the beach", R.id.dynamic_list_item_love_num))));

        // translate
        clickIn(list, "Hola amigos", R.id.dynamic_list_item_translate);
        // Translating swaps the row's text, and the translate button then offers the original
        // instead.
        assertTrue(Host.runUntil(() -> find(list, "hello friends") != null));
        assertEquals(main.getString(R.string.view_original), textIn(list, "hello friends", R.id.dynamic_list_item_translate));

        // follow: the author's rows lose the button
        clickIn(list, "Sunny day at the beach", R.id.dynamic_list_item_follow);
        assertTrue(Host.runUntil(() -> vic.following.contains(bea.uid)));
        // Scrolling to another of Bea's rows checks that following hides the button on all her
        // rows, not only the clicked one.
        row(list, "Only for my fans");
        assertTrue(Host.runUntil(() -> find(list, "Only for my fans").findViewById(R.id.dynamic_list_item_follow).getVisibility() != View.VISIBLE));

        // pay to view the photos: the coins go to the author, the photo then opens
        clickIn(list, "Only for my fans", R.id.dynamic_list_item_image_single_img);
        DialogFragment[] pay = new DialogFragment[1];
        // The pay dialog is a DialogFragment added under the empty tag, so it is polled for by
        // that tag.
        Host.runUntil(() -> (pay[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("")) != null);
        assertTrue(Host.texts(pay[0].getView()).contains("Pay 50 coins to see Bea's photos"));
        // Clicking dialog_dismis carries out the payment, as the payer list then holds Vic.
        pay[0].getView().findViewById(R.id.dialog_dismis).performClick();
        assertTrue(Host.runUntil(() -> paid.payers.contains(vic.uid)));
        // 80 - 50 = 30 coins for the viewer, and the author's gold rises by the 50 paid.
        assertEquals(30, vic.coin);
        assertEquals(50, bea.gold);
        Host.settle(300);
        clickIn(list, "Only for my fans", R.id.dynamic_list_item_image_single_img);
        // Once paid, the same image click opens the photo with an ACTION_VIEW intent instead of
        // the pay dialog.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        // report with a reason
        clickIn(list, "Only for my fans", R.id.dynamic_list_item_options);
        dialog().findViewById(R.id.dialog_dynamic_item_options_report).performClick();
        Dialog report = dialog();
        RecyclerView reasons = report.findViewById(R.id.dialog_sweet_circle_report_recyclerview);
        // The reasons list must hold at least two rows before the second is clicked; that row maps
        // to "Harassment or abuse".
        assertTrue(Host.runUntil(() -> reasons.getChildCount() > 1));
        reasons.getChildAt(1).performClick();
        report.findViewById(R.id.dialog_sweet_circle_report_ok_btn).performClick();
        assertTrue(shows("Thanks, we will look into it"));
        assertEquals("Harassment or abuse", store.feed.reports.get(store.feed.reports.size() - 1).reason);

        // hide the author: their moments leave the list
        clickIn(list, "Only for my fans", R.id.dynamic_list_item_options);
        // The "noun" option hides the author after a confirming dialog, which removes every moment
        // of hers from the list.
        dialog().findViewById(R.id.dialog_dynamic_item_options_noun).performClick();
        dialog().findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(Host.runUntil(() -> find(list, "Only for my fans") == null && find(list, "Sunny day at the beach") == null));
        assertTrue(store.feed.hidden(vic.uid).contains(bea.uid));
    }

    @Test
    public void privateAndCloseFriendsMomentsStayHiddenAndTooFewCoinsGoToRecharge() {
        Store store = store();
        Store.User kim = MainHost.signIn(2, "Kim");
        Store.User lou = MainHost.signIn(1, "Lou");
        FeedState.Moment paid;
        synchronized (store) {
            // Going by this test's name and checks, this moment (1) stays hidden from others, and
            // the close-friends one (0) shows only once the accounts follow each other.
            store.feed.add(kim.uid, "", "Note to self", new ArrayList<>(), "", 1, 0);
            store.feed.add(kim.uid, "", "For close friends", new ArrayList<>(), "", 0, 0);
            // The 500-coin price is more than Lou's coins, which start at 0.
            paid = store.feed.add(kim.uid, "pic", "Pay to see me", List.of(Backend.get().baseUrl() + "/imgs/kim.jpg"), "", 2, 500);
            // Kim follows Lou, but they are not close friends until Lou follows back.
            kim.following.add(lou.uid);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = momentsTab(main);
        row(list, "Pay to see me");
        // contents reads the adapter's data, so the check covers rows not yet scrolled into view.
        assertFalse(contents(list).contains("Note to self"));
        assertFalse(contents(list).contains("For close friends"));

        clickIn(list, "Pay to see me", R.id.dynamic_list_item_image_single_img);
        DialogFragment[] pay = new DialogFragment[1];
        Host.runUntil(() -> (pay[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("")) != null);
        pay[0].getView().findViewById(R.id.dialog_dismis).performClick();
        Intent[] recharge = new Intent[1];
        // With too few coins the pay confirmation starts PayDialogActivity, and nothing is charged
        // or recorded.
        assertTrue(Host.runUntil(() -> (recharge[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(PayDialogActivity.class.getName(), recharge[0].getComponent().getClassName());
        assertEquals(0, lou.coin);
        assertTrue(paid.payers.isEmpty());

        // following each other, they are close friends; while the author is live, her moment opens her room
        LiveState.Room room;
        synchronized (store) {
            // The mutual follow makes the close-friends moment visible to Lou, and the open room
            // puts Kim live.
            lou.following.add(kim.uid);
            room = store.live.open(2, kim, "Kim live");
        }
        // A new MainActivity loads the feed again, now with the changed follows and room.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView again = momentsTab(home);
        // While its author is live, a moment's row opens her live room, passing the room id as the
        // "room-id" extra.
        row(again, "For close friends").performClick();
        assertFalse(contents(again).contains("Note to self"));
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(String.valueOf(room.id), live.getStringExtra("room-id"));
    }
}
