package com.qy.viso.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.qy.viso.Host;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launcher routes a new user to login. */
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
}
