/*
 * Wraps a delegate and, after every draw, queues one check on the executor delayMs later. The
 * check fires the TickListener once no draw has happened for more than throttleIntervalMs;
 * otherwise it queues itself again. The scheduled flag keeps at most one check pending, and all
 * times come from the injected Clock.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.time.Clock;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThrottledDrawable extends DrawableWrapper {
    /**
     * Runs on the executor and locks the instance, the same monitor scheduleUpdate uses. It clears
     * scheduled first so that scheduleUpdate can post again.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ThrottledDrawable.this) {
                scheduled = false;
                // Idle means the last draw is older than the interval. After a tick the loop stops
                // until the next draw. For example, with a draw at t=0, the checks at 1000 and
                // 2000 reschedule, and the check at 3000 ticks.
                if (isThrottling()) {
                    if (listener != null) {
                        listener.onTick();
                    }
                    return;
                }
                scheduleUpdate();
            }
        }
    };
    private final Clock clock;
    private final ScheduledExecutorService executor;
    private long throttleIntervalMs = 2000L;
    private long delayMs = 1000L;
    private long lastDrawTime;
    private TickListener listener;
    private boolean scheduled = false;

    private ThrottledDrawable(DrawableDelegate delegate, TickListener listener, Clock clock, ScheduledExecutorService executor) {
        super(delegate);
        this.listener = listener;
        this.clock = clock;
        this.executor = executor;
    }

    public static DrawableWrapper create(DrawableDelegate drawableDelegate, TickListener tickListener, Clock clock, ScheduledExecutorService scheduledExecutorService) {
        return new ThrottledDrawable(drawableDelegate, tickListener, clock, scheduledExecutorService);
    }

    /**
     * Casts the delegate to TickListener, so a delegate that does not implement it throws
     * ClassCastException.
     */
    public static DrawableWrapper createWithSelfListener(DrawableDelegate drawableDelegate, Clock clock, ScheduledExecutorService scheduledExecutorService) {
        return create(drawableDelegate, (TickListener) drawableDelegate, clock, scheduledExecutorService);
    }

    private boolean isThrottling() {
        return this.clock.now() - this.lastDrawTime > this.throttleIntervalMs;
    }

    private synchronized void scheduleUpdate() {
        if (!this.scheduled) {
            this.scheduled = true;
            this.executor.schedule(this.updateRunnable, this.delayMs, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public boolean drawChild(Drawable drawable, Canvas canvas, int i) {
        // Records the draw time before drawing, so checks measure idleness from the start of the
        // latest draw.
        this.lastDrawTime = this.clock.now();
        boolean drawChild = super.drawChild(drawable, canvas, i);
        scheduleUpdate();
        return drawChild;
    }

    public interface TickListener {
        void onTick();
    }
}
