package app.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.o_2;

/**
 * Callback hooks for an app call's start, its success with a result Bundle, and its error.
 */
public abstract class AppCallResultHandler {
    private final o_2 manager;

    public AppCallResultHandler(o_2 callbackManager) {
        this.manager = callbackManager;
    }

    public abstract void onError(com.facebook.internal.a_2 appCall, FacebookException e);

    public abstract void onStart(com.facebook.internal.a_2 appCall);

    public abstract void onSuccess(com.facebook.internal.a_2 appCall, Bundle bundle);
}
