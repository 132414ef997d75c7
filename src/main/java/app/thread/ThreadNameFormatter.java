/*
 * Formats a Thread as "Thread: " plus its name; format casts its argument, so a non-Thread throws
 * ClassCastException.
 */
package app.thread;

public class ThreadNameFormatter implements ObjectFormatter {
    @Override
    public String format(Object obj) {
        return formatThread((Thread) obj);
    }

    public String formatThread(Thread thread) {
        return "Thread: " + thread.getName();
    }
}
