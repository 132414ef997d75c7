package app.format;

/**
 * Turns an object into the text written for it.
 */
public interface Formatter {
    String format(Object obj);
}
