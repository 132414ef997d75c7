/*
 * Robolectric tests of the moment detail screen against the in-process backend Store, covering
 * comments, the gift panel and deletion. Each test seeds moments under the Store's lock and signs
 * in the accounts it needs through MainHost. It then builds MainActivity and clicks its way into
 * DynamicDetailActivity. Screens a click starts are picked up with Host.follow. A finished
 * screen's result is handed back with returnTo, and lists are read only after Host.runUntil or row
 * has polled them into view. Assertions check both what the lists show and what the Store holds
 * after the app's requests.
 */
package com.qy.viso.dynamic;

import static com.qy.viso.dynamic.MomentSteps.dialog;
import static com.qy.viso.dynamic.MomentSteps.momentsTab;
import static com.qy.viso.dynamic.MomentSteps.returnTo;
import static com.qy.viso.dynamic.MomentSteps.row;
import static com.qy.viso.dynamic.MomentSteps.store;
import static com.qy.viso.dynamic.MomentSteps.tap;
import static com.qy.viso.dynamic.MomentSteps.textIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.activity.P2PDialogMessageActivity;
import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.netease.nimlib.NimServer;
import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.dynamic.activity.DynamicCommentActivity;
import com.qy.viso.dynamic.activity.DynamicDetailActivity;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import backend.FeedState;
import backend.Store;

