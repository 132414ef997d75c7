/*
 * A Robolectric test of how a like on a user's moment reaches them. Ivy likes Hal's moment from
 * the moments tab. The test then signs Hal in and opens his Messages tab, where the like arrives
 * as a conversation with the likes account. Opening that conversation shows the likes list with
 * Ivy's like above the "no new likes" divider and clears the unread count. A second opening places
 * the same like below the divider. Finally the like's image opens the moment's detail. unread
 * reads the IM service's recent contacts to check the conversation's unread count before and
 * after.
 */
package com.qy.viso.dynamic;

import static com.qy.viso.dynamic.MomentSteps.momentsTab;
import static com.qy.viso.dynamic.MomentSteps.row;
import static com.qy.viso.dynamic.MomentSteps.store;
import static com.qy.viso.dynamic.MomentSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.dynamic.activity.DynamicDetailActivity;
import com.qy.viso.dynamic.activity.DynamicMsgActivity;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.FeedState;
import backend.Store;

/** Another account's like on the user's moment shows in the likes list, new first, then earlier. */
@RunWith(RobolectricTestRunner.class)
public class MomentLikesTest {
    @Test
    public void anotherAccountsLikeIsNewOnceThenEarlier() {
        // Hal authors the moment first, and Ivy, signed in next, is the one who likes it.
        Store.User hal = MainHost.signIn(2, "Hal");
        FeedState.Moment garden;
        synchronized (store()) {
            garden = store().feed.add(hal.uid, "", "My garden in May", new ArrayList<>(), "", 2, 0);
        }
        MainHost.signInIm(1, "Ivy");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tap waits past the repeated-tap guard before the like button is clicked.
        tap(row(momentsTab(main), "My garden in May").findViewById(R.id.dynamic_list_item_love));
        assertTrue(Host.runUntil(() -> garden.likes.size() == 1));

        // the like reaches the author's inbox from the likes account, which opens the likes list
        MainHost.signInIm(hal);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.selectTab(MainActivity.TAB_MSG);
        ListView inbox = home.findViewById(R.id.lvMessages);
        assertTrue(Host.runUntil(() -> Host.texts(inbox).containsAll(List.of("Likes", "Ivy liked your moment"))));
        // One unseen like gives the likes account's conversation an unread count of 1.
        assertEquals(1, unread("10011"));
        // The conversation is the first item after the list's headers, so the header count is both
        // its child index and its position.
        int at = inbox.getHeaderViewsCount();
        inbox.performItemClick(inbox.getChildAt(at), at, 0);
        Activity likes = Host.follow(home);
        assertEquals(DynamicMsgActivity.class, likes.getClass());
        RecyclerView list = likes.findViewById(R.id.list_view);
        View like = row(list, "Ivy");
        assertTrue(Host.texts(like).contains(likes.getString(R.string.liked_your_moment)));
        List<String> texts = Host.texts(list);
        // Ivy listed before the divider means the like counts as new on this first opening.
        assertTrue(texts.indexOf("Ivy") < texts.indexOf(likes.getString(R.string.moment_no_new_likes)));
        // Opening the likes list clears the conversation's unread count.
        assertEquals(0, unread("10011"));

        // seen once, the like is an earlier one next time
        Activity again = Robolectric.buildActivity(DynamicMsgActivity.class).setup().get();
        RecyclerView earlier = again.findViewById(R.id.list_view);
        row(earlier, "Ivy");
        List<String> later = Host.texts(earlier);
        assertTrue(later.indexOf(again.getString(R.string.moment_no_new_likes)) < later.indexOf("Ivy"));

        // The like row's image leads to the liked moment's detail.
        row(earlier, "Ivy").findViewById(R.id.dynamic_msg_list_item_img).performClick();
        Activity detail = Host.follow(again);
        assertEquals(DynamicDetailActivity.class, detail.getClass());
        assertTrue(row(detail.findViewById(R.id.list_view), "My garden in May") != null);
    }

    /** The unread count of the signed-in account's conversation with the contact. */
    private static int unread(String contact) {
        // A one-element array holds the count because the callback is an anonymous class, which
        // cannot assign a local variable. The count stays 0 when no recent contact has the id.
        int[] unread = new int[1];
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                for (RecentContact recent : recents) {
                    if (recent.getContactId().equals(contact)) unread[0] = recent.getUnreadCount();
                }
            }
        });
        return unread[0];
    }
}
