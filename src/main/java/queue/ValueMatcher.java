package queue;

/**
 * Represents a matcher of values.
 */
public interface ValueMatcher extends io.reactivex.FlowableSubscriber {
    
    /**
     * Tries to match the value.
     * @param value the value to match
     * @return true if the value matched, false otherwise
     */
    boolean matches(Object value);
}
