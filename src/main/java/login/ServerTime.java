package login;

/**
 * The server's clock as last seen in a response Date header: serverTime is that time in ms, and
 * elapsedRealtime the SystemClock.elapsedRealtime() when it was read, so the server time now is
 * serverTime + (elapsedRealtime() - elapsedRealtime).
 */
public final class ServerTime {
    public static volatile long serverTime;
    public static volatile long elapsedRealtime;

    private ServerTime() {
    }
}
