// Stand-in for the NetEase NIM UIKit (not served): the overlay on which an unread badge is dragged away; it tells its
// listeners when a drag ends.
package com.netease.nim.uikit.common.ui.drop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DropCover extends View {
    public interface IDropCompletedListener {
        /**
         * @param id        what was dragged
         * @param explosive true when it was dropped away (cleared), false when it went back
         */
        void onCompleted(Object id, boolean explosive);
    }

    private final List<IDropCompletedListener> listeners = new CopyOnWriteArrayList<>();

    public DropCover(Context context) {
        super(context);
    }

    public DropCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDropCompletedListener(IDropCompletedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDropCompletedListener(IDropCompletedListener listener) {
        listeners.remove(listener);
    }
}
