/*
 * Debounces clicks process-wide by rejecting any click within 700 ms of the last accepted one.
 */
package app.display;

public abstract class ClickThrottle {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        // Rejected clicks leave the timestamp alone. For example, clicks at 0, 500 and 800 ms: the
        // click at 500 is rejected and the click at 800 is accepted.
        if (currentTimeMillis - lastClickTime < 700) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }
}
