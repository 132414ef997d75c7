package base;

/**
 * Common marker of the app.function interfaces.
 */
public interface FunctionBase {
}
