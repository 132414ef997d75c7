// Stand-in for the NetEase IM SDK (not served): callback for events the SDK pushes to observers.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
