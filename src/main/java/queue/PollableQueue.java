package queue;

/**
 * Simple queue whose poll() throws no checked exception.
 */
public interface PollableQueue extends SimpleQueue {
    /**
     * This narrows the override so callers need not handle IOException.
     */
    @Override
    Object poll();
}
