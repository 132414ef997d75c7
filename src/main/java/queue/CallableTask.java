package queue;

import java.util.concurrent.Callable;

/**
 * A callable whose call() declares no checked exception.
 */
public interface CallableTask extends Callable {

    /**
     * Computes a result.
     * @return computed result
     */
    @Override
    Object call();
}
