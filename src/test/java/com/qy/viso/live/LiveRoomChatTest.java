/*
 * Checks room chat and the inbox that opens from a live room. A RoomMember opens a room that the
 * signed-in viewer enters through LiveRoomTest.enter. The viewer's message must show in the room's
 * list and reach the owner as a channel message, and the owner's line must translate when its last
 * character is clicked. A private text sent through NimServer must then show in the room's
 * MsgDialogFragment. Opening that row starts P2PDialogMessageActivity, where a reply brings the
 * stored history to two messages.
 */
package com.qy.viso.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.activity.P2PDialogMessageActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.NimServer;
import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.live.fragment.MsgDialogFragment;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;

import backend.Store;
import io.agora.vlive.agora.rtm.model.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Room chat reaches the other members, their lines can be translated. The inbox
 * opens from the room and a private chat starts there.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomChatTest {
    @Test
    public void chatReachesTheRoomAndTranslates() {
        RoomMember ana = new RoomMember(2, "Ana");
        ana.openRoom(2, "Ana's live");
        Store.User viewer = MainHost.signInIm(1, "Viewer");
        viewer.coin = 50;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity room = LiveRoomTest.enter(main, "Ana's live");
        RecyclerView messages = room.findViewById(R.id.message_list);
        assertTrue(Host.runUntil(() -> Host.texts(room.findViewById(R.id.top_layout)).contains("Ana")));

        room.findViewById(R.id.live_bottom_message_input_hint).performClick();
        // The input is looked up by id 16 inside the message edit layout after the hint is tapped.
        EditText input = room.findViewById(R.id.message_edit_layout).findViewById(16);
        input.setText("Hi Ana");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(Host.runUntil(() -> Host.texts(messages).contains("Viewer: Hi Ana")));
        assertTrue(Host.runUntil(() -> !ana.received("onRtmChannelMessageReceived").isEmpty()));
        // Element 1 of the received record is a ChatMessageData, and its message is the plain text
        // that was sent, without the "Viewer: " prefix.
        assertEquals("Hi Ana", ((ChatMessage.ChatMessageData) ana.received("onRtmChannelMessageReceived").get(0)[1]).message);

        ana.say("hola amigo");
        TextView[] line = new TextView[1];
        // The array carries the matching TextView out of the polling lambda; lineStarting returns
        // null until the line is bound.
        assertTrue(Host.runUntil(() -> (line[0] = lineStarting(messages, "Ana: hola amigo")) != null));
        Spanned text = (Spanned) line[0].getText();
        // the translate icon is the line's last character
        text.getSpans(text.length() - 1, text.length(), ClickableSpan.class)[0].onClick(line[0]);
        // The translated text is expected as its own text with a leading space in the message
        // list.
        assertTrue(Host.runUntil(() -> Host.texts(messages).contains(" hello friend")));

        // a private message from Ana: the room's inbox lists it, its row opens the chat
        NimServer.sendText(String.valueOf(ana.user.uid), String.valueOf(viewer.uid), "Are you live?");
        room.findViewById(R.id.live_bottom_message_dialog).performClick();
        MsgDialogFragment[] inbox = new MsgDialogFragment[1];
        assertTrue(Host.runUntil(() -> (inbox[0] = MainHost.fragment((FragmentActivity) room, MsgDialogFragment.class, Fragment::isAdded)) != null
                && inbox[0].getView() != null && Host.texts(inbox[0].getView()).contains("Are you live?")));
        ListView rows = inbox[0].getView().findViewById(R.id.lvMessages);
        // Header views take the first list positions, so the first message row is at the header
        // count; with one header, the click goes to position 1 and child 1.
        int row = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getChildAt(row), row, 0);
        Activity chat = Host.follow(room);
        assertEquals(P2PDialogMessageActivity.class, chat.getClass());
        assertEquals(String.valueOf(ana.user.uid), chat.getIntent().getStringExtra("account"));
        // Opening the chat must also dismiss the inbox fragment from the room.
        assertTrue(Host.runUntil(() -> !inbox[0].isAdded()));
        EditText chatInput = chat.findViewById(R.id.editTextMessage);
        // The chat is ready only once its input is shown and a MessageFragment reports a non-null
        // getIMEnergyQMDBean; sending earlier would not be checked against that state.
        assertTrue(Host.runUntil(() -> chatInput.isShown() && MainHost.fragment((FragmentActivity) chat, MessageFragment.class,
                f -> f.getIMEnergyQMDBean() != null) != null));
        chatInput.setText("Yes, join me");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        // The two messages are Ana's incoming text and the viewer's reply.
        assertTrue(Host.runUntil(() -> NimServer.history(String.valueOf(ana.user.uid), String.valueOf(viewer.uid)).size() == 2));
    }

    /**
     * Only the rows currently attached to the RecyclerView are scanned, and the first row whose
     * text starts with the prefix wins.
     */
    private static TextView lineStarting(RecyclerView messages, String text) {
        for (int i = 0; i < messages.getChildCount(); i++) {
            TextView row = messages.getChildAt(i).findViewById(R.id.live_message_item_text);
            if (row.getText().toString().startsWith(text)) return row;
        }
        return null;
    }
}
