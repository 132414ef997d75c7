/*
 * Reopens the app by handing AlarmManager a PendingIntent for the launcher activity, due
 * delayMillis from now on the wall clock.
 */
package app.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules the app's launch screen to open again after a delay.
 */
public class AppRestarter {
    private final Activity activity;

    public AppRestarter(Activity activity) {
        this.activity = activity;
    }

    public void restartAfter(long delayMillis) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // A package with no launcher entry gets no alarm.
        if (intent == null) {
            return;
        }
        // NEW_TASK with CLEAR_TASK starts the launch on a fresh task, dropping the activities of
        // the old one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, so a sleeping phone runs the launch when it next wakes;
        // e.g. delayMillis 500 schedules it half a second ahead.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pendingIntent);
    }
}
