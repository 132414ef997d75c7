/*
 * Abstract callbacks for the start, success (with a result Bundle) and error of a Facebook SDK
 * AppCall, holding the FacebookCallback given at construction.
 */
package app.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.internal.AppCall;

public abstract class AppCallResultHandler {
    private final FacebookCallback manager;

    public AppCallResultHandler(FacebookCallback callbackManager) {
        this.manager = callbackManager;
    }

    public abstract void onError(AppCall appCall, FacebookException e);

    public abstract void onStart(AppCall appCall);

    public abstract void onSuccess(AppCall appCall, Bundle bundle);
}
