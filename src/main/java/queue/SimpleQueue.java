package queue;

import java.io.IOException;

/**
 * Simple queue with a minimal set of operations.
 */
public interface SimpleQueue {

    boolean offer(Object value);


    /**
     * May throw IOException; PollableQueue removes this from its signature.
     */
    Object poll() throws IOException;

    /**
     * @return true if the queue is empty
     */
    boolean isEmpty();

    void clear();
}
