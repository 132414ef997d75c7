/*
 * Robolectric tests of MainActivity's first load against the backend store. One seeds coins and
 * followers for a signed-in account of each sex, clicks every tab and checks that no toast
 * appeared and that the Me page shows the name, fan count and wallet. The other checks where the
 * "talnevia_auth" jump key leads: to the verification screen for an unverified account, and to the
 * result screen once the store holds a passed check.
 */
package com.qy.viso.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.auth.PersonAuthResultActivity;
import com.qy.viso.auth.RePersonAuthActivity;
import com.qy.viso.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import backend.Store;

/** The main screen's first show: every tab loads from the server without an error, the Me tab shows the account. */
@RunWith(RobolectricTestRunner.class)
public class MainLoadTest {
    @Test
    public void eachTabLoadsWithoutAnErrorAndMeShowsTheAccount() {
        // Each sex gets a fresh account, so the fan count and coin balance start from the values
        // seeded here.
        for (int sex = 1; sex <= 2; sex++) {
            Store.User account = MainHost.signIn(sex, "Loader" + sex);
            synchronized (Backend.get().store) {
                // The account receives 250 coins; that number is checked on the boy's Me page
                // below.
                Backend.get().store.move(account, "coin", 250, "Recharge");
                // Up to two other users follow the account, which gives the "2" expected for fans.
                Backend.get().store.users.values().stream().filter(u -> u != account).limit(2)
                        .forEach(u -> u.following.add(account.uid));
            }
            // Toasts are reset so that any toast seen later came from this load; one would mean a
            // tab reported an error.
            ShadowToast.reset();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewGroup tabBar = main.findViewById(R.id.main_tab_bar);
            // Clicking every tab makes each page load from the server before the checks run.
            for (int i = 0; i < tabBar.getChildCount(); i++) {
                tabBar.getChildAt(i).performClick();
                Host.settle(500);
            }
            assertTrue(Host.runUntil(() -> Host.visibleTexts(main).contains(account.nickname)));
            assertNull(ShadowToast.getTextOfLatestToast());
            List<String> fans = Host.texts(main.findViewById(R.id.my_fans_text));
            assertEquals(List.of("2"), fans);
            // Only the sex-1 Me page has this wallet view.
            if (sex == 1) assertEquals("250", Host.texts(main.findViewById(R.id.my_boy_wallet_content1)).get(0));
        }
    }

    @Test
    public void talneviaAuthKeyOpensVerificationOrItsResult() {
        MainHost.signIn(1, "Unverified");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("jump_key", "talnevia_auth")).setup().get();
        Intent[] next = new Intent[1];
        // Intents to com.yanzhenjie classes are skipped; the loop keeps taking started intents
        // until one of the app's own appears.
        assertTrue(Host.runUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null
                && !next[0].getComponent().getClassName().startsWith("com.yanzhenjie")));
        assertEquals(RePersonAuthActivity.class.getName(), next[0].getComponent().getClassName());

        Store.User verified = MainHost.signIn(1, "Verified");
        synchronized (Backend.get().store) {
            // A realPerson with reason 1 marks this account as already verified, so the jump
            // should open the result screen.
            verified.realPerson = new Store.RealPerson();
            verified.realPerson.reason = 1;
        }
        Host.settle(900); // the app drops a second jump within 800 ms
        MainActivity again = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("jump_key", "talnevia_auth")).setup().get();
        assertTrue(Host.runUntil(() -> (next[0] = shadowOf(again).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().startsWith("com.qy.viso.auth")));
        assertEquals(PersonAuthResultActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
