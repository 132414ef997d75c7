package stream;

import java.util.concurrent.Executor;

import functions.ConsumerCallback;
import functions.MapFunction;
import logging.Logger;

/**
 * A single value passed down a chain of steps when subscribe is called. runOn moves the steps
 * after it onto the executor, so from(x).runOn(io).map(f).runOn(main).subscribe(c) runs f in the
 * background and c on the main thread. A map that throws ends the chain; the error is logged.
 */
public final class ObservableSource<T> {

    private interface Emitter<T> {
        void emit(ConsumerCallback<T> downstream);
    }

    private final Emitter<T> emitter;

    private ObservableSource(Emitter<T> emitter) {
        this.emitter = emitter;
    }

    public static <T> ObservableSource<T> from(final T value) {
        return new ObservableSource<>(downstream -> downstream.accept(value));
    }

    public ObservableSource<T> runOn(final Executor executor) {
        return new ObservableSource<T>(downstream ->
                emitter.emit(value -> executor.execute(() -> downstream.accept(value))));
    }

    public <R> ObservableSource<R> map(final MapFunction<T, R> function) {
        return new ObservableSource<R>(downstream -> emitter.emit(value -> {
            R result;
            try {
                result = function.apply(value);
            } catch (Exception e) {
                Logger.getInstance().error("ObservableSource", e);
                return;
            }
            downstream.accept(result);
        }));
    }

    public void subscribe(ConsumerCallback<T> consumer) {
        emitter.emit(consumer);
    }
}
