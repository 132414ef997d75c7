package store;

import io.agora.vlive.protocol.model.response.PKProcessResponse;

/**
 * Shared table of PK phases (status, the time left at which each starts, and how long it lasts),
 * used to run the PK countdown locally between server updates. It is empty until the phases
 * are known; the countdown then does nothing.
 */
public class PkProcessStore {
    private static final PkProcessStore INSTANCE = new PkProcessStore();

    private PKProcessResponse.PKProcess[] processes = new PKProcessResponse.PKProcess[0];

    private PkProcessStore() {
    }

    public static PkProcessStore getInstance() {
        return INSTANCE;
    }

    /**
     * Never null, so callers can iterate it directly.
     */
    public PKProcessResponse.PKProcess[] getProcesses() {
        return processes;
    }
}
