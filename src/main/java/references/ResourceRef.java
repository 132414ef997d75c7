package references;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A counted reference to a shared resource (a decoded bitmap, a frame): every clone shares the
 * resource, and the resource is closed when the last reference is closed.
 */
public class ResourceRef implements Closeable {

    private static final class Shared {
        final Closeable resource;
        int count = 1;

        Shared(Closeable resource) {
            this.resource = resource;
        }
    }

    private final Shared shared;
    private boolean closed;

    public ResourceRef(Closeable resource) {
        this(new Shared(resource));
    }

    private ResourceRef(Shared shared) {
        this.shared = shared;
    }

    /**
     * A new reference to the same resource, or null once this one is closed.
     */
    public synchronized ResourceRef cloneOrNull() {
        if (closed) {
            return null;
        }
        synchronized (shared) {
            shared.count++;
        }
        return new ResourceRef(shared);
    }

    @Override
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        boolean last;
        synchronized (shared) {
            last = --shared.count == 0;
        }
        if (last && shared.resource != null) {
            try {
                shared.resource.close();
            } catch (IOException ignored) {
                // Releasing a decoded resource does not fail in a way the caller can act on.
            }
        }
    }

    public static ResourceRef cloneOrNull(ResourceRef ref) {
        return ref == null ? null : ref.cloneOrNull();
    }

    public static List<ResourceRef> cloneAllOrNull(List<ResourceRef> refs) {
        if (refs == null) {
            return null;
        }
        List<ResourceRef> clones = new ArrayList<>(refs.size());
        for (ResourceRef ref : refs) {
            clones.add(cloneOrNull(ref));
        }
        return clones;
    }

    public static void closeSafely(ResourceRef ref) {
        if (ref != null) {
            ref.close();
        }
    }

    public static void closeAllSafely(List<ResourceRef> refs) {
        if (refs != null) {
            for (ResourceRef ref : refs) {
                closeSafely(ref);
            }
        }
    }
}
