// Stand-in for the NetEase NIM UIKit (not served): the registered UserInfoObservers.
package com.netease.nim.uikit.api.model.user;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserInfoObservable {
    private final List<UserInfoObserver> observers = new CopyOnWriteArrayList<>();

    /** register false removes the observer. */
    public void registerObserver(UserInfoObserver observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void notifyUserInfoChanged(List<String> accounts) {
        for (UserInfoObserver observer : observers) {
            observer.onUserInfoChanged(accounts);
        }
    }
}
