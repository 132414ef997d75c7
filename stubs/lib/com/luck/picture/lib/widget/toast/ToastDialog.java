// Stand-in for PictureSelector 2.x's ToastDialog (not served): shows a short text message for a given
// time, from any thread, one at a time (a new message replaces the one showing).
package com.luck.picture.lib.widget.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastDialog {

    private static final ToastDialog INSTANCE = new ToastDialog();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Toast current;

    private ToastDialog() {
    }

    public static ToastDialog createToastConfig() {
        return INSTANCE;
    }

    /** Shows content for about duration ms. */
    public void ToastShow(final CharSequence content, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Application app = currentApplication();
                if (app == null) {
                    return;
                }
                if (current != null) {
                    current.cancel();
                }
                final Toast toast = Toast.makeText(app, content, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                current = toast;
                toast.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                        if (current == toast) {
                            current = null;
                        }
                    }
                }, duration);
            }
        });
    }

    /** The running application (the library is given no context by its callers). */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
