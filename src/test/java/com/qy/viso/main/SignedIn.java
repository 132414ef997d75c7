package com.qy.viso.main;

import com.qy.viso.common.bean.UserLoginInfo;

import backend.Backend;
import backend.Store;

/** A new stand-in account, saved in the app's own UserLoginInfo as a finished login leaves it. */
public final class SignedIn {
    private SignedIn() {
    }

    public static Store.User as(int sex, String nickname) {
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
}
