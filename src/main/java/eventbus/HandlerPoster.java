/*
 * Events are queued under the poster's lock from any thread. The handlerActive flag keeps at most
 * one drain message pending on the looper.
 */
package eventbus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayDeque;

/**
 * Posts queued events to the bus on the looper's thread. One message drains the queue, but gives
 * the looper back after maxMillisInsideHandleMessage and goes on in a new message.
 */
public class HandlerPoster extends Handler implements Poster {
    private final ArrayDeque<Object> queue = new ArrayDeque<>();
    private final EventBus bus;
    private final int maxMillisInsideHandleMessage;
    private boolean handlerActive;

    public HandlerPoster(EventBus bus, Looper looper, int maxMillisInsideHandleMessage) {
        super(looper);
        this.bus = bus;
        this.maxMillisInsideHandleMessage = maxMillisInsideHandleMessage;
    }

    @Override
    public void enqueue(Object event) {
        synchronized (this) {
            queue.add(event);
            // When a drain is already pending or running, it picks up the new event, so no second
            // message is sent.
            if (!handlerActive) {
                handlerActive = true;
                sendMessage(obtainMessage());
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        long started = SystemClock.uptimeMillis();
        while (true) {
            Object event;
            synchronized (this) {
                event = queue.poll();
                // The flag is cleared under the same lock as the poll, so an event enqueued right
                // after sees false and sends a fresh message.
                if (event == null) {
                    handlerActive = false;
                    return;
                }
            }
            bus.post(event);
            // E.g. with a 10 ms limit, once posting has taken 12 ms the loop stops and sends
            // itself a new message. handlerActive stays true, so enqueue does not send another
            // meanwhile.
            if (SystemClock.uptimeMillis() - started >= maxMillisInsideHandleMessage) {
                sendMessage(obtainMessage());
                return;
            }
        }
    }
}