/** A moment's detail with its comments; comment on it, open the gift panel, delete one's own. */
@RunWith(RobolectricTestRunner.class)
public class MomentDetailTest {
    @Test
    public void aCommentIsSentToTheAuthorAndShownAndTheGiftButtonOpensThePanel() {
        // One Store reference serves both as the lock for seeding and for reading the moment
        // afterwards.
        Store store = store();
        Store.User bob = MainHost.signIn(1, "Bob");
        Store.User eve = MainHost.signIn(2, "Eve");
        FeedState.Moment sunset;
        synchronized (store) {
            // Eve is the author. The moment object is kept so its comments list can be checked
            // directly once the app has posted to it.
            sunset = store.feed.add(eve.uid, "", "Sunset from the roof", new ArrayList<>(), "", 2, 0);
            // Bob's existing comment makes the new comment the second entry (index 1) and brings
            // the shown count to 2.
            sunset.comments.add(new FeedState.Comment(bob.uid, "comment", "Beautiful!"));
        }
        // The commenter is signed in last and is the account the app acts as: the posted comment's
        // uid is later asserted to be Fay's, and the IM history is read between Eve and Fay.
        Store.User fay = MainHost.signInIm(2, "Fay");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the row body in the moments tab opens the detail. Clicking its message area
        // instead opens the comment screen.
        row(momentsTab(main), "Sunset from the roof").performClick();
        Activity detail = Host.follow(main);
        assertEquals(DynamicDetailActivity.class, detail.getClass());
        RecyclerView list = detail.findViewById(R.id.list_view);
        assertNotNull(row(list, "Beautiful!"));
        assertTrue(Host.texts(row(list, "Beautiful!")).contains("Bob"));
        // The detail list holds a comments header as well as the comment rows.
        assertTrue(Host.texts(list).contains(detail.getString(R.string.moment_comments_title)));

        // The message area of the moment's own row in the detail opens DynamicCommentActivity.
        row(list, "Sunset from the roof").findViewById(R.id.dynamic_list_item_msg_parent).performClick();
        Activity comment = Host.follow(detail);
        assertEquals(DynamicCommentActivity.class, comment.getClass());
        ((EditText) comment.findViewById(R.id.editTextMessage)).setText("Lovely colours");
        // tap waits out the 0.8 s guard against repeated taps, so the send is not swallowed.
        tap(comment.findViewById(R.id.buttonSendMessage));
        // The comment screen finishes after sending. Its result must reach the detail for the
        // detail list to show the new comment.
        returnTo(detail, comment);
        assertNotNull(row(list, "Lovely colours"));
        // The count is Bob's earlier comment plus Fay's: 1 + 1 = 2.
        assertEquals("2", textIn(list, "Sunset from the roof", R.id.dynamic_list_item_msg_num));
        assertEquals("Lovely colours", sunset.comments.get(1).content);
        assertEquals(fay.uid, sunset.comments.get(1).uid);
        // the author has it as a message from the commenter
        assertEquals("Lovely colours", NimServer.history(String.valueOf(eve.uid), String.valueOf(fay.uid)).get(0).getPushContent());

        // another's comment opens a chat with its author
        row(list, "Beautiful!").performClick();
        // Clicking a comment by someone else starts an activity rather than a dialog, so the
        // started intent is taken from the detail's shadow.
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(P2PDialogMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(bob.uid), chat.getStringExtra("account"));

        // The gift button on the moment's row opens GiftDialog. It is polled for because the
        // dialog may show only after the app's work settles.
        row(list, "Sunset from the roof").findViewById(R.id.dynamic_list_item_gift_parent).performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof GiftDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void aMomentDeletedBeforeItsDetailLoadsCanStillBeCommentedOn() {
        // Eve authors the moment and Hal, signed in next, is the viewer.
        Store.User eve = MainHost.signIn(2, "Eve");
        FeedState.Moment moment;
        synchronized (store()) {
            moment = store().feed.add(eve.uid, "", "Gone by morning", new ArrayList<>(), "", 2, 0);
        }
        MainHost.signIn(1, "Hal");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The row is captured while the moment still exists, so the click below acts on the feed's
        // stale row.
        View shown = row(momentsTab(main), "Gone by morning");
        // the author deletes it while it still shows in the feed; the detail finds no moment
        synchronized (store()) {
            // Removing the moment by id from the Store's map makes the detail's own load find
            // nothing.
            store().feed.moments.remove(moment.id);
        }
        shown.performClick();
        Activity detail = Host.follow(main);
        // Waiting for the backend's deletion message in the HttpRestClient log ensures the failed
        // load has finished before the detail list is used.
        assertTrue(Host.runUntil(() -> ShadowLog.getLogsForTag("HttpRestClient").stream()
                .anyMatch(log -> log.msg.contains("This moment has been deleted"))));
        RecyclerView list = detail.findViewById(R.id.list_view);
        // The detail still shows the moment's row despite the failed load, and its comment button
        // still opens the comment screen.
        row(list, "Gone by morning").findViewById(R.id.dynamic_list_item_msg_parent).performClick();
        assertEquals(DynamicCommentActivity.class, Host.follow(detail).getClass());
    }

    @Test
    public void anOwnMomentIsDeletedFromItsDetail() {
        // Gus both authors and views the moment, so its options dialog offers delete.
        Store.User gus = MainHost.signIn(1, "Gus");
        FeedState.Moment moment;
        synchronized (store()) {
            moment = store().feed.add(gus.uid, "", "Delete me later", new ArrayList<>(), "", 2, 0);
        }
        // momentsList adds a fan for Gus so the Messages tab's "Moments" entry appears, and opens
        // the list from there.
        Activity moments = MomentSteps.momentsList(gus);
        RecyclerView list = moments.findViewById(R.id.list_view);
        row(list, "Delete me later").performClick();
        Activity detail = Host.follow(moments);
        RecyclerView detailList = detail.findViewById(R.id.list_view);
        // The options button opens a dialog, and its delete entry opens a second, confirming
        // dialog. Each dialog() call returns whichever dialog is on top.
        row(detailList, "Delete me later").findViewById(R.id.dynamic_list_item_options).performClick();
        dialog().findViewById(R.id.dialog_dynamic_item_options_delete).performClick();
        Dialog confirm = dialog();
        confirm.findViewById(R.id.dialog_positive_button).performClick();
        // The detail finishes after deleting, and passing its result back lets the moments list
        // drop the row.
        returnTo(moments, detail);
        assertTrue(Host.runUntil(() -> MomentSteps.find(list, "Delete me later") == null));
        // The app's delete request has removed the moment from the Store, not just from the
        // screen.
        assertNull(store().feed.moments.get(moment.id));
    }
}
