package util.callback;

/**
 * A single-method interface, so a lambda from T to R can implement it.
 */
public interface Transformer<T, R> {
    /**
     * transform
     * @param data data
     * @return R
     */
    R apply(T data);
}
