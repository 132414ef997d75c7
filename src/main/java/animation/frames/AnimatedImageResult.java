/*
 * Holds a decoded AnimatedImage with an optional single bitmap reference, a list of per-frame
 * bitmap references, a loop count and a cache key. An instance comes either from of(), which
 * carries only the image, or from AnimatedImageResultBuilder, whose references it receives as
 * clones. release() closes and drops the held references.
 */
package animation.frames;

import android.graphics.Bitmap;

import java.util.List;

import com.facebook.common.internal.Preconditions;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.common.references.CloseableReference;

public class AnimatedImageResult {
    private final AnimatedImage image;
    private final int loopCount;
    private CloseableReference<Bitmap> bitmapRef;
    private List<CloseableReference<Bitmap>> frameRefs;

    private String cacheKey;

    /**
     * The builder's getters return clones, so these fields are this object's own references;
     * build() then closes the builder's copies. A null image makes checkNotNull throw before
     * anything is stored.
     */
    AnimatedImageResult(AnimatedImageResultBuilder builder) {
        this.image = Preconditions.checkNotNull(builder.getImage());
        this.loopCount = builder.getLoopCount();
        this.bitmapRef = builder.getBitmapRef();
        this.frameRefs = builder.getFrameRefs();
        builder.getDecodeOptions();
        this.cacheKey = builder.getCacheKey();
    }

    /**
     * Leaves both reference fields null and the cache key unset, so release() has nothing to
     * close.
     */
    private AnimatedImageResult(AnimatedImage image) {
        this.image = Preconditions.checkNotNull(image);
        this.loopCount = 0;
    }
    public static AnimatedImageResult of(AnimatedImage image) {
        return new AnimatedImageResult(image);
    }

    public static AnimatedImageResultBuilder builder(AnimatedImage image) {
        return new AnimatedImageResultBuilder(image);
    }

    /**
     * Synchronized so two callers cannot both close the same reference; after the first call both
     * fields are null.
     */
    public synchronized void release() {
        CloseableReference.closeSafely(this.bitmapRef);
        this.bitmapRef = null;
        CloseableReference.closeSafely(this.frameRefs);
        this.frameRefs = null;
    }

    public ImageDecodeOptions getDecodeOptions() {
        return null;
    }

    public AnimatedImage getImage() {
        return this.image;
    }
    public String getCacheKey() {
        return cacheKey;
    }
}
