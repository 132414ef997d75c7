/*
 * Robolectric tests of the message tab of the main screen, run against an in-process backend. A
 * shared Store from Backend.get() holds the users, follows and config, and NimServer delivers
 * instant messages as if another account had sent them. Each test signs an account in, follows the
 * welcome screen through to MainActivity and selects the message tab. It then uses Host.runUntil
 * to wait for the inbox's row texts, because the list fills in after a message arrives. The second
 * test turns the is_meet_show config on under the store's lock, and meetingOff turns it off again
 * after every test.
 */
package com.qy.viso.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.netease.nim.uikit.business.session.activity.P2PDialogMessageActivity;
import com.netease.nimlib.NimServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.msg.activity.IMStrangerActivity;
import com.qy.viso.welcome.WelcomeActivity;

import java.util.List;

import backend.Backend;
import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The inbox follows what arrives, reading clears the unread count, a conversation is deleted. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    /**
     * The app under test reads this same store, so every write made here happens inside
     * synchronized (store) and cannot interleave with other access under that lock.
     */
    private final Store store = Backend.get().store;

    @Test
    public void aMessageFromAnotherAccountShowsUnreadUntilReadAndIsDeleted() {
        // Mia is made with ChatTest.user and Leo is the account signed in with MainHost.signInIm;
        // the message later goes from Mia's uid to Leo's uid, so it is incoming for the device's
        // user.
        Store.User mia = ChatTest.user(2, "Mia");
        Store.User leo = MainHost.signInIm(1, "Leo");
        // Host.follow returns the activity the welcome screen started, and the cast requires that
        // to be the main screen once an account is signed in.
        MainActivity main = (MainActivity) Host.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        main.selectTab(MainActivity.TAB_MSG);
        ListView inbox = main.findViewById(R.id.lvMessages);

        // The text is sent while the inbox is already on screen, so the row has to appear through
        // a live update rather than the first load.
        NimServer.sendText(String.valueOf(mia.uid), String.valueOf(leo.uid), "Hi Leo");
        // The row is expected to show the sender's name, the last text and an unread count of 1;
        // containsAll ignores order and any other texts in the list.
        assertTrue(Host.runUntil(() -> Host.texts(inbox).containsAll(List.of("Mia", "Hi Leo", "1"))));
        // The tab bar's child at TAB_MSG is the message tab itself, and its texts include the
        // unread badge.
        View badge = ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(MainActivity.TAB_MSG);
        assertTrue(Host.runUntil(() -> Host.texts(badge).contains("1")));

        // Header views take the first adapter positions, so the first conversation is at
        // getHeaderViewsCount(); the same index is passed to getChildAt, which matches while the
        // list is scrolled to the top.
        int row = inbox.getHeaderViewsCount();
        inbox.performItemClick(inbox.getChildAt(row), row, 0);
        // Tapping the row opens the P2P chat; showing the message there is what the next checks
        // treat as reading it.
        Activity chat = Host.follow(main);
        assertEquals(P2PDialogMessageActivity.class, chat.getClass());
        assertTrue(Host.runUntil(() -> Host.texts(chat.findViewById(R.id.messageListView)).contains("Hi Leo")));
        // Once the chat shows the message, the SDK's total unread count across all sessions is 0.
        assertEquals(0, NIMClient.getService(MsgService.class).getTotalUnreadCount());
        // The inbox row and the tab badge refresh after the session is marked read, so both losing
        // the 1 is waited for together.
        assertTrue(Host.runUntil(() -> !Host.texts(inbox).contains("1") && !Host.texts(badge).contains("1")));

        // The long-click listener is called directly with the same row and position, which opens
        // that row's popup menu.
        inbox.getOnItemLongClickListener().onItemLongClick(inbox, inbox.getChildAt(row), row, 0);
        // Robolectric records the application's latest popup window, and the clear item inside it
        // deletes the conversation.
        PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.popu_long_click_item_clear).performClick();
        // With its only conversation gone the list shows its empty background, and the P2P history
        // with Mia's uid is also removed from the SDK, not just hidden from the list.
        assertTrue(Host.runUntil(() -> !Host.texts(inbox).contains("Mia")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyBg).getVisibility());
        assertTrue(NIMClient.getService(MsgService.class).queryMessageListBySessionBlock(String.valueOf(mia.uid),
                com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P).isEmpty());
    }

    @Test
    public void withMeetingOnStrangersWaitInTheirOwnListWhereTheyAreMarkedRead() {
        // Ivy and Ben follow each other and Kim has no follow in either direction; with
        // is_meet_show on, Kim's message is expected under the strangers row labelled with
        // want_to_know_people instead of in the main list.
        Store.User friend = ChatTest.user(2, "Ivy");
        Store.User stranger = ChatTest.user(2, "Kim");
        Store.User ben = MainHost.signInIm(1, "Ben");
        synchronized (store) {
            ben.following.add(friend.uid);
            friend.following.add(ben.uid);
            store.config.put("is_meet_show", true);
        }
        // Both messages are sent before the app starts, so this case checks the inbox's first load
        // rather than a live update.
        NimServer.sendText(String.valueOf(friend.uid), String.valueOf(ben.uid), "Hey Ben");
        NimServer.sendText(String.valueOf(stranger.uid), String.valueOf(ben.uid), "Who are you?");
        MainActivity main = (MainActivity) Host.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        main.selectTab(MainActivity.TAB_MSG);
        ListView inbox = main.findViewById(R.id.lvMessages);
        String strangers = main.getString(R.string.want_to_know_people);
        assertTrue(Host.runUntil(() -> Host.texts(inbox).containsAll(List.of("Ivy", "Hey Ben", strangers))));
        // This is checked right after the wait, so Kim's name must already be absent once the
        // other rows have loaded.
        assertFalse(Host.texts(inbox).contains("Kim"));

        // The strangers row is found by its label because its position depends on how the rows are
        // ordered.
        int row = row(inbox, strangers);
        inbox.performItemClick(inbox.getChildAt(row), row, 0);
        Activity list = Host.follow(main);
        assertEquals(IMStrangerActivity.class, list.getClass());
        ListView rows = list.findViewById(R.id.lvMessages);
        // Inside the strangers list Kim's row carries the unread 1, and Ivy, a mutual follow, does
        // not appear.
        assertTrue(Host.runUntil(() -> Host.texts(rows).containsAll(List.of("Kim", "Who are you?", "1"))));
        assertFalse(Host.texts(rows).contains("Ivy"));
        // The top-right button opens a dialog whose clear-unread button marks the strangers'
        // messages read.
        list.findViewById(R.id.top_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_unread_btn).performClick();
        assertTrue(Host.runUntil(() -> !Host.texts(rows).contains("1")));
        // Only the strangers are cleared; Ivy's message was never opened, so exactly one unread
        // message is left in the SDK total.
        assertEquals(1, NIMClient.getService(MsgService.class).getTotalUnreadCount());
    }

    /**
     * Runs after every test, whether it passed or failed; because the store is shared, a leftover
     * is_meet_show of true would change how the next test's inbox groups senders.
     */
    @After
    public void meetingOff() {
        synchronized (store) {
            store.config.put("is_meet_show", false);
        }
    }

    /** The adapter position of the row showing the text. */
    static int row(ListView list, String text) {
        // Only attached child views, the rows on screen, are scanned; child i is at adapter
        // position getFirstVisiblePosition() + i, which is the position performItemClick expects.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) return list.getFirstVisiblePosition() + i;
        }
        // If no row shows the text, the AssertionError fails the test with the missing text
        // instead of returning a position that could click the wrong row.
        throw new AssertionError("no row " + text);
    }

}
