package com.qy.viso.utils.gift.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

import gift.GiftEffect;

/**
 * Plays gift banners in a few slots. A gift goes to a free slot, or waits in a queue; the same
 * gift again from the same sender while its banner shows only raises that banner's count. A
 * banner leaves after a few seconds without a new combo, and the next waiting gift takes the
 * slot.
 */
public class GiftAnimationController {

    private static final long SHOW_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<GiftEffect> queue = new LinkedList<>();
    private GiftFrameLayout[] layouts = new GiftFrameLayout[0];
    private Runnable[] hideTasks = new Runnable[0];

    public GiftAnimationController(Context context) {
    }

    public void setGiftLayouts(GiftFrameLayout... layouts) {
        this.layouts = layouts;
        this.hideTasks = new Runnable[layouts.length];
        for (int i = 0; i < layouts.length; i++) {
            final int slot = i;
            hideTasks[i] = () -> this.layouts[slot].hide(this::playNext);
        }
    }

    public void initLayouts(GiftFrameLayout... layouts) {
        setGiftLayouts(layouts);
    }

    public void addGift(GiftEffect gift) {
        if (gift == null) {
            return;
        }
        for (int i = 0; i < layouts.length; i++) {
            if (layouts[i].isSameGift(gift)) {
                layouts[i].addCombo(gift);
                scheduleHide(i);
                return;
            }
        }
        queue.add(gift);
        playNext();
    }

    public void addGiftEffect(GiftEffect gift) {
        addGift(gift);
    }

    private void playNext() {
        while (!queue.isEmpty()) {
            int free = -1;
            for (int i = 0; i < layouts.length; i++) {
                if (layouts[i].isFree()) {
                    free = i;
                    break;
                }
            }
            if (free < 0) {
                return;
            }
            GiftEffect next = queue.poll();
            // A waiting combo joins a banner that showed up meanwhile.
            boolean merged = false;
            for (int i = 0; i < layouts.length; i++) {
                if (layouts[i].isSameGift(next)) {
                    layouts[i].addCombo(next);
                    scheduleHide(i);
                    merged = true;
                    break;
                }
            }
            if (!merged) {
                layouts[free].show(next);
                scheduleHide(free);
            }
        }
    }

    private void scheduleHide(int slot) {
        handler.removeCallbacks(hideTasks[slot]);
        handler.postDelayed(hideTasks[slot], SHOW_MS);
    }

    /**
     * Drops waiting gifts and timers; used when the call ends.
     */
    public void clean() {
        queue.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Drops waiting gifts and timers; used when the room closes.
     */
    public void clear() {
        clean();
    }

    /**
     * Drops waiting gifts and hides every banner at once; used when switching rooms.
     */
    public void reset() {
        clean();
        for (GiftFrameLayout layout : layouts) {
            layout.clearGift();
        }
    }
}
