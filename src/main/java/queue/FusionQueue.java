/*
 * A simple queue that adds negotiation of a fusion mode through requestFusion.
 */
package queue;

public interface FusionQueue extends SimpleQueue {
    int requestFusion(int mode);
}
