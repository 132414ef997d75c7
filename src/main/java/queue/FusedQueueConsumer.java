/*
 * A fusion-capable queue that is also a Reactive Streams subscription.
 */
package queue;

public interface FusedQueueConsumer extends FusionQueue, org.reactivestreams.Subscription {

}
