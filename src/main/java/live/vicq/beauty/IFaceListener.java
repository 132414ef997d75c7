package live.vicq.beauty;

/**
 * Receives face tracking results from the beauty renderer. A state of 0 or below means no face is
 * in the frame.
 */
public interface IFaceListener {
    void onTracking(int state);
}
