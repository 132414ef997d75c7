package animation.frames;

import java.util.List;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import references.ResourceRef;

/**
 * Collects references for one AnimatedImageResult. Setters store clones, so the caller still owns
 * and must close what it passed in.
 */
public class AnimatedImageResultBuilder {
    private final AnimatedImage image;
    private int loopCount;
    private ResourceRef bitmapRef;
    private List<ResourceRef> frameRefs;

    private String cacheKey;

    AnimatedImageResultBuilder(AnimatedImage image) {
        this.image = image;
    }

    /**
     * The finally block closes the builder's own clones even if construction throws, for example
     * on a null image. After build() the builder holds no references, so calling it again gives a
     * result without them.
     */
    public AnimatedImageResult build() {
        try {
            return new AnimatedImageResult(this);
        } finally {
            ResourceRef.closeSafely(this.bitmapRef);
            this.bitmapRef = null;
            ResourceRef.closeAllSafely(this.frameRefs);
            this.frameRefs = null;
        }

    }

    public ImageDecodeOptions getDecodeOptions() {
        return null;
    }

    /**
     * Returns a new clone list, or null when none is set. The caller owns it.
     */
    public List<ResourceRef> getFrameRefs() {
        return ResourceRef.cloneAllOrNull(this.frameRefs);
    }

    public int getLoopCount() {
        return this.loopCount;
    }

    public AnimatedImage getImage() {
        return this.image;
    }

    /**
     * Returns a new clone, or null when none is set. The caller owns it.
     */
    public ResourceRef getBitmapRef() {
        return ResourceRef.cloneOrNull(this.bitmapRef);
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public AnimatedImageResultBuilder setDecodeOptions(ImageDecodeOptions decodeOptions) {
        return this;
    }

    /**
     * Keeps clones, so later closing of the caller's list does not affect this builder.
     */
    public AnimatedImageResultBuilder setFrameRefs(List<ResourceRef> frameRefs) {
        this.frameRefs = ResourceRef.cloneAllOrNull(frameRefs);
        return this;
    }

    public AnimatedImageResultBuilder setLoopCount(int loopCount) {
        this.loopCount = loopCount;
        return this;
    }

    /**
     * Keeps a clone. The argument stays owned by the caller.
     */
    public AnimatedImageResultBuilder setBitmapRef(ResourceRef bitmapRef) {
        this.bitmapRef = ResourceRef.cloneOrNull(bitmapRef);
        return this;
    }

    public AnimatedImageResultBuilder setCacheKey(String key) {
        this.cacheKey = key;
        return this;
    }
}
