/*
 * Robolectric tests of sending a gift from a moment's detail. Cleo authors a moment, then Max is
 * signed in with a set coin balance. openGifts goes from WelcomeActivity through the moments tab's
 * gift button to the detail page, where the gift panel shows. The tests then set a count, pick a
 * gift, and check the balances and the moment's gift tally in the Store. The first test sees the
 * gift go through. The second sees a balance too small for the gift refused, with the recharge
 * screen opened and nothing charged.
 */
package com.qy.viso.dynamic;

import static com.qy.viso.dynamic.MomentSteps.clickIn;
import static com.qy.viso.dynamic.MomentSteps.dialog;
import static com.qy.viso.dynamic.MomentSteps.momentsTab;
import static com.qy.viso.dynamic.MomentSteps.shows;
import static com.qy.viso.dynamic.MomentSteps.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.gift.GiftSteps;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.pay.activity.PayDialogActivity;
import com.qy.viso.welcome.WelcomeActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.FeedState;
import backend.Store;

/** On a moment: a gift with its count reaches the moment's author; one the coins can't cover offers a recharge. */
@RunWith(RobolectricTestRunner.class)
public class MomentGiftTest {
    @Test
    public void aGiftOnAMomentReachesItsAuthor() {
        Store store = store();
        Store.User cleo = MainHost.signIn(2, "Cleo");
        FeedState.Moment moment;
        synchronized (store) {
            moment = store.feed.add(cleo.uid, "", "Sunset from my balcony", new ArrayList<>(), "", 2, 0);
        }
        Store.User max = MainHost.signIn(1, "Max");
        // The balance is set after sign-in and is what the panel shows as "1000".
        max.coin = 1000;
        Activity detail = openGifts("Sunset from my balcony");
        Dialog panel = dialog();
        assertTrue(Host.texts(panel.getWindow().getDecorView()).containsAll(java.util.List.of("Classic", "Luxury", "Rose", "1000")));

        // The count is set before the gift is picked, since picking sends at once.
        GiftSteps.count(panel, 10);
        GiftSteps.pick(panel, "Rose");
        assertTrue(shows("Gift sent"));
        synchronized (store) {
            // Ten Roses took 100 coins here, 10 each: 1000 - 10 × 10 = 900. The author receives
            // the same 100 as beans.
            assertEquals(900, max.coin);
            assertEquals(100, cleo.bean);
            // The moment's tally grows by one per sending, not by the count of 10.
            assertEquals(1, moment.gifts);
        }
        // the moment shows the gift among its comments
        RecyclerView rows = detail.findViewById(R.id.list_view);
        // The gift shows in the detail list as a comment line with its name and count.
        assertTrue(Host.runUntil(() -> Host.texts(rows).contains("sent “Rose” X10")));
    }

    @Test
    public void aGiftTheCoinsCantCoverIsRefusedAndARechargeIsOffered() {
        Store store = store();
        Store.User cleo = MainHost.signIn(2, "Cleo");
        FeedState.Moment moment;
        synchronized (store) {
            moment = store.feed.add(cleo.uid, "", "Rainy Sunday", new ArrayList<>(), "", 2, 0);
        }
        Store.User max = MainHost.signIn(1, "Max");
        // 15 coins cannot cover ten Roses, which cost 100 at the price seen in the gift test
        // above.
        max.coin = 15;
        Activity detail = openGifts("Rainy Sunday");
        GiftSteps.count(dialog(), 10);
        GiftSteps.pick(dialog(), "Rose");
        // Instead of sending, the detail starts the recharge screen.
        assertEquals(PayDialogActivity.class, Host.follow(detail).getClass());
        synchronized (store) {
            // No balance or tally has changed, so the refusal happens before anything is charged.
            assertEquals(15, max.coin);
            assertEquals(0, cleo.bean);
            assertEquals(0, moment.gifts);
        }
    }

    /** From the start, the moments tab, the moment's gift button: its page with the gift panel. */
    private static Activity openGifts(String moment) {
        // WelcomeActivity hands over to MainActivity for the signed-in Max, and follow returns
        // that started screen.
        MainActivity main = (MainActivity) Host.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        RecyclerView list = momentsTab(main);
        // The gift button on the tab's row opens the moment's detail page, which is returned.
        // Callers then find the gift panel there with dialog().
        clickIn(list, moment, R.id.dynamic_list_item_gift_parent);
        return Host.follow(main);
    }
}
