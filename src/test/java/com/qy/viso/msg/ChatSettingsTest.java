/*
 * Checks official messages in the inbox and the settings of a single chat. Users are created
 * through MainHost and ChatTest, messages come in through the store or NimServer, and the app's
 * activities are then driven through Robolectric. Each result is checked twice: on screen, and in
 * the store's chat and settings records, which are always read under the store's lock. Activities
 * opened from another activity are taken over with Host.follow, and results are checked by polling
 * with Host.runUntil.
 */
package com.qy.viso.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.activity.P2PDialogMessageActivity;
import com.netease.nimlib.NimServer;
import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.me.activity.AllDetailActivity;
import com.qy.viso.me.activity.SetRemarkNameActivity;
import com.qy.viso.msg.activity.MsgChatSettingActivity;
import com.qy.viso.msg.activity.OfficialMsgActivity;

import java.util.List;

import backend.Backend;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Official messages and their links; a chat's settings (remark, block). */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {
    /**
     * This is the backend's shared store. Every read here synchronizes on it.
     */
    private final Store store = Backend.get().store;

    /**
     * An official message sent to Amy shows in her inbox under "Official messages". Opening it
     * lists the message, and tapping the message starts AllDetailActivity. That activity is the
     * target tied to the "app_walletRecord" link the message carries.
     */
    @Test
    public void anOfficialMessageFromTheInboxOpensItsPage() {
        Store.User amy = MainHost.signInIm(2, "Amy");
        synchronized (store) {
            store.chat.sendOfficial(amy.uid, 300, "Recharge arrived", "100 coins were added", "app_walletRecord", null);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(MainActivity.TAB_MSG);
        ListView inbox = main.findViewById(R.id.lvMessages);
        assertTrue(Host.runUntil(() -> Host.texts(inbox).containsAll(List.of("Official messages", "100 coins were added"))));
        // The row found by its text is used both as the child view's index and as the item
        // position.
        int row = InboxTest.row(inbox, "Official messages");
        inbox.performItemClick(inbox.getChildAt(row), row, 0);
        Activity official = Host.follow(main);
        assertEquals(OfficialMsgActivity.class, official.getClass());
        RecyclerView list = official.findViewById(R.id.official_msg_list_lv);
        assertTrue(Host.runUntil(() -> Host.texts(list).containsAll(List.of("Recharge arrived", "100 coins were added"))));
        list.getChildAt(0).performClick();
        // Only the class of the next started activity is checked. The detail page itself is not
        // built.
        assertEquals(AllDetailActivity.class.getName(), shadowOf(official).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Leo sets the remark "Bestie" for Mia from the chat's settings. The remark appears in the
     * settings header, above her own nickname, and in the store. While she is blocked, her "Why?"
     * never shows up. After unblocking, "Friends again?" reaches both the chat and the inbox, and
     * the inbox row carries the remark.
     */
    @Test
    public void aRemarkShowsInTheChatAndTheInboxAndBlockingStopsTheirMessages() {
        Store.User mia = ChatTest.user(2, "Mia");
        Store.User leo = MainHost.signInIm(1, "Leo");
        NimServer.sendText(String.valueOf(mia.uid), String.valueOf(leo.uid), "Hello");
        ActivityController<P2PDialogMessageActivity> opened = Robolectric.buildActivity(P2PDialogMessageActivity.class,
                new Intent().putExtra("account", String.valueOf(mia.uid)).putExtra("nickName", "Mia")).setup();
        Activity chat = opened.get();
        chat.findViewById(R.id.p2p_top_more).performClick();
        Activity settings = Host.follow(chat);
        assertEquals(MsgChatSettingActivity.class, settings.getClass());
        assertTrue(Host.runUntil(() -> settings.findViewById(R.id.chat_settings_black).isShown()));

        settings.findViewById(R.id.chat_settings_remarkname).performClick();
        Activity remark = Host.follow(settings);
        assertEquals(SetRemarkNameActivity.class, remark.getClass());
        ((EditText) remark.findViewById(R.id.remarkname_text)).setText("Bestie");
        remark.findViewById(R.id.top_right_text).performClick();
        assertTrue(Host.runUntil(remark::isFinishing));
        // Robolectric does not pass a finished activity's result back on its own. The request
        // intent and the remark screen's result code and data are handed to the settings screen by
        // hand.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        assertEquals("Bestie", ((TextView) settings.findViewById(R.id.chat_settings_userinfo_nickname)).getText().toString());
        assertEquals("Mia", ((TextView) settings.findViewById(R.id.chat_settings_userinfo_nickname2)).getText().toString());
        synchronized (store) {
            assertEquals("Bestie", store.chat.remark(leo.uid, mia.uid));
        }

        // The block switch is flipped on. The other message is sent only once the blacklist holds
        // Mia, and unblocking is likewise awaited before the next message.
        switchOf(settings, R.id.chat_settings_black).performClick();
        assertTrue(Host.runUntil(() -> blocked(leo, mia)));
        NimServer.sendText(String.valueOf(mia.uid), String.valueOf(leo.uid), "Why?");
        switchOf(settings, R.id.chat_settings_black).performClick();
        assertTrue(Host.runUntil(() -> !blocked(leo, mia)));
        NimServer.sendText(String.valueOf(mia.uid), String.valueOf(leo.uid), "Friends again?");

        settings.finish();
        // Pausing and resuming stands in for the chat coming back to the front after the settings
        // close.
        opened.pause().resume();
        assertEquals("Bestie", ((TextView) chat.findViewById(R.id.p2p_top_title)).getText().toString());
        ListView messages = chat.findViewById(R.id.messageListView);
        assertTrue(Host.runUntil(() -> Host.texts(messages).contains("Friends again?")));
        // This check runs after "Friends again?" has appeared, so the list has loaded the later
        // message and "Why?" could not still be on its way.
        assertFalse(Host.texts(messages).contains("Why?"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(MainActivity.TAB_MSG);
        assertTrue(Host.runUntil(() -> Host.texts(main.findViewById(R.id.lvMessages)).containsAll(List.of("Bestie", "Friends again?"))));
    }

    /**
     * A 15-character remark is written straight into the store. The settings header shows it
     * whole, but the remark editor opens with only the first 8 characters, "Best fri".
     */
    @Test
    public void aRemarkLongerThanTheFieldOpensCutToEightCharacters() {
        Store.User mia = ChatTest.user(2, "Mia");
        Store.User leo = MainHost.signInIm(1, "Leo");
        synchronized (store) {
            // The per-user remark map is created the first time Leo has none.
            store.chat.remarks.computeIfAbsent(leo.uid, u -> new java.util.LinkedHashMap<>()).put(mia.uid, "Best friend Mia");
        }
        Activity chat = Robolectric.buildActivity(P2PDialogMessageActivity.class,
                new Intent().putExtra("account", String.valueOf(mia.uid)).putExtra("nickName", "Mia")).setup().get();
        chat.findViewById(R.id.p2p_top_more).performClick();
        Activity settings = Host.follow(chat);
        TextView shown = settings.findViewById(R.id.chat_settings_userinfo_nickname);
        assertTrue(Host.runUntil(() -> "Best friend Mia".equals(shown.getText().toString())));

        settings.findViewById(R.id.chat_settings_remarkname).performClick();
        Activity remark = Host.follow(settings);
        assertEquals(SetRemarkNameActivity.class, remark.getClass());
        assertEquals("Best fri", ((EditText) remark.findViewById(R.id.remarkname_text)).getText().toString());
    }

    /**
     * This is true when the user's blacklist in the store holds the other user's uid.
     */
    private boolean blocked(Store.User user, Store.User other) {
        synchronized (store) {
            return store.settings.blacklist(user.uid).contains(other.uid);
        }
    }

    /** The on/off switch at the end of a settings row. */
    private static android.view.View switchOf(Activity settings, int row) {
        // The switch is taken as the row's last child.
        ViewGroup item = settings.findViewById(row);
        return item.getChildAt(item.getChildCount() - 1);
    }
}
