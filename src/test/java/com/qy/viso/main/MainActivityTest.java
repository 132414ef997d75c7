/*
 * Robolectric tests of MainActivity, signed in through MainHost.signIn. One checks that each of
 * the five tabs, including the sex-dependent "me" page, brings its ViewPager page and fragment up.
 * The other checks how the start intent routes: a "jump_key" extra, a key nested in a notification
 * bundle, or a pushMsg JSON, each either selecting a tab or starting another activity. New intents
 * are delivered through the same ActivityController, so the activity keeps its state between them.
 */
package com.qy.viso.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.live.fragment.ReLiveFragment;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.main.activity.RankActivity;
import com.qy.viso.me.activity.AllDetailActivity;
import com.qy.viso.me.fragment.MyBoyFragment;
import com.qy.viso.me.fragment.MyGirlIncomeFragment;
import com.qy.viso.msg.ReMsgFragment;

import app.feed.HomeFeedFragment;
import app.find.HomeFindFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen: five tabs ("me" by the user's sex) and the jumps its start intent asks for. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void eachTabOpens() {
        // Both sexes are run because the fifth page depends on sex: MyGirlIncomeFragment for 2 and
        // MyBoyFragment otherwise.
        for (int sex = 1; sex <= 2; sex++) {
            MainHost.signIn(sex, "Tab tester");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Class<?>[] pages = {HomeFindFragment.class, HomeFeedFragment.class, ReLiveFragment.class,
                    ReMsgFragment.class, sex == 2 ? MyGirlIncomeFragment.class : MyBoyFragment.class};
            ViewGroup tabBar = main.findViewById(R.id.main_tab_bar);
            // Tabs are clicked from last to first, so tab 0 is reached by switching back from tab
            // 1 rather than only being the page shown at start.
            for (int i = pages.length - 1; i >= 0; i--) {
                tabBar.getChildAt(i).performClick();
                // The pause lets the page switch and the fragment lifecycle finish before the
                // checks.
                Host.settle(300);
                assertEquals(i, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
                assertTrue(tabBar.getChildAt(i).isSelected());
                Fragment page = page(main, pages[i]);
                // A page counts as open only when its fragment is resumed and its view is shown;
                // the failure message names the fragment class.
                assertTrue(pages[i].getSimpleName(), page.isResumed() && page.getView().isShown());
            }
        }
    }

    @Test
    public void jumpKeyRoutesToItsTab() {
        MainHost.signIn(1, "Jumper");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("jump_key", "my")).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        assertEquals(MainActivity.TAB_ME, pager.getCurrentItem());

        Bundle notification = new Bundle();
        notification.putString("jump_key", "msg");
        // newIntent is sent to the live activity. This time the key arrives inside the
        // "notification_extra_bundle" extra, not as a top-level extra.
        controller.newIntent(new Intent().putExtra("notification_extra_bundle", notification));
        assertEquals(MainActivity.TAB_MSG, pager.getCurrentItem());

        controller.newIntent(new Intent().putExtra("jump_key", "recommend"));
        assertEquals(MainActivity.TAB_HOME, pager.getCurrentItem());

        // a server key goes to PageJumper
        controller.newIntent(new Intent().putExtra("jump_key", "rank"));
        assertEquals(RankActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a push message (a system message) opens its page
        controller.newIntent(new Intent().putExtra("pushMsg", "{\"cat\":300,\"url\":\"app_walletRecord\"}"));
        assertEquals(AllDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Only the activity's top-level fragments are searched, unlike MainHost.fragment. If none
     * matches, an AssertionError names the missing class.
     */
    private static Fragment page(MainActivity main, Class<?> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment;
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
