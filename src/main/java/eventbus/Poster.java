package eventbus;

/**
 * Delivers events to an EventBus on some thread of its own.
 */
public interface Poster {
    void enqueue(Object event);
}
