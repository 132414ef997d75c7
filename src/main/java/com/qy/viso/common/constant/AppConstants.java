package com.qy.viso.common.constant;

public final class AppConstants {
    private AppConstants() {
    }

    /**
     * Where the user-info page was opened from. The value travels as the int extra
     * "uinfo_tracking" and ends analytics labels ("&lt;sex&gt;_track_&lt;value&gt;"); -1 means unknown.
     */
    public enum UserInfoTrackingType {
        RECOMMEND(1),
        VIDEOBTN(2),
        FEEDVIDEOBTN(3),
        SEARCH(4);

        private final int value;

        UserInfoTrackingType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Real-person verification (realpersoncomplete) state.
     */
    public enum RealPersonVerify {
        NOT(0),
        YES(1);

        private final int value;

        RealPersonVerify(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
