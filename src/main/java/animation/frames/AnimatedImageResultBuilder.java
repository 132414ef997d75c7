/*
 * Collects the parts of an AnimatedImageResult through chained setters. Setters and getters clone
 * each CloseableReference, so the caller keeps its own references and the result gets separate
 * ones. build() closes and clears the builder's references in a finally block, so after build()
 * the builder holds none, even if construction threw.
 */
package animation.frames;

import android.graphics.Bitmap;

import java.util.List;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.common.references.CloseableReference;

public class AnimatedImageResultBuilder {
    private final AnimatedImage image;
    private int loopCount;
    private CloseableReference<Bitmap> bitmapRef;
    private List<CloseableReference<Bitmap>> frameRefs;

    private String cacheKey;

    AnimatedImageResultBuilder(AnimatedImage image) {
        this.image = image;
    }

    /**
     * Worked count for one bitmap: setBitmapRef clones it (builder holds one), the result's
     * constructor clones again through getBitmapRef (two), and the finally block closes the
     * builder's copy, leaving exactly one, owned by the result.
     */
    public AnimatedImageResult build() {
        try {
            return new AnimatedImageResult(this);
        } finally {
            CloseableReference.closeSafely(this.bitmapRef);
            this.bitmapRef = null;
            CloseableReference.closeSafely(this.frameRefs);
            this.frameRefs = null;
        }

    }

    public ImageDecodeOptions getDecodeOptions() {
        return null;
    }

    /**
     * Hands out a fresh clone on each call, so every caller must close what it receives.
     */
    public List<CloseableReference<Bitmap>> getFrameRefs() {
        return CloseableReference.cloneOrNull(this.frameRefs);
    }

    public int getLoopCount() {
        return this.loopCount;
    }

    public AnimatedImage getImage() {
        return this.image;
    }

    public CloseableReference<Bitmap> getBitmapRef() {
        return CloseableReference.cloneOrNull(this.bitmapRef);
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public AnimatedImageResultBuilder setDecodeOptions(ImageDecodeOptions decodeOptions) {
        return this;
    }

    /**
     * The caller's list is cloned, so closing it afterwards does not affect this builder; a null
     * list stays null.
     */
    public AnimatedImageResultBuilder setFrameRefs(List<CloseableReference<Bitmap>> frameRefs) {
        this.frameRefs = CloseableReference.cloneOrNull(frameRefs);
        return this;
    }

    public AnimatedImageResultBuilder setLoopCount(int loopCount) {
        this.loopCount = loopCount;
        return this;
    }

    public AnimatedImageResultBuilder setBitmapRef(CloseableReference<Bitmap> bitmapRef) {
        this.bitmapRef = CloseableReference.cloneOrNull(bitmapRef);
        return this;
    }

    public AnimatedImageResultBuilder setCacheKey(String key) {
        this.cacheKey = key;
        return this;
    }
}
