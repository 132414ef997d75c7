/*
 * Turns on the Facebook SDK's crash, error and ANR reporting when app-event auto-logging is
 * enabled. For each of the three report features, FeatureManager.checkFeature calls back with
 * whether it is enabled, and the matching handler enables its reporter only then. Crash reporting
 * also gates the crash-shield and thread-check handlers, each of which needs its own feature flag
 * as well.
 */
package facebook.autolog;

import com.facebook.FacebookSdk;
import com.facebook.internal.FeatureManager;
import com.facebook.internal.instrument.ExceptionAnalyzer;

import com.facebook.internal.instrument.anrreport.ANRHandler;
import com.facebook.internal.instrument.crashreport.CrashHandler;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.facebook.internal.instrument.errorreport.ErrorReportHandler;
import com.facebook.internal.instrument.threadcheck.ThreadCheckHandler;

public final class AutoLogInit {
    public static final AutoLogInit INSTANCE = new AutoLogInit();

    private AutoLogInit() {
    }

    public static final void initFeatureReports() {
        // With auto-logging off, no report feature is checked or enabled.
        if (!FacebookSdk.getAutoLogAppEventsEnabled()) {
            return;
        }

        FeatureManager.checkFeature(FeatureManager.Feature.CrashReport, AutoLogInit::handleCrashReport);

        FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport, AutoLogInit::handleErrorReport);

        FeatureManager.checkFeature(FeatureManager.Feature.AnrReport, AutoLogInit::handleAnrReport);
    }

    /**
     * Crash shield and thread check are enabled only inside this branch, so they stay off whenever
     * crash reporting is off, whatever their own flags say.
     */
    private static final void handleCrashReport(boolean isEnabled) {
        if (isEnabled) {

            CrashHandler.enable();
            if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {

                // Runs before CrashShieldHandler.enable(); keep this order.
                ExceptionAnalyzer.enable();

                CrashShieldHandler.enable();
            }

            // Checked separately from the crash-shield flag, so either one can be enabled without
            // the other.
            if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {

                ThreadCheckHandler.enable();
            }
        }
    }

    private static final void handleErrorReport(boolean isEnabled) {
        if (isEnabled) {

            ErrorReportHandler.enable();
        }
    }

    private static final void handleAnrReport(boolean isEnabled) {
        if (isEnabled) {

            ANRHandler.enable();
        }
    }
}
