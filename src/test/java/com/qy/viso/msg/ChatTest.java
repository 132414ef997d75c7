/*
 * Sends messages in a one-to-one chat and checks what they cost. Each test makes a woman with
 * user, and signs in a man whose balance is set directly. openChat reaches the chat through her
 * profile and waits until the chat has its data. Each send is then checked in three places: the
 * message list on screen, the IM history in NimServer, and the coin balance in the store. post
 * sends the HTTP requests the other user's app would send, so her replies reach the chat.
 */
package com.qy.viso.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.netease.nim.uikit.business.session.activity.P2PDialogMessageActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.NimServer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.me.activity.UserInfoActivity;
import com.qy.viso.msg.session.extension.BQMMDongTuAttachment;
import com.qy.viso.msg.session.extension.TruthAttachment;
import com.qy.viso.pay.activity.PayDialogActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.Backend;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sending in a 1:1 chat: text, emoji, sticker, truth or dare; each paid message costs coins. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * This is the backend's shared store. Balances are read from it under its lock.
     */
    private final Store store = Backend.get().store;

    /**
     * Leo starts with 100 coins and sends a text, an emoji and a sticker. The three sends cost 30
     * coins in total, leaving 70. Input made only of spaces sends nothing. NimServer holds the
     * three messages in order, and the inbox then shows Mia with the sticker's text.
     */
    @Test
    public void fromAProfileTextEmojiAndStickerAreSentPaidAndShownInTheInbox() {
        Store.User mia = user(2, "Mia");
        Store.User leo = signIn("Leo", 100);
        Activity chat = openChat(mia);
        EditText input = chat.findViewById(R.id.editTextMessage);
        ListView list = chat.findViewById(R.id.messageListView);
        input.setText("Hello Mia");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        assertTrue(Host.runUntil(() -> Host.texts(list).contains("Hello Mia")));

        chat.findViewById(R.id.emoji_button).performClick();
        GridView emojis = (GridView) ((ViewGroup) chat.findViewById(R.id.emoticon_picker_view)).getChildAt(0);
        // Picks the grid's item at position 1 with no view. This puts that emoji into the input
        // box.
        emojis.performItemClick(null, 1, 1);
        assertEquals("\uD83D\uDE02", input.getText().toString());
        chat.findViewById(R.id.buttonSendMessage).performClick();
        assertTrue(Host.runUntil(() -> list.getCount() == 2));
        chat.findViewById(R.id.sticker_button).performClick();
        ((ViewGroup) chat.findViewById(R.id.sticker_picker_view)).getChildAt(0).performClick();
        // Three messages and a balance of 70 are awaited together, because the charge can land
        // after the message appears.
        assertTrue(Host.runUntil(() -> list.getCount() == 3 && coins(leo) == 70));
        input.setText("   ");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        // Nothing appears on screen when the send is refused, so the test lets 300 ms pass and
        // then checks that the count has not changed.
        Host.settle(300);
        assertEquals(3, list.getCount());

        List<IMMessage> received = NimServer.history(String.valueOf(mia.uid), String.valueOf(leo.uid));
        assertEquals(3, received.size());
        assertEquals("Hello Mia", received.get(0).getContent());
        assertEquals("\uD83D\uDE02", received.get(1).getContent());
        assertEquals("\uD83D\uDE00", ((BQMMDongTuAttachment) received.get(2).getAttachment()).getBQMMContent().getContent());
        assertTrue(Host.texts(list).containsAll(List.of("\uD83D\uDE02", "\uD83D\uDE00")));

        chat.finish();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(MainActivity.TAB_MSG);
        ListView inbox = main.findViewById(R.id.lvMessages);
        assertTrue(Host.runUntil(() -> Host.texts(inbox).containsAll(List.of("Mia", "\uD83D\uDE00"))));
    }

    /**
     * With 5 coins, sending opens the pay dialog. The message stays out of the list and out of
     * NimServer's history, and the balance stays at 5.
     */
    @Test
    public void withoutCoinsTheMessageStaysUnsentAndThePayDialogOpens() {
        Store.User zoe = user(2, "Zoe");
        Store.User sam = signIn("Sam", 5);
        Activity chat = openChat(zoe);
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hi Zoe");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        Activity pay = Host.followApp(chat);
        assertEquals(PayDialogActivity.class, pay.getClass());
        assertEquals(0, ((ListView) chat.findViewById(R.id.messageListView)).getCount());
        assertTrue(NimServer.history(String.valueOf(zoe.uid), String.valueOf(sam.uid)).isEmpty());
        assertEquals(5, coins(sam));
    }

    @Test
    public void truthOrDareInvitationIsChargedAndTheInvitedUserAnswers() throws IOException {
        Store.User eve = user(2, "Eve");
        Store.User tom = signIn("Tom", 100);
        Activity chat = openChat(eve);
        ((ViewGroup) chat.findViewById(R.id.actionsLayout)).getChildAt(0).performClick();
        // The tips dialog that the first action button opens is the latest dialog shown.
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.findViewById(R.id.dialog_truth_tips_btn).performClick();
        ListView list = chat.findViewById(R.id.messageListView);
        assertTrue(Host.runUntil(() -> Host.texts(list).contains("You invited Eve to play truth or dare")));
        // The invitation cost 20 of Tom's 100 coins.
        assertEquals(80, coins(tom));

        // Eve picks truth and answers the question she gets; Tom receives the answer
        IMMessage invitation = NimServer.history(String.valueOf(eve.uid), String.valueOf(tom.uid)).get(0);
        // The invitation is the first message in the history between the two accounts, and its
        // attachment holds the text shown to Eve.
        assertEquals("Tom invites you to play truth or dare", ((TruthAttachment) invitation.getAttachment()).getQuestion2());
        // The question id of the invitation identifies the round. The agree and answer requests
        // both refer to it.
        String round = String.valueOf(((TruthAttachment) invitation.getAttachment()).getQuestion_id());
        post(eve, "/social/trueordare/agree", "agree_id=" + round + "&answer_id=1");
        post(eve, "/social/trueordare/answer", "question_id=" + round + "&answer_id=3");
        assertTrue(Host.runUntil(() -> Host.texts(list).contains("What do you do on a perfect weekend? Meet friends")));
    }

    /**
     * A custom message of type 3 is shown in the chat as "Cancelled".
     */
    @Test
    public void aVoiceCallRecordShowsInTheChat() {
        Store.User ivy = user(2, "Ivy");
        Store.User max = signIn("Max", 100);
        NimServer.sendCustom(String.valueOf(ivy.uid), String.valueOf(max.uid), "{\"type\":3,\"data\":{\"msg\":\"已取消\"}}", "[Voice call]");
        Activity chat = openChat(ivy);
        ListView list = chat.findViewById(R.id.messageListView);
        assertTrue(Host.runUntil(() -> Host.texts(list).contains("Cancelled")));
    }

    /**
     * Signs the user in to the IM, then sets the balance directly rather than moving coins.
     */
    private Store.User signIn(String name, int coins) {
        Store.User user = MainHost.signInIm(1, name);
        synchronized (store) {
            user.coin = coins;
        }
        return user;
    }

    /** The profile's chat button opens the chat with the user, its chat data loaded. */
    private Activity openChat(Store.User user) {
        // The profile must show the nickname before its chat button is clicked.
        Activity profile = Host.launch(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .putExtra("touid", user.uid));
        assertTrue(Host.runUntil(() -> Host.visibleTexts(profile).contains(user.nickname)));
        profile.findViewById(R.id.activity_userinfo_im_btn).performClick();
        Activity chat = Host.follow(profile);
        assertEquals(P2PDialogMessageActivity.class, chat.getClass());
        // The chat must also be ready, which ready checks.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(chat).contains(user.nickname) && ready(chat)));
        return chat;
    }

    /** The chat has its chat room data, without which it sends nothing. */
    static boolean ready(Activity chat) {
        // A null result means the message fragment is not attached yet. A missing bean means the
        // chat room data has not loaded.
        MessageFragment fragment = MainHost.fragment((FragmentActivity) chat, MessageFragment.class, f -> true);
        return fragment != null && fragment.getIMEnergyQMDBean() != null;
    }

    /** What the other user's app posts (signed in as user). */
    static void post(Store.User user, String path, String form) throws IOException {
        // setDoOutput(true) makes this an HTTP POST. The form puts the user's uid and token before
        // the given fields, and no value is URL-encoded.
        HttpURLConnection connection = (HttpURLConnection) new URL(Backend.get().baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("uid=" + user.uid + "&token=" + user.token + "&" + form).getBytes(StandardCharsets.UTF_8));
        // getInputStream throws an IOException on an error status. Otherwise the body must contain
        // "result":1.
        assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"result\":1"));
    }

    private int coins(Store.User user) {
        synchronized (store) {
            return user.coin;
        }
    }

    /**
     * Creates a user of the given sex, aged 25, who is not signed in. It is static so that
     * ChatSettingsTest can create users the same way.
     */
    static Store.User user(int sex, String name) {
        Store store = Backend.get().store;
        synchronized (store) {
            Store.User user = store.newUser();
            user.sex = sex;
            user.nickname = name;
            user.age = 25;
            return user;
        }
    }
}
