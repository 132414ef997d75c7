package com.qy.viso.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.qy.viso.Host;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.login.activity.LoginActivity;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;

import backend.Backend;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher routes a new user to login, a signed-in user through the app config to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Test
    public void newUserGoesToLogin() {
        UserLoginInfo.getInstance().clearData();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Activity next = Host.follow(welcome);
        assertNotNull(next);
        assertEquals(LoginActivity.class, next.getClass());
    }

    @Test
    public void signedInUserLoadsConfigThenMain() {
        MainHost.signIn(1, "Ann");
        Store store = Backend.get().store;
        int before = store.calls.size();

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Activity next = Host.follow(welcome);
        assertTrue(store.calls.subList(before, store.calls.size()).contains("/cfg/initCfg"));
        assertNotNull(next);
        assertEquals(MainActivity.class, next.getClass());
    }

    @Test
    public void aRefusedConfigStillLeavesTheSplash() {
        Store.User account = MainHost.signIn(1, "Ann");
        Store store = Backend.get().store;
        synchronized (store) {
            // the server has ended this session, so it refuses the app config
            account.token = "";
        }

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(Host.runUntil(welcome::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
