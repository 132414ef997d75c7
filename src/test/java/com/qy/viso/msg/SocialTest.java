/*
 * Robolectric tests of the social features around the message tab. They cover following a fan back
 * and unfollowing from the contacts, the close-friend secret space opened from the inbox strip,
 * the in-app banner for a chat that arrives while the app is open, and a push message turned into
 * a system notification. Users, follows and closeness live in the shared backend Store. The tests
 * change it under synchronized (store) before the screens load and read it back the same way
 * through following. Host.follow hands back the activity a screen started, and each UI expectation
 * is awaited with Host.runUntil because the screens fill in after loading.
 */
package com.qy.viso.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.netease.nim.uikit.business.session.activity.P2PDialogMessageActivity;
import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.base.activity.SecretFriendActivity;
import com.qy.viso.base.activity.SecretSpaceActivity;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.me.activity.UserInfoActivity;
import com.qy.viso.msg.activity.ContactListActivity;
import com.qy.viso.msg.activity.MsgChatSettingActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import backend.Backend;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Follows, fans and close friends; the close friends' secret space; push banners and notifications. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * This is the store the app reads; the tests read and change its user lists only inside
     * synchronized (store).
     */
    private final Store store = Backend.get().store;

    @Test
    public void aFanFollowedBackFromTheContactsAndUnfollowedAgainLeavesTheList() {
        Store.User kim = ChatTest.user(2, "Kim");
        Store.User ben = MainHost.signInIm(1, "Ben");
        synchronized (store) {
            // Kim follows Ben but Ben does not follow Kim, which makes Kim a fan who can be
            // followed back.
            kim.following.add(ben.uid);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(MainActivity.TAB_MSG);
        // The contacts button at the top of the message tab opens ContactListActivity.
        main.findViewById(R.id.home_msg_top_contact).performClick();
        Activity contacts = Host.follow(main);
        assertEquals(ContactListActivity.class, contacts.getClass());

        contacts.findViewById(R.id.tab_fans).performClick();
        // After the tab tap selects the fans page, page reads the list from the pager's fragment
        // at index 2.
        RecyclerView fans = page(contacts, 2);
        assertTrue(Host.runUntil(() -> Host.texts(fans).contains("Kim")));
        // The first row's state button follows Kim back; success is checked in the store's
        // following set, not on the button.
        fans.getChildAt(0).findViewById(R.id.follow_and_fans_item_state).performClick();
        assertTrue(Host.runUntil(() -> following(ben, kim)));

        contacts.findViewById(R.id.tab_follow).performClick();
        RecyclerView follows = page(contacts, 1);
        assertTrue(Host.runUntil(() -> Host.texts(follows).contains("Kim")));
        // Tapping Kim in the following list opens the profile, its more icon opens the chat
        // settings, and the follow control is on that screen.
        follows.getChildAt(0).performClick();
        Activity profile = Host.follow(contacts);
        assertEquals(UserInfoActivity.class, profile.getClass());
        profile.findViewById(R.id.activity_userinfo_more_icon).performClick();
        Activity settings = Host.follow(profile);
        assertEquals(MsgChatSettingActivity.class, settings.getClass());
        // The settings screen loads its follow row after it opens, so the row's children are read
        // only once it is shown.
        assertTrue(Host.runUntil(() -> settings.findViewById(R.id.chat_settings_follow).isShown()));
        ViewGroup follow = settings.findViewById(R.id.chat_settings_follow);
        // The last child of the follow row is the control tapped to unfollow, and the test waits
        // until Ben no longer follows Kim in the store.
        follow.getChildAt(follow.getChildCount() - 1).performClick();
        assertTrue(Host.runUntil(() -> !following(ben, kim)));

        ((SmartRefreshLayout) ((View) follows.getParent())).autoRefresh();
        // Auto-refresh reloads the following list, and with Kim unfollowed the test expects the
        // list view to be hidden.
        assertTrue(Host.runUntil(() -> follows.getVisibility() == View.GONE));
    }

    @Test
    public void aCloseFriendsSpaceOpensFromTheInboxAndIsPinned() throws IOException {
        // Mia follows Leo and the pair get 30 closeness points, which the space is expected to
        // show as Lv.1 with 20 points still needed for Lv.2.
        Store.User mia = ChatTest.user(2, "Mia");
        Store.User leo = MainHost.signInIm(1, "Leo");
        synchronized (store) {
            mia.following.add(leo.uid);
            store.chat.addCloseness(leo.uid, mia.uid, 30);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(MainActivity.TAB_MSG);
        // The strip is looked up inside the wait because it may not exist before the message tab
        // has loaded it; the null check keeps Host.texts off a missing view.
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.msg_top_my_list) != null
                && Host.texts(main.findViewById(R.id.msg_top_my_list)).contains(main.getString(R.string.secret_space))));
        RecyclerView strip = main.findViewById(R.id.msg_top_my_list);
        // The test taps child 1 of the strip and expects it to open SecretFriendActivity.
        strip.getChildAt(1).performClick();
        Activity spaces = Host.follow(main);
        assertEquals(SecretFriendActivity.class, spaces.getClass());
        RecyclerView cards = spaces.findViewById(R.id.recycler_view);
        assertTrue(Host.runUntil(() -> Host.texts(cards).containsAll(List.of("Mia", "Closeness Lv.1"))));
        // After the pin tap the list rebinds, so the check reads the first card again;
        // getChildCount() > 0 covers the moment it is empty while reloading.
        cards.getChildAt(0).findViewById(R.id.iv_up_top).performClick();
        assertTrue(Host.runUntil(() -> cards.getChildCount() > 0 && cards.getChildAt(0).findViewById(R.id.iv_up_top).isSelected()));

        cards.getChildAt(0).performClick();
        Activity space = Host.follow(spaces);
        assertEquals(SecretSpaceActivity.class, space.getClass());
        // visibleTexts collects only texts that are shown, so names sitting in hidden views do not
        // satisfy the check.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(space).containsAll(List.of("Mia", "Leo", "Lv.1", "20 points to Lv.2"))));
        // the levels' cards show the level (the first card, level 1, faces the user)
        assertEquals(List.of("Lv.1"), Host.texts(space.findViewById(R.id.recycler_view_award)));
        // its help page
        space.findViewById(R.id.tv_space_intro).performClick();
        // The help page's address comes in the hall_master_data extra of the next started
        // activity; the test opens that URL itself and looks for the page heading.
        String help = shadowOf(space).getNextStartedActivity().getStringExtra("hall_master_data");
        assertTrue(new String(new URL(help).openStream().readAllBytes()).contains("<h1>What is a secret space?</h1>"));

        // the spaces' sort sheet marks the order they are in: by closeness level at first
        Host.settle(900);
        // The toolbar's right icon opens the sort dialog, and the test reads the current order
        // from the level option's text colour, expecting color_black_333333.
        spaces.findViewById(R.id.tool_bar_right_icon).performClick();
        TextView byLevel = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close_friend_sort_level);
        assertEquals(spaces.getColor(R.color.color_black_333333), byLevel.getCurrentTextColor());
    }

    @Test
    public void aGreetingArrivingOnAnotherScreenPopsItsBannerThatOpensTheChat() throws IOException {
        Store.User ivy = ChatTest.user(2, "Ivy");
        Store.User sam = MainHost.signInIm(1, "Sam");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // banners are at most one per 4 s
        Host.settle(4100);
        // The chat is posted as Ivy through the backend's /message/chat endpoint, with tuid set to
        // Sam's uid and the text form-encoded (+ for a space, %3F for ?), so it arrives as if from
        // another device.
        ChatTest.post(ivy, "/message/chat", "tuid=" + sam.uid + "&msg=Are+you+free%3F");
        // A one-slot array lets the waiting lambda keep the popup it found, since a lambda cannot
        // assign a local variable.
        PopupWindow[] banner = new PopupWindow[1];
        // Each check takes the application's latest popup window and accepts it only once it is
        // showing with both Ivy's name and her text.
        assertTrue(Host.runUntil(() -> (banner[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && banner[0].isShowing() && Host.texts(banner[0].getContentView()).containsAll(List.of("Ivy", "Are you free?"))));
        // Tapping the banner's content opens the P2P chat, and the test waits for the message to
        // show there.
        banner[0].getContentView().performClick();
        Activity chat = Host.follow(main);
        assertEquals(P2PDialogMessageActivity.class, chat.getClass());
        assertTrue(Host.runUntil(() -> Host.texts(chat.findViewById(R.id.messageListView)).contains("Are you free?")));
    }

    @Test
    public void aPushMessageHandedToTheAppPostsANotificationThatOpensTheMainScreen() {
        // Only a signed-in account is needed, because the service is built directly and handed the
        // message instead of receiving it through Firebase.
        MainHost.signIn(1, "Pat");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle push = new Bundle();
        // The gcm.n.e flag together with the gcm.n.title and gcm.n.body keys makes the
        // RemoteMessage carry a notification part with this title and body.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Viso");
        push.putString("gcm.n.body", "Mia sent you a message");
        service.onMessageReceived(new RemoteMessage(push));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification is expected for the one push.
        assertEquals(1, posted.size());
        assertEquals("Mia sent you a message", shadowOf(posted.get(0)).getContentText().toString());
        // The saved Intent of the content PendingIntent is what a tap would send; it must target
        // MainActivity, and launching it must leave a main screen that is not finishing.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertFalse(Host.launch(tap).isFinishing());
    }

    /** The list of the contacts' page (0 close friends, 1 following, 2 fans). */
    private static RecyclerView page(Activity contacts, int index) {
        // Reaches the page's fragment through the adapter's getItem and reads its recycler_view,
        // so that fragment's view must already exist when this is called.
        androidx.viewpager.widget.ViewPager pager = contacts.findViewById(R.id.follow_and_fans_match_list_vp);
        androidx.fragment.app.Fragment fragment = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Reads the following set under the store's lock, like every other store access in these
     * tests, so the waits in the follow test compare against a consistent set.
     */
    private boolean following(Store.User user, Store.User other) {
        synchronized (store) {
            return user.following.contains(other.uid);
        }
    }
}
