package com.qy.viso.main;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;

import java.util.ArrayList;
import java.util.List;

import app.find.FindChildFragment;
import backend.Backend;
import backend.Store;
import prefs.SessionPrefs;

/** The host's part in the main screens' tests: a signed-in account, a page's fragment. */
public final class MainHost {
    private MainHost() {
    }

    /** A new stand-in account, saved in the app's own UserLoginInfo as a finished login leaves it. */
    public static Store.User signIn(int sex, String nickname) {
        Store store = Backend.get().store;
        Store.User account;
        synchronized (store) {
            account = store.newUser();
            account.sex = sex;
            account.nickname = nickname;
            account.age = 24;
        }
        UserLoginInfo info = UserLoginInfo.getInstance();
        info.clearData();
        info.setUid(account.uid);
        info.setToken(account.token);
        info.setSex(sex);
        info.setNickname(nickname);
        info.setLogin(true);
        return account;
    }

    /** signIn, then the IM login the app's login makes (LoginManager): the account and its IM token. */
    public static Store.User signInIm(int sex, String nickname) {
        Store.User account = signIn(sex, nickname);
        SessionPrefs.setImAccount(String.valueOf(account.uid));
        SessionPrefs.setImToken(account.netease_token);
        NIMClient.getService(AuthService.class).login(new LoginInfo(String.valueOf(account.uid), account.netease_token));
        return account;
    }

    /** Signs in again, IM included, with an account made before (a user switching accounts). */
    public static void signInIm(Store.User account) {
        UserLoginInfo info = UserLoginInfo.getInstance();
        info.clearData();
        info.setUid(account.uid);
        info.setToken(account.token);
        info.setSex(account.sex);
        info.setNickname(account.nickname);
        info.setLogin(true);
        SessionPrefs.setImAccount(String.valueOf(account.uid));
        SessionPrefs.setImToken(account.netease_token);
        NIMClient.getService(AuthService.class).login(new LoginInfo(String.valueOf(account.uid), account.netease_token));
    }

    /** The first fragment of the type (and the predicate's choice), searched through nested fragments. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, java.util.function.Predicate<T> which) {
        List<FragmentManager> managers = new ArrayList<>();
        managers.add(activity.getSupportFragmentManager());
        for (int i = 0; i < managers.size(); i++) {
            for (Fragment fragment : managers.get(i).getFragments()) {
                if (type.isInstance(fragment) && which.test((T) fragment)) return (T) fragment;
                if (fragment.isAdded()) managers.add(fragment.getChildFragmentManager());
            }
        }
        return null;
    }

    /** The home list's row of the user with that nickname, once it shows. */
    public static View userRow(FindChildFragment list, String name) {
        RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
        View[] found = new View[1];
        Host.runUntil(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView nickname = rows.getChildAt(i).findViewById(R.id.user_name);
                if (nickname != null && name.equals(nickname.getText().toString())) found[0] = rows.getChildAt(i);
            }
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }
}
