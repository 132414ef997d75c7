// Stand-in for PictureSelector 2.x's ToastCompat (not served): a Toast the caller fills with its own
// view, gravity and duration.
package com.luck.picture.lib.widget.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastCompat extends Toast {

    public ToastCompat(Context context) {
        super(context);
    }

    public static ToastCompat makeText(Context context) {
        return new ToastCompat(context.getApplicationContext());
    }
}
