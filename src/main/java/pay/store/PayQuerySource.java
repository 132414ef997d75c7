package pay.store;

/**
 * Marks a source of stored pay records (see AbstractPayList); it declares no members of its own.
 */
public interface PayQuerySource {
}
