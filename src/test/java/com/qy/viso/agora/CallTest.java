/*
 * Robolectric tests of the call screens. Each test builds users in the shared Store under its
 * lock, opens a profile, the home list, a wait card or the main screen, and plays the other side
 * through CallApi (answer, decline, hang up, or placing an incoming call). next takes the activity
 * a screen started and sets it up. closed waits for a screen to finish and then drives its
 * controller through pause, stop and destroy, so tests pair the two in that order. Note toasts,
 * coin and bean balances and call states are then checked: at 60 coins a minute, 500 coins fall to
 * 440.
 */
package com.qy.viso.agora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.netease.nimlib.NimServer;
import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.agora.activity.AgoraChatCallActivity;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.agora.summary.CallSummaryActivity;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.me.activity.UserInfoActivity;
import com.qy.viso.msg.activity.ChatBeautySettingsActivity;
import com.qy.viso.pay.activity.PayDialogActivity;
import com.qy.viso.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.find.FindChildFragment;
import app.find.WaitFragment;
import backend.Backend;
import backend.CallApi;
import backend.CallState;
import backend.GiftState;
import backend.Store;
import ui.dialog.PriceTipsDialog;

/** One-to-one calls started from a profile, the home list or a wait card, received (a match call too), conducted and summed up. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * Every read or write of this Store below takes its lock, because the app's requests change
     * the same objects while the test runs.
     */
    private final Store store = Backend.get().store;

    /** A video call from a profile rings, is answered, counts, carries (translated) messages and costs its minute. */
    @Test
    public void videoCallFromAProfileIsAnsweredCountsCarriesMessagesAndCosts() {
        // A woman (sex 2) with no coins is the callee; the caller gets 500 coins so one minute can
        // be paid.
        Store.User mia = user(2, "Mia", 0);
        Store.User leo = caller(500);
        Activity profile = profile(mia);
        profile.findViewById(R.id.activity_userinfo_video_btn).performClick();
        // The profile's button starts the call screen; next consumes that start from the profile's
        // started activities and builds the activity.
        ActivityController<?> screen = next(profile);
        Activity call = screen.get();
        assertEquals(AgoraChatCallActivity.class, call.getClass());
        assertTrue(Host.runUntil(() -> Host.visibleTexts(call).containsAll(List.of("Mia", "Waiting for an answer…", "60 coins/min"))));

        // The ringing call is found through the callee, and answering it from her side switches
        // the caller's screen to the timer.
        CallState.Call ringing = CallApi.current(mia);
        CallApi.answer(ringing);
        TextView time = call.findViewById(R.id.agora_avchat_calling_top_time);
        // The timer must show 00:02, so at least two seconds of the looper's clock ran after the
        // answer; the later note pattern allows 00:00:02 to 00:00:05 for the time before hang-up.
        assertTrue(Host.runUntil(() -> time.isShown() && time.getText().toString().equals("00:02")));
        call.findViewById(R.id.agora_chat_video_send_layout).performClick();
        EditText input = call.findViewById(R.id.editTextMessage);
        input.requestFocus();
        input.setText("Hello Mia");
        call.findViewById(R.id.buttonSendMessage).performClick();
        // The reply goes from her IM account to his, so the list shows his line and then hers,
        // each under its sender's name.
        NimServer.sendText(String.valueOf(mia.uid), String.valueOf(leo.uid), "Hi Leo");
        RecyclerView messages = call.findViewById(R.id.msg_list_view);
        assertTrue(Host.runUntil(() -> Host.texts(messages).equals(List.of("Leo:", "Hello Mia", "Mia:", "Hi Leo"))));
        // with translation on, her words come with their translation
        call.findViewById(R.id.bt_translation).performClick();
        NimServer.sendText(String.valueOf(mia.uid), String.valueOf(leo.uid), "Hola amigo");
        assertTrue(Host.runUntil(() -> Host.texts(messages).containsAll(List.of("Hola amigo", "hello friend"))));

        call.findViewById(R.id.agora_chat_video_hangup).performClick();
        assertTrue(closed(screen));
        // After the screen closes, the note toast gives the length and the charge: one started
        // minute costs 60, so 500 coins become 440 and she gains 60 beans.
        assertTrue(Host.runUntil(() -> notes().stream().anyMatch(t -> t.matches("Call 00:00:0[2-5], cost 60 coins"))));
        synchronized (store) {
            assertEquals("ended", ringing.state);
            assertEquals(440, leo.coin);
            assertEquals(60, mia.bean);
        }
    }

    /** For a woman: her first video call passes through the beauty preview, which starts it. */
    @Test
    public void womansFirstVideoCallStartsFromTheBeautyPreview() {
        Store.User sam = user(1, "Sam", 500);
        MainHost.signInIm(2, "Zoe");
        // Camera and microphone are granted so that the preview screen opens instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity profile = profile(sam);
        profile.findViewById(R.id.activity_userinfo_video_btn).performClick();
        ActivityController<?> preview = next(profile);
        assertEquals(ChatBeautySettingsActivity.class, preview.get().getClass());
        preview.get().findViewById(R.id.to_avchat).performClick();
        // The preview's button starts the call screen and finishes the preview, so closed(preview)
        // is checked only after next has taken the call.
        ActivityController<?> screen = next(preview.get());
        assertTrue(closed(preview));
        Activity call = screen.get();
        assertEquals(AgoraChatCallActivity.class, call.getClass());
        assertTrue(Host.runUntil(() -> Host.visibleTexts(call).containsAll(List.of("Sam", "Waiting for an answer…", "Earn 60 beans/min"))));
        // The call is captured while it is still current, so its final state can be read after
        // cancelling.
        CallState.Call cancelled = CallApi.current(sam);
        call.findViewById(R.id.agora_avchat_bottom_cancel_btn).performClick();
        assertTrue(closed(screen));
        assertTrue(Host.runUntil(() -> state(cancelled).equals("cancelled")));
    }

    /** From the home list: a voice-only user's row offers a voice call, which ends when she leaves it. */
    @Test
    public void voiceCallFromTheHomeListEndsWhenThePeerLeaves() {
        Store.User ava = user(2, "Ava", 0);
        synchronized (store) {
            // Marking her voice-only makes her row offer a voice call instead of a video one.
            store.avchat.voiceOnly.add(ava.uid);
        }
        caller(500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(500);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(5).performClick();
        // The holder array lets the condition both search for and keep the fragment whose sid
        // argument is "newer"; it appears once the tab click has loaded it.
        FindChildFragment[] newest = new FindChildFragment[1];
        assertTrue(Host.runUntil(() -> (newest[0] = MainHost.fragment(main, FindChildFragment.class,
                f -> "newer".equals(f.getArguments().getString("sid")))) != null));
        View row = MainHost.userRow(newest[0], "Ava");
        assertEquals("Voice call", ((TextView) row.findViewById(R.id.call_coupon_title)).getText().toString());
        row.findViewById(R.id.coupon_layout).performClick();
        ActivityController<?> screen = next(main);
        Activity call = screen.get();
        assertTrue(Host.runUntil(() -> call.findViewById(R.id.agora_avchat_audio_wait_layout).isShown()));

        CallState.Call ringing = CallApi.current(ava);
        CallApi.answer(ringing);
        assertTrue(Host.runUntil(() -> call.findViewById(R.id.agora_chat_audio_mic).isShown()));
        // Here the peer ends the call, so the caller's screen must close by itself, without a
        // hang-up click.
        CallApi.hangUp(ringing);
        assertTrue(closed(screen));
        assertTrue(Host.runUntil(() -> notes().stream().anyMatch(t -> t.matches("Call 00:00:0\\d, cost 60 coins"))));
    }

    /** A call the caller's coins can't pay for a minute is refused with the recharge sheet. */
    @Test
    public void callWithoutEnoughCoinsOpensTheRecharge() {
        Store.User nia = user(2, "Nia", 0);
        // One coin below the price is too little for a minute, so the button opens the pay screen
        // and no call is placed.
        caller(CallApi.PRICE - 1);
        Activity profile = profile(nia);
        profile.findViewById(R.id.activity_userinfo_video_btn).performClick();
        assertEquals(PayDialogActivity.class, Host.follow(profile).getClass());
        assertNull(CallApi.current(nia));
    }

    /** A call the peer declines rings on at the caller until its ring time runs out: no answer, nothing paid. */
    @Test
    public void callThePeerDeclinesEndsWithNoAnswer() {
        Store.User ivy = user(2, "Ivy", 0);
        Store.User leo = caller(500);
        Activity profile = profile(ivy);
        profile.findViewById(R.id.activity_userinfo_video_btn).performClick();
        ActivityController<?> screen = next(profile);
        CallState.Call ringing = CallApi.current(ivy);
        // Her decline does not close his screen at once; it closes when the ring time runs out,
        // with the no-response toast, and no coins are taken.
        CallApi.decline(ringing);
        assertTrue(closed(screen));
        assertEquals(profile.getString(R.string.avchat_call_no_response), ShadowToast.getTextOfLatestToast());
        assertEquals("declined", state(ringing));
        assertEquals(500, coins(leo));
    }

    /** A call from a waiting user's card first shows its price, and starts once the man confirms. */
    @Test
    public void callFromAWaitCardShowsItsPriceFirst() {
        caller(500);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WaitFragment wait = MainHost.fragment(main, WaitFragment.class, f -> true);
        RecyclerView cards = wait.getView().findViewById(R.id.recyclerView);
        assertTrue(Host.runUntil(() -> cards.getChildCount() == 3));
        // The wait screen's call button acts on the top card, whose user the price dialog names.
        wait.getView().findViewById(R.id.linCall).performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        assertTrue(price instanceof PriceTipsDialog);
        assertEquals("A video call with Chloe costs 60 coins a minute", ((TextView) price.findViewById(R.id.dialog_content)).getText().toString());
        // Confirming the dialog is what starts the call screen.
        price.findViewById(R.id.dialog_btn).performClick();
        ActivityController<?> screen = next(main);
        assertTrue(Host.runUntil(() -> Host.visibleTexts(screen.get()).contains("Waiting for an answer…")));
        screen.get().findViewById(R.id.agora_avchat_bottom_cancel_btn).performClick();
        assertTrue(closed(screen));
    }

    /** An incoming call rings over the current screen and is answered; another is declined. */
    @Test
    public void incomingCallIsAnsweredAndAnotherDeclined() {
        Store.User leo = caller(500);
        Store.User mia = user(2, "Mia", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the app takes one push every 4 s
        Host.settle(4100);
        // The third argument picks the kind of call: 2 gives a video call and 1 a voice call, as
        // the shown texts check.
        CallState.Call first = CallApi.call(mia, leo, 2);
        ActivityController<?> screen = next(main);
        Activity call = screen.get();
        assertEquals(AgoraChatCallActivity.class, call.getClass());
        assertTrue(Host.runUntil(() -> Host.visibleTexts(call).containsAll(List.of("Mia", "Invites you to a video call", "Answer", "60 coins/min"))));
        call.findViewById(R.id.agora_avchat_bottom_receive_btn).performClick();
        TextView time = call.findViewById(R.id.agora_avchat_calling_top_time);
        // The answer is made from this side, so one second on the timer is enough here.
        assertTrue(Host.runUntil(() -> time.isShown() && time.getText().toString().equals("00:01")));
        call.findViewById(R.id.agora_chat_video_hangup).performClick();
        assertTrue(closed(screen));

        Host.settle(4100);
        CallState.Call second = CallApi.call(mia, leo, 1);
        ActivityController<?> again = next(main);
        assertTrue(Host.runUntil(() -> Host.visibleTexts(again.get()).contains("Invites you to a voice call")));
        again.get().findViewById(R.id.agora_avchat_bottom_cancel_btn).performClick();
        assertTrue(closed(again));
        // Cancelling an incoming call marks it declined. Only the first call is charged, which
        // leaves 440.
        assertTrue(Host.runUntil(() -> state(second).equals("declined")));
        synchronized (store) {
            assertEquals("ended", first.state);
            assertEquals(440, leo.coin);
        }
    }

    /** A call a random match leads to is answered at once, without ringing. */
    @Test
    public void matchCallIsAnsweredAtOnce() {
        Store.User leo = caller(500);
        Store.User mia = user(2, "Mia", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(4100);
        // The extra argument marks the call as coming from a match, so it is accepted with the
        // answer and cancel buttons hidden.
        CallState.Call match = CallApi.call(mia, leo, 2, "yueliao");
        ActivityController<?> screen = next(main);
        Activity call = screen.get();
        assertTrue(Host.runUntil(() -> state(match).equals("accepted") && call.findViewById(R.id.agora_avchat_calling_top_time).isShown()));
        assertEquals(View.GONE, call.findViewById(R.id.agora_avchat_bottom_receive_cancel).getVisibility());
        call.findViewById(R.id.agora_chat_video_hangup).performClick();
        assertTrue(closed(screen));
        assertTrue(Host.runUntil(() -> state(match).equals("ended")));
    }

    /** In the call: a gift to the peer, beauty, follow, report, and minimise to the floating window and back. */
    @Test
    public void inTheCallGiftFollowReportAndMinimise() {
        Store.User leo = caller(1000);
        Store.User mia = user(2, "Mia", 0);
        // the app's start loads the gift list
        Activity main = Host.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        Host.settle(4100);
        CallApi.call(mia, leo, 2);
        ActivityController<?> screen = next(main);
        Activity call = screen.get();
        call.findViewById(R.id.agora_avchat_bottom_receive_btn).performClick();
        assertTrue(Host.runUntil(() -> call.findViewById(R.id.agora_avchat_calling_top_time).isShown()));

        // By the time the timer shows, the first minute is charged, so the balance must reach 940
        // before the gift.
        assertTrue(Host.runUntil(() -> coins(leo) == 1000 - CallApi.PRICE));
        call.findViewById(R.id.agora_avchat_video_send_gift).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        ViewPager pages = panel.findViewById(R.id.im_gift_bottom_viewPagerv1);
        assertTrue(Host.runUntil(() -> pages.getChildCount() > 0 && Host.texts(pages).contains("Rose")));
        GridView grid = (GridView) pages.getChildAt(pages.getCurrentItem());
        // The grid cell whose texts include the gift name is clicked through performItemClick, as
        // a tap would. The gift costs 10, taking 940 to 930.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Host.texts(grid.getChildAt(i)).contains("Rose")) grid.performItemClick(grid.getChildAt(i), i, 0);
        }
        assertTrue(Host.runUntil(() -> coins(leo) == 1000 - CallApi.PRICE - 10));
        // the call shows the gift with the count and the name that the stand-in recorded
        String line;
        synchronized (store) {
            // The most recent sent gift in the Store gives the count and name that the call screen
            // formats into its line.
            GiftState.Sent sent = store.gifts.sent.get(store.gifts.sent.size() - 1);
            String gift = store.gifts.gift(sent.giftid).name;
            line = call.getString(R.string.gift_send_content2, sent.num, gift);
            assertTrue(line.contains(String.valueOf(sent.num)) && line.contains(gift));
        }
        assertTrue(Host.runUntil(() -> Host.visibleTexts(call).contains(line)));
        // reopened, the panel shows the balance the gift left
        call.findViewById(R.id.agora_avchat_video_send_gift).performClick();
        // The panel is the same dialog reopened, so its views are read again after the click.
        TextView balance = panel.findViewById(R.id.im_gift_bottom_coin);
        assertTrue(Host.runUntil(() -> balance.getText().toString().equals(String.valueOf(coins(leo)))));
        panel.dismiss();

        // the beauty panel opens over the call
        call.findViewById(R.id.agora_chat_video_beauty).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        View follow = call.findViewById(R.id.agora_avchat_calling_top_follow);
        follow.performClick();
        assertTrue(Host.runUntil(() -> follow.getVisibility() == View.GONE));

        call.findViewById(R.id.agora_avchat_calling_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        RecyclerView reasons = report.findViewById(R.id.dialog_avchat_video_report_recyclerview);
        assertTrue(Host.runUntil(() -> Host.texts(reasons).contains("Harassment")));
        // The second reason row is chosen; the report then records that reason from caller to
        // callee.
        reasons.getChildAt(1).performClick();
        report.findViewById(R.id.dialog_avchat_video_report_ok_btn).performClick();
        assertTrue(Host.runUntil(() -> !report.isShowing()));

        // Overlay drawing is allowed so that minimising can put up the floating window.
        ShadowSettings.setCanDrawOverlays(true);
        call.findViewById(R.id.agora_chat_video_smaller).performClick();
        assertTrue(closed(screen));
        assertTrue(AgoraAVChatManager.getInstance().hasFloatingView());
        View floating = AgoraAVChatManager.getInstance().getFloatingView();
        // A down and an up at the same point form a tap on the floating window, which reopens the
        // call screen from main.
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        ActivityController<?> back = next(main);
        assertEquals(AgoraChatCallActivity.class, back.get().getClass());
        assertTrue(Host.runUntil(() -> back.get().findViewById(R.id.agora_avchat_calling_top_time).isShown()));
        back.get().findViewById(R.id.agora_chat_video_hangup).performClick();
        assertTrue(closed(back));
        synchronized (store) {
            assertTrue(leo.following.contains(mia.uid));
            assertTrue(store.me.reports.stream().anyMatch(r -> r.from == leo.uid && r.to == mia.uid && r.reason.equals("Harassment")));
        }
    }

    /** A woman who hangs up an answered call sees its summary on the screen she came from. */
    @Test
    public void womanSeesTheSummaryOfHerCall() {
        Store.User leo = user(1, "Leo", 500);
        Store.User mia = MainHost.signInIm(2, "Mia");
        ActivityController<MainActivity> main = answeredAndHungUp(leo, mia);
        Activity summary = Host.follow(main.get());
        assertEquals(CallSummaryActivity.class, summary.getClass());
        List<String> shown = Host.visibleTexts(summary);
        assertTrue(shown.containsAll(List.of("Call summary", "Call length", "Beans earned", "60")));
        // The length shows as H:MM:SS; the answer waited for 00:01, so one to four seconds are
        // accepted.
        assertTrue(shown.stream().anyMatch(t -> t.matches("0:00:0[1-4]")));
        // one row each, and no placeholder text
        assertEquals(1, shown.stream().filter("Call length"::equals).count());
        // None of the layout's placeholder words may appear on the summary.
        assertTrue(Collections.disjoint(shown, List.of("Title", "Label", "Value", "Reason", "Intro")));
        synchronized (store) {
            assertEquals(440, leo.coin);
            assertEquals(60, mia.bean);
        }
    }

    /** As on a device: the screen below pauses before her summary page opens over it, and the page still shows. */
    @Test
    public void womansSummaryShowsThoughTheScreenBelowPausesFirst() {
        Store.User leo = user(1, "Leo", 500);
        Store.User mia = MainHost.signInIm(2, "Mia");
        ActivityController<MainActivity> main = answeredAndHungUp(leo, mia);
        Intent[] opened = new Intent[1];
        assertTrue(Host.runUntil(() -> (opened[0] = shadowOf(main.get()).getNextStartedActivity()) != null));
        // The main screen is paused before the summary is set up, as on a device. The summary must
        // still not finish, and must show its texts.
        main.pause();
        Activity summary = Host.launch(opened[0]);
        assertFalse(summary.isFinishing());
        assertTrue(Host.visibleTexts(summary).containsAll(List.of("Call summary", "Beans earned", "60")));
    }

    /** Mia answers Leo's video call over her main screen, hangs up after a second, and the call screen closes. */
    private static ActivityController<MainActivity> answeredAndHungUp(Store.User leo, Store.User mia) {
        // The woman is the one signed in, so the call comes in over her main screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle(4100);
        CallApi.call(leo, mia, 2);
        ActivityController<?> call = next(main.get());
        // Main is paused and stopped because the call screen now covers it.
        main.pause().stop();
        call.get().findViewById(R.id.agora_avchat_bottom_receive_btn).performClick();
        TextView time = call.get().findViewById(R.id.agora_avchat_calling_top_time);
        assertTrue(Host.runUntil(() -> time.getText().toString().equals("00:01")));
        call.get().findViewById(R.id.agora_chat_video_hangup).performClick();
        assertTrue(Host.runUntil(() -> call.get().isFinishing()));
        // the call screen closes: the screen below comes back to the front
        call.pause();
        main.restart().start().resume().windowFocusChanged(true);
        call.stop().destroy();
        return main;
    }

    private int coins(Store.User user) {
        synchronized (store) {
            return user.coin;
        }
    }

    private String state(CallState.Call call) {
        synchronized (store) {
            return call.state;
        }
    }

    /** The screen the activity starts next, launched as Android would. */
    private static ActivityController<?> next(Activity from) {
        Intent[] next = new Intent[1];
        // Each getNextStartedActivity call removes the intent it returns, so a second next on the
        // same screen waits for a later start.
        assertTrue(Host.runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        try {
            return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True once the screen finished and, as Android then does, was paused, stopped and destroyed. */
    private static boolean closed(ActivityController<?> screen) {
        // Finishing alone does not move the controller's lifecycle, so pause, stop and destroy are
        // run here. A screen that does not finish within the wait gives false.
        if (!Host.runUntil(() -> screen.get().isFinishing())) return false;
        screen.pause().stop().destroy();
        return true;
    }

    private static Activity profile(Store.User user) {
        Activity profile = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("touid", user.uid)).setup().get();
        // Waits for the nickname so the profile's data has loaded before its buttons are used.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(profile).contains(user.nickname)));
        return profile;
    }


    /** The texts of the toasts with views of their own (the call's notes) shown so far. */
    private static List<String> notes() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Only toasts with views of their own are read as notes; their texts are gathered from
            // the visible text views inside.
            if (toast.getView() != null) texts.addAll(Host.texts(toast.getView()));
        }
        return texts;
    }

    private Store.User user(int sex, String name, int coins) {
        synchronized (store) {
            // The new user gets age 25 and the given coins, and is marked online in the home
            // profiles.
            Store.User user = store.newUser();
            user.sex = sex;
            user.nickname = name;
            user.age = 25;
            user.coin = coins;
            user.talnevia = "https://example.com/" + name + ".jpg";
            store.home.profile(user.uid).online = true;
            return user;
        }
    }

    /** The signed-in man, logged in to the IM, with the coins. */
    private Store.User caller(int coins) {
        // The man (sex 1) is signed in to the app and the IM; his coins are then set under the
        // lock.
        Store.User leo = MainHost.signInIm(1, "Leo");
        synchronized (store) {
            leo.coin = coins;
        }
        return leo;
    }
}
