// Stand-in for PictureSelector 2.x's rxbus2 (not served): where a @Subscribe method runs.
package com.luck.picture.lib.rxbus2;

public enum ThreadMode {
    /** On the thread that posts. */
    CURRENT_THREAD,
    /** On the main thread. */
    MAIN
}
