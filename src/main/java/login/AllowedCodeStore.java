package login;

/**
 * The phone area codes the server accepts, kept in memory once fetched.
 */
public final class AllowedCodeStore {
    private static final AllowedCodeStore instance = new AllowedCodeStore();
    private int[] codes;

    private AllowedCodeStore() {
    }

    public static AllowedCodeStore getInstance() {
        return instance;
    }

    /**
     * Null until setCodes has been called.
     */
    public synchronized int[] getCodes() {
        return codes;
    }

    public synchronized void setCodes(int[] codes) {
        this.codes = codes;
    }

    public synchronized boolean isLoaded() {
        return codes != null && codes.length > 0;
    }
}
