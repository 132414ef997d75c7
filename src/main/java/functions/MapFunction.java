package functions;

/**
 * Turns a value into another for ObservableSource.map.
 */
public interface MapFunction<T, R> {
    R apply(T value) throws Exception;
}
