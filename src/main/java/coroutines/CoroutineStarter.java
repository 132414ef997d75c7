/*
 * Starts Kotlin coroutines so that their first step runs through the context's dispatcher and can
 * be cancelled. Each entry point takes or creates a continuation and intercepts it, then resumes
 * it with Unit through resumeCancellableWith. If anything throws during that start, failCompletion
 * hands the error to the completion as a failed Result and then rethrows it unchecked.
 */
package coroutines;

import kotlin.Unit;

import app.function.Binary;
import app.function.Unary;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CoroutineStarter {

    // Resumes the completion with the failure, then rethrows it
    private static final void failCompletion(Continuation completion, Throwable e) {
        try {
            Result.Companion companion = Result.Companion;
            completion.resumeWith(ResultKt.createFailure(e));
            // The throw is caught at once so the checked Throwable can leave through rethrow
            // without being declared.
            throw e;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The continuation already exists and only needs starting; on a start error, fatalCompletion,
     * not the continuation itself, receives the failure.
     */
    public static final void startCancellableContinuation(Continuation continuation, Continuation fatalCompletion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            Result.Companion companion = Result.Companion;
            // Intercepting makes the resume go through the dispatcher. A null onCancellation is
            // the default.
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
            return;
        } catch (Throwable e) {
            failCompletion(fatalCompletion, e);
            return;
        }
    }

    public static final void startCancellable(Unary block, Continuation completion) {
        try {
            // block::invoke adapts the Unary to a Function1, and completion becomes the
            // continuation that gets the block's final result.
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted((Function1<Continuation<? super Object>, Object>) block::invoke, completion));
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
            return;
        } catch (Throwable e) {
            failCompletion(completion, e);
            return;
        }
    }

    public static final void startCancellableWithReceiver(Binary block, Object receiver, Continuation completion, Unary onCancellation) {
        try {
            // Like startCancellable, but the receiver is passed as the block's first argument.
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted((Function2<Object, Continuation<? super Object>, Object>) block::invoke, receiver, completion));
            Result.Companion companion = Result.Companion;
            // The Unary is wrapped into a function that returns Unit, as the Kotlin API expects; a
            // null onCancellation stays null, which gives the default behaviour.
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation == null ? null : cause -> {
                onCancellation.invoke(cause);
                return Unit.INSTANCE;
            });
            return;
        } catch (Throwable e) {
            failCompletion(completion, e);
            return;
        }
    }

    // Bit 4 of the mask means onCancellation was left out
    public static void startCancellableWithReceiverDefault(Binary block, Object receiver, Continuation completion, Unary onCancellation, int mask, Object unused) {
        // Example: mask 4 or 5 gives (mask & 4) == 4, so null is passed; mask 0 passes
        // onCancellation through unchanged.
        startCancellableWithReceiver(block, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
    }

    /**
     * T is inferred as an unchecked type at the call site and erased at runtime, so the original
     * throwable is thrown as is; the return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
