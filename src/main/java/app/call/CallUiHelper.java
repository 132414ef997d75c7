/*
 * Static call-UI hooks whose bodies do nothing: prepareCall and showCallSummary have empty bodies,
 * and isCallInProgress returns false.
 */
package app.call;

import android.app.Activity;

import com.qy.viso.agora.summary.CallSummary;

public abstract class CallUiHelper {


    public static void prepareCall(Activity activity) {
    }

    public static boolean isCallInProgress(Activity activity) {
        return false;
    }

    public static void showCallSummary(Activity activity, CallSummary callSummary) {

    }
}
