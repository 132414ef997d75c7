package functions;

/**
 * Receives the final value of an ObservableSource.
 */
public interface ConsumerCallback<T> {
    void accept(T value);
}
