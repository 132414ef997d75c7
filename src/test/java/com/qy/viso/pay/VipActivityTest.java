/*
 * Robolectric tests of the VIP screen reached from the Me page. One test buys a plan through
 * GooglePlayStore; the other exchanges coins for it after a first attempt fails for lack of coins.
 * As the tests' own comments say, the store's vip_type config lands VIP either in the store (vip)
 * or on the exchange (noVip). It is written under the store's lock before any screen starts, so
 * the start-up config is read with it. open turns the intent the Me page started into a
 * VipActivity controller, so each test can destroy the screen and return to the main screen
 * explicitly.
 */
package com.qy.viso.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.GooglePlayStore;
import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.vip.VipActivity;
import com.qy.viso.welcome.WelcomeActivity;

import backend.Backend;
import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** VIP from the Me page, bought in the store or exchanged for coins. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    /**
     * Resets GooglePlayStore and sets vip_type to vip, so each test starts on the store path
     * unless it overrides the config.
     */
    @Before
    public void newDevice() {
        GooglePlayStore.reset();
        synchronized (Backend.get().store) {
            Backend.get().store.config.put("vip_type", "vip");
        }
    }

    @Test
    public void vipBoughtInTheStoreShowsOnTheMePage() {
        Store.User me = MainHost.signIn(1, "Member");
        // the app's start stores the server's config, which lands VIP in the store
        Host.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        // The controller is kept so the main screen can later be paused and resumed, as when
        // coming back from the VIP screen.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(MainActivity.TAB_ME).performClick();
        Host.settle(300);
        // Before buying, the Me page's VIP mark is expected to be gone.
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.tvVip).getVisibility() == View.GONE));
        main.findViewById(R.id.rel_vip).performClick();
        ActivityController<VipActivity> vipController = open(main);
        VipActivity vip = vipController.get();
        TextView button = vip.findViewById(R.id.tv_btnMsg);
        // The button text names the three-month plan.
        assertTrue(Host.runUntil(() -> "Subscribe VIP 3 months".equals(button.getText().toString())));

        // Waits past the 2 s tap guard before tapping the button.
        Host.settle(2100);
        button.performClick();
        // The three-month button opens the store on vicq.vip.02, and the plan recorded afterwards
        // is 2.
        assertTrue(Host.runUntil(() -> "vicq.vip.02".equals(GooglePlayStore.openProductId())));
        GooglePlayStore.completePurchase();
        // Once the plan is bought the screen swaps the plan cards for the member panel, with the
        // user's name and an expiry line.
        assertTrue(Host.runUntil(() -> vip.findViewById(R.id.activity_vip_user).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, vip.findViewById(R.id.vip_card_list).getVisibility());
        assertEquals("Member", ((TextView) vip.findViewById(R.id.activity_vip_username)).getText().toString());
        assertTrue(((TextView) vip.findViewById(R.id.activity_vip_days)).getText().toString().startsWith("Expires on "));
        synchronized (Backend.get().store) {
            assertEquals(2, Backend.get().store.pay.vip(me.uid).plan);
        }

        // Destroying the VIP screen and pausing then resuming the main screen mirrors going back;
        // switching to Home and back to Me then has to show the vip mark.
        vipController.pause().stop().destroy();
        mainController.pause().resume();
        ViewGroup tabs = main.findViewById(R.id.main_tab_bar);
        tabs.getChildAt(MainActivity.TAB_HOME).performClick();
        Host.settle(300);
        tabs.getChildAt(MainActivity.TAB_ME).performClick();
        TextView mark = main.findViewById(R.id.tvVip);
        // The mark text is compared ignoring case, so any capitalisation of vip passes.
        assertTrue(Host.runUntil(() -> mark.isShown() && mark.getText().toString().equalsIgnoreCase("vip")));
    }

    @Test
    public void vipExchangedForCoinsOnlyWhenTheCoinsSuffice() {
        Store.User me = MainHost.signIn(1, "Saver");
        Store store = Backend.get().store;
        synchronized (store) {
            // 5000 coins are short of the 8000 the three-month plan costs.
            store.move(me, "coin", 5000, "Recharge: 5000 coins");
            // the server's config lands VIP on the exchange
            store.config.put("vip_type", "noVip");
        }
        MainActivity main = (MainActivity) Host.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(MainActivity.TAB_ME).performClick();
        Host.settle(300);
        main.findViewById(R.id.rel_vip).performClick();
        ActivityController<VipActivity> vipController = open(main);
        VipActivity vip = vipController.get();
        TextView button = vip.findViewById(R.id.tv_btnMsg);
        assertTrue(Host.runUntil(() -> "Subscribe VIP 3 months".equals(button.getText().toString())));

        // 3 months cost 8000 coins
        exchange(vip);
        // After the confirmed exchange and 1 s, the coins are untouched and no VIP is recorded.
        Host.settle(1000);
        synchronized (store) {
            assertEquals(5000, me.coin);
            assertNull(store.pay.vip(me.uid));
        }

        synchronized (store) {
            // A second 5000 makes 10000, so the exchange now succeeds and leaves 10000 - 8000 =
            // 2000 coins with plan 2.
            store.move(me, "coin", 5000, "Recharge: 5000 coins");
        }
        exchange(vip);
        assertTrue(Host.runUntil(() -> "VIP activated".equals(ShadowToast.getTextOfLatestToast())));
        synchronized (store) {
            assertEquals(2000, me.coin);
            assertEquals(2, store.pay.vip(me.uid).plan);
        }
        assertTrue(Host.runUntil(() -> vip.findViewById(R.id.activity_vip_user).getVisibility() == View.VISIBLE));
        // On the exchange path the Play store purchase screen is never opened.
        assertEquals(null, GooglePlayStore.openProductId());
        vipController.pause().stop().destroy();
    }

    /** Taps the button (taps closer than 2 s apart are ignored) and confirms the exchange. */
    private static void exchange(VipActivity vip) {
        // Waits past the 2 s tap guard so the tap is not ignored.
        Host.settle(2100);
        vip.findViewById(R.id.tv_btnMsg).performClick();
        // Waits for a DefaultDialog that is showing, then checks its question before confirming
        // with the positive button.
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DefaultDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Exchange your coins for this VIP plan?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
    }

    /** Opens the VIP screen the activity started, as the system would. */
    static ActivityController<VipActivity> open(android.app.Activity from) {
        // A one-slot array keeps the intent found inside the waiting lambda.
        Intent[] next = new Intent[1];
        assertTrue(Host.runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        // Checks that the started intent targets VipActivity before building it, so a wrong
        // navigation fails here.
        assertEquals(VipActivity.class.getName(), next[0].getComponent().getClassName());
        // Building with that intent and calling setup() runs create, start and resume, and the
        // returned controller lets the test destroy the screen later.
        return Robolectric.buildActivity(VipActivity.class, next[0]).setup();
    }
}
