// Stand-in for the NetEase NIM UIKit (not served): holds the drop cover of the current screen; null until one is set
// with init.
package com.netease.nim.uikit.common.ui.drop;

public class DropManager {
    private static final DropManager INSTANCE = new DropManager();
    private DropCover dropCover;

    public static DropManager getInstance() {
        return INSTANCE;
    }

    public void init(DropCover dropCover) {
        this.dropCover = dropCover;
    }

    public DropCover getDropCover() {
        return dropCover;
    }
}
