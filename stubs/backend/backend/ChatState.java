// Stand-in for the app's own server: what the chat screens leave behind (truth-or-dare rounds),
// beside Store's accounts. The messages themselves go through the IM (NimServer).
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ChatState {
    /** A truth-or-dare round one user asked another to play. */
    public static final class Truth {
        public final int id;
        public final int from;
        public final int to;
        /** The question the invited user got once they agreed (an index into ChatApi.QUESTIONS), or -1. */
        public int question = -1;
        /** The answer given, or null. */
        public String answer;

        Truth(int id, int from, int to) {
            this.id = id;
            this.from = from;
            this.to = to;
        }
    }

    public final Map<Integer, Truth> truths = new LinkedHashMap<>();

    public Truth newTruth(int from, int to) {
        Truth truth = new Truth(truths.size() + 1, from, to);
        truths.put(truth.id, truth);
        return truth;
    }
}
