package record;

/**
 * Told when the record button starts (1) or stops (0) recording.
 */
public interface RecordStateListener {
    void onRecordStateChanged(int newState);
}
