package facebook.autolog;

import com.facebook.FacebookSdk;
import com.facebook.internal.FeatureManager;
import com.facebook.internal.instrument.a_2;

import anr.AnrReporter;
import crashreport.CrashReporter;
import crashshield.CrashShieldMonitor;
import errorreport.ErrorReporter;
import threadcheck.ThreadCheckMonitor;

public final class AutoLogInit {
    public static final AutoLogInit INSTANCE = new AutoLogInit();

    private AutoLogInit() {
    }

    /**
     * Does nothing unless automatic app-event logging is on. Otherwise it registers one callback
     * per feature, and each callback gets that feature's enabled state.
     */
    public static final void initFeatureReports() {
        if (!FacebookSdk.getAutoLogAppEventsEnabled()) {
            return;
        }

        FeatureManager.a(FeatureManager.Feature.CrashReport, AutoLogInit::handleCrashReport);

        FeatureManager.a(FeatureManager.Feature.ErrorReport, AutoLogInit::handleErrorReport);

        FeatureManager.a(FeatureManager.Feature.AnrReport, AutoLogInit::handleAnrReport);
    }

    /**
     * CrashShield and ThreadCheck are only checked when crash reporting itself is enabled. If
     * crash reporting is disabled, neither of them starts.
     */
    private static final void handleCrashReport(boolean isEnabled) {
        if (isEnabled) {

            CrashReporter.INSTANCE.enable();
            if (FeatureManager.g(FeatureManager.Feature.CrashShield)) {

                // Runs before CrashShieldMonitor.enable(); keep this order.
                a_2.b();

                CrashShieldMonitor.enable();
            }

            if (FeatureManager.g(FeatureManager.Feature.ThreadCheck)) {

                ThreadCheckMonitor.enable();
            }
        }
    }

    private static final void handleErrorReport(boolean isEnabled) {
        if (isEnabled) {

            ErrorReporter.enable();
        }
    }

    private static final void handleAnrReport(boolean isEnabled) {
        if (isEnabled) {

            AnrReporter.enable();
        }
    }
}
