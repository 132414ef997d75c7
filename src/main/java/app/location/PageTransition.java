/*
 * Wraps Activity.overridePendingTransition with fixed animation pairs, where page_none keeps the
 * other page still. Call each one right after startActivity or finish so it applies to that
 * change.
 */
package app.location;

import android.app.Activity;

import com.qy.viso.R;

public abstract class PageTransition {

    /**
     * Cross-fades: the incoming page fades in while the outgoing one fades out.
     */
    public static void fadeIn(Activity activity) {
        activity.overridePendingTransition(R.anim.page_alpha_in, R.anim.page_alpha_out);
    }

    public static void slideInFromRight(Activity activity) {
        activity.overridePendingTransition(R.anim.page_slide_in_from_right, R.anim.page_none);
    }

    public static void slideOutToRight(Activity activity) {
        activity.overridePendingTransition(R.anim.page_none, R.anim.page_slide_out_to_right);
    }

    public static void slideInFromBottom(Activity activity) {
        activity.overridePendingTransition(R.anim.page_slide_in_from_bottom, R.anim.page_none);
    }

    public static void slideOutToBottom(Activity activity) {
        activity.overridePendingTransition(R.anim.page_none, R.anim.page_slide_out_to_bottom);
    }
}
