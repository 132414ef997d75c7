package com.qy.viso.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.live.fragment.MsgDialogFragment;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;

import io.agora.vlive.agora.rtm.model.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 22: room chat reaches the other members, their lines can be translated; the inbox opens from the room. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomChatTest {
    @Test
    public void chatReachesTheRoomAndTranslates() {
        RoomMember ana = new RoomMember(2, "Ana");
        ana.openRoom(2, "Ana's live");
        MainHost.signIn(1, "Viewer");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity room = LiveRoomTest.enter(main, "Ana's live");
        RecyclerView messages = room.findViewById(R.id.message_list);
        assertTrue(Host.runUntil(() -> Host.texts(room.findViewById(R.id.top_layout)).contains("Ana")));

        room.findViewById(R.id.live_bottom_message_input_hint).performClick();
        EditText input = room.findViewById(R.id.message_edit_layout).findViewById(16);
        input.setText("Hi Ana");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(Host.runUntil(() -> Host.texts(messages).contains("Viewer: Hi Ana")));
        assertTrue(Host.runUntil(() -> !ana.received("onRtmChannelMessageReceived").isEmpty()));
        assertEquals("Hi Ana", ((ChatMessage.ChatMessageData) ana.received("onRtmChannelMessageReceived").get(0)[1]).message);

        ana.say("hola amigo");
        TextView[] line = new TextView[1];
        assertTrue(Host.runUntil(() -> (line[0] = lineStarting(messages, "Ana: hola amigo")) != null));
        Spanned text = (Spanned) line[0].getText();
        // the translate icon is the line's last character
        text.getSpans(text.length() - 1, text.length(), ClickableSpan.class)[0].onClick(line[0]);
        assertTrue(Host.runUntil(() -> Host.texts(messages).contains(" hello friend")));

        room.findViewById(R.id.live_bottom_message_dialog).performClick();
        assertTrue(Host.runUntil(() -> MainHost.fragment((FragmentActivity) room, MsgDialogFragment.class, Fragment::isAdded) != null));
    }

    private static TextView lineStarting(RecyclerView messages, String text) {
        for (int i = 0; i < messages.getChildCount(); i++) {
            TextView row = messages.getChildAt(i).findViewById(R.id.live_message_item_text);
            if (row.getText().toString().startsWith(text)) return row;
        }
        return null;
    }
}
