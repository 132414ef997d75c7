/*
 * Robolectric tests of the wallet reached from the Me page, driven through the GooglePlayStore
 * class. They cover buying coins and gift packages, listing and filtering the coin records,
 * exchanging beans for coins, the recharge sheet, and a purchase completed after the wallet was
 * destroyed. GooglePlayStore is reset before each test. buy taps a product and waits until the
 * store reports that product's purchase screen as open, and the test then completes or cancels it.
 * Balances are checked both on screen and in the shared Store's user fields read under its lock;
 * openWallet, list and find reach screens and lists by navigation and adapter type.
 */
package com.qy.viso.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.GooglePlayStore;
import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.me.activity.AllDetailActivity;
import com.qy.viso.pay.activity.PayActivity;
import com.qy.viso.pay.activity.PayDialogActivity;
import com.qy.viso.pay.adapter.GiftPkgAdapter;
import com.qy.viso.pay.adapter.PayItemAdapter;
import com.qy.viso.pay.view.PayPkgDetailDialog;
import com.qy.viso.pay.view.PaySuccessDialog;

import java.lang.ref.WeakReference;
import java.util.List;

import app.location.PageJumper;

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

/** The wallet from the Me page (coins, gift packages, bean exchange) and its records. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    /**
     * Clears GooglePlayStore's state so a purchase left open or completed in one test cannot be
     * credited in the next.
     */
    @Before
    public void newDevice() {
        GooglePlayStore.reset();
    }

    @Test
    public void buyCoinsAndAGiftPackageThenTheRecordsListBoth() {
        Store.User me = MainHost.signIn(1, "Payer");
        // A new account is expected to start with 0 coins, which the wait below checks on screen.
        PayActivity wallet = openWallet();
        TextView coins = wallet.findViewById(R.id.pay_my_energy_num);
        // The products list is found by its adapter type, PayItemAdapter, not by an id.
        RecyclerView products = list(wallet, PayItemAdapter.class);
        // Each product row shows its coin count and its price.
        assertTrue(Host.runUntil(() -> Host.texts(products).containsAll(List.of("550", "$4.99", "1200", "$9.99"))));
        assertTrue(Host.runUntil(() -> coins.getText().toString().equals("0")));

        // the store's purchase screen opens; the test pays
        buy(products, "550", "vicq.topup.02");
        // completePurchase pays for the product buy left open; the app shows PaySuccessDialog, and
        // the test closes it with OK and waits for the balance text to read 550.
        GooglePlayStore.completePurchase();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof PaySuccessDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_pkg_detail_ok).performClick();
        assertTrue(Host.runUntil(() -> coins.getText().toString().equals("550")));
        // The store's user record has to agree with the screen.
        assertEquals(550, balance(me));

        // a cancelled purchase changes nothing
        buy(products, "100", "vicq.topup.01");
        // The test expects cancelPurchase to return true; after 1.5 s the balance is still 550 and
        // the latest dialog is not a success dialog.
        assertTrue(GooglePlayStore.cancelPurchase());
        Host.settle(1500);
        assertEquals(550, balance(me));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);

        // a gift package: its coins and bonus
        ((ViewPager) wallet.findViewById(R.id.pay_content_viewpager)).setCurrentItem(1);
        // Page 1 of the pager holds the gift packages, and list finds the shown list whose adapter
        // is GiftPkgAdapter.
        RecyclerView packages = list(wallet, GiftPkgAdapter.class);
        assertTrue(Host.runUntil(() -> Host.texts(packages).contains("Starter pack")));
        buy(packages, "Starter pack", "vicq.giftbag.01");
        GooglePlayStore.completePurchase();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof PayPkgDetailDialog));
        // The package dialog lists 500 coins; after OK the balance goes from 550 to 1250, so the
        // package credits 700 coins in all, matching the +700 coins record below.
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("500 coins"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_pkg_detail_ok).performClick();
        assertTrue(Host.runUntil(() -> coins.getText().toString().equals("1250")));

        // the records (Detail) list both purchases, newest first
        wallet.findViewById(R.id.top_right_text).performClick();
        // The Detail button at the top right opens the records screen.
        Activity records = Host.follow(wallet);
        assertEquals(AllDetailActivity.class, records.getClass());
        // Tab 0 of the records is the list of every move.
        RecyclerView all = recordList((AllDetailActivity) records, 0);
        assertTrue(Host.runUntil(() -> Host.texts(all).containsAll(List.of("Recharge: Starter pack", "+700 coins", "Recharge: 550 coins", "+550 coins"))));
        // The Starter pack row comes before the 550-coin row, so the newer purchase is listed
        // first.
        assertTrue(Host.texts(all).indexOf("Recharge: Starter pack") < Host.texts(all).indexOf("Recharge: 550 coins"));
    }

    @Test
    public void recordsSortWhatCameInAndWhatWentOut() {
        Store.User me = MainHost.signIn(1, "Spender");
        Store store = Backend.get().store;
        synchronized (store) {
            // Two moves are written straight into the store, +300 coins and -120 coins, each with
            // the message that the records show.
            store.move(me, "coin", 300, "Recharge: 300 coins");
            store.move(me, "coin", -120, "Gift to Amara");
        }
        PayActivity wallet = openWallet();
        wallet.findViewById(R.id.top_right_text).performClick();
        AllDetailActivity records = (AllDetailActivity) Host.follow(wallet);
        ViewPager pages = records.findViewById(R.id.activity_all_detail_content_viewpager);
        // Expected rows per tab: tab 0 shows both moves, newest first, tab 1 only the incoming
        // recharge, and tab 2 only the outgoing gift.
        String[][] expected = {{"Gift to Amara", "Recharge: 300 coins"}, {"Recharge: 300 coins"}, {"Gift to Amara"}};
        for (int tab = 0; tab < expected.length; tab++) {
            pages.setCurrentItem(tab);
            // The short settle lets the pager create the new page's fragment before its list is
            // read.
            Host.settle(300);
            RecyclerView shown = recordList(records, tab);
            List<String> wanted = List.of(expected[tab]);
            // rows compares the exact messages in order, so an extra or misplaced row fails and
            // the assertion names the tab.
            assertTrue("tab " + tab, Host.runUntil(() -> rows(shown).equals(wanted)));
        }
        // The outgoing move shows its amount with a minus sign.
        assertTrue(Host.texts(recordList(records, 0)).contains("-120 coins"));
    }

    @Test
    public void beansExchangeForCoinsOnlyUpToTheBalance() {
        Store.User me = MainHost.signIn(1, "Exchanger");
        Store store = Backend.get().store;
        synchronized (store) {
            // The account is given 80 beans; the exchange is on page 2 of the pager.
            store.move(me, "bean", 80, "Gift from Amara");
        }
        PayActivity wallet = openWallet();
        ((ViewPager) wallet.findViewById(R.id.pay_content_viewpager)).setCurrentItem(2);
        EditText amount = wallet.findViewById(R.id.pay_convert_edittext);
        TextView beans = wallet.findViewById(R.id.pay_my_love_num);
        assertTrue(Host.runUntil(() -> beans.getText().toString().equals("80")));

        // Asking for 100 beans with only 80 shows the toast and leaves the balance at 80.
        amount.setText("100");
        wallet.findViewById(R.id.pay_convert_btn).performClick();
        assertTrue(Host.runUntil(() -> "Not enough beans".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(80, me.bean);

        amount.setText("30");
        // The label follows the typed amount, with no space between Exchange and the number; 30
        // beans become 30 coins here, and 80 - 30 leaves 50 beans.
        assertEquals("Exchange30 coins", ((TextView) wallet.findViewById(R.id.tv_reduce_balance)).getText().toString());
        wallet.findViewById(R.id.pay_convert_btn).performClick();
        assertTrue(Host.runUntil(() -> beans.getText().toString().equals("50")));
        assertTrue(Host.runUntil(() -> ((TextView) wallet.findViewById(R.id.pay_my_energy_num)).getText().toString().equals("30")));
        assertEquals(30, balance(me));
    }

    @Test
    public void theRechargeSheetBuysCoinsAndCloses() {
        Store.User me = MainHost.signIn(1, "Gamer");
        // a call, a chat or a game that runs short of coins opens the sheet over itself
        Activity sheet = Robolectric.buildActivity(PayDialogActivity.class).setup().get();
        // The sheet uses the same PayItemAdapter product list as the wallet and also shows the
        // gift-package banner.
        RecyclerView products = list(sheet, PayItemAdapter.class);
        assertTrue(Host.runUntil(() -> Host.texts(products).containsAll(List.of("100", "$0.99"))));
        assertTrue(Host.runUntil(() -> sheet.findViewById(R.id.dialog_pay_pkg_banner).isShown()));

        // Buying 100 coins and confirming the success dialog is expected to finish the sheet
        // itself.
        buy(products, "100", "vicq.topup.01");
        GooglePlayStore.completePurchase();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof PaySuccessDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_pkg_detail_ok).performClick();
        assertTrue(Host.runUntil(sheet::isFinishing));
        assertEquals(100, balance(me));
    }

    @Test
    public void aPurchasePaidAfterTheWalletClosedIsCreditedOnceWhenItOpensAgain() {
        Store.User me = MainHost.signIn(1, "Restarter");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // PageJumper's pay key makes the main screen start the wallet; the test builds that
        // started intent itself so it holds the controller and can destroy the wallet in the
        // middle of the purchase.
        PageJumper.jumpByKey(new WeakReference<>(main), "pay", null);
        ActivityController<PayActivity> first = Robolectric.buildActivity(PayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView products = list(first.get(), PayItemAdapter.class);
        assertTrue(Host.runUntil(() -> Host.texts(products).contains("1200")));
        buy(products, "1200", "vicq.topup.03");
        // the wallet goes away while the store's purchase screen is open; the user pays there
        first.pause().stop().destroy();
        // The purchase completes while no wallet is alive, so nothing is credited yet and the
        // balance is still 0 after 1 s.
        GooglePlayStore.completePurchase();
        Host.settle(1000);
        assertEquals(0, balance(me));

        // A freshly opened wallet picks up the paid purchase, shows the success dialog and credits
        // 1200 coins.
        PayActivity wallet = openWallet();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof PaySuccessDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_pkg_detail_ok).performClick();
        TextView coins = wallet.findViewById(R.id.pay_my_energy_num);
        assertTrue(Host.runUntil(() -> coins.getText().toString().equals("1200")));
        // A second wallet, given 2 s to settle, must not credit the same purchase again, so the
        // balance stays at 1200.
        openWallet();
        Host.settle(2000);
        assertEquals(1200, balance(me));
    }

    /**
     * Reaches the wallet as a user would: the Me tab of a new main screen, a short settle so the
     * page shows, then the wallet row; it returns the activity that row started.
     */
    static PayActivity openWallet() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(MainActivity.TAB_ME).performClick();
        Host.settle(300);
        main.findViewById(R.id.my_boy_wallet_layout).performClick();
        return (PayActivity) Host.follow(main);
    }

    /** Taps the row showing the text (taps closer than 2 s apart are ignored) and waits for the store's purchase screen. */
    private static void buy(RecyclerView list, String text, String productId) {
        // Waits past the 2 s tap guard measured from any earlier tap.
        Host.settle(2100);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows attached on screen are scanned, and each one whose texts contain the text
            // is clicked.
            if (Host.texts(list.getChildAt(i)).contains(text)) list.getChildAt(i).performClick();
        }
        // Waiting for openProductId ties the tap to the expected product id, so the caller's
        // completePurchase or cancelPurchase acts on that purchase.
        assertTrue(Host.runUntil(() -> productId.equals(GooglePlayStore.openProductId())));
    }

    /**
     * Reads coin under the store's lock, like the other store reads in these tests.
     */
    private static int balance(Store.User user) {
        synchronized (Backend.get().store) {
            return user.coin;
        }
    }

    /** The messages of a record list's rows. */
    private static List<String> rows(RecyclerView list) {
        // Only the message text of each attached row is collected, in order, so a tab's rows are
        // compared without their other texts.
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.all_detail_item_msg)).getText().toString());
        }
        return out;
    }

    /** The list of a records tab. */
    private static RecyclerView recordList(AllDetailActivity records, int tab) {
        ViewPager pages = records.findViewById(R.id.activity_all_detail_content_viewpager);
        // As with the contacts pages, the fragment from getItem must already have its view.
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(tab).getView().findViewById(R.id.recycler_view);
    }

    /** The first shown list on the screen whose adapter is of the type. */
    static RecyclerView list(Activity activity, Class<?> adapterType) {
        RecyclerView[] found = new RecyclerView[1];
        // The result of runUntil is ignored here; assertNotNull then fails plainly if no matching
        // list appeared while waiting.
        Host.runUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), adapterType)) != null);
        assertNotNull(found[0]);
        return found[0];
    }

    private static RecyclerView find(View view, Class<?> adapterType) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so lists on
        // hidden pages are not returned.
        if (view.getVisibility() != View.VISIBLE) return null;
        // A list counts only if it has an adapter of the wanted type and isShown, which also
        // requires its ancestors to be visible.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && adapterType.isInstance(((RecyclerView) view).getAdapter())
                && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth-first in child order, and the first match found is
            // returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i), adapterType);
                if (found != null) return found;
            }
        }
        return null;
    }
}
