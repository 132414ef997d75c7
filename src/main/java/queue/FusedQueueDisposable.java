/*
 * A fusion-capable queue that can also be disposed as an RxJava resource.
 */
package queue;

public interface FusedQueueDisposable extends FusionQueue, io.reactivex.disposables.Disposable {

}
