// Stand-in for the NetEase IM SDK (not served): the observers of one kind of event.
package com.netease.nimlib;

import com.netease.nimlib.sdk.Observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class ObserverList<T> {
    private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

    void register(Observer<T> observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    void notify(T event) {
        for (Observer<T> observer : observers) {
            observer.onEvent(event);
        }
    }
}
