package image;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Short way to show an image in a SimpleDraweeView:
 * {@code FrescoLoader.fromUrl(url).withDefaults().resize(150).build().into(view)}.
 */
public class FrescoLoader {

    private final ImageRequestBuilder requestBuilder;
    private boolean autoPlay;

    private FrescoLoader(Uri uri) {
        requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
    }

    /**
     * A drawable resource of the app (res://package/id).
     */
    public static FrescoLoader fromResource(Context context, int resId) {
        return new FrescoLoader(Uri.parse("res://" + context.getPackageName() + "/" + resId));
    }

    public static FrescoLoader fromUrl(String url) {
        return new FrescoLoader(Uri.parse(url == null ? "" : url));
    }

    /**
     * Progressive loading, and animated images play on their own.
     */
    public FrescoLoader withDefaults() {
        requestBuilder.setProgressiveRenderingEnabled(true);
        autoPlay = true;
        return this;
    }

    /**
     * Decodes at about size x size pixels, for thumbnails.
     */
    public FrescoLoader resize(int size) {
        requestBuilder.setResizeOptions(new ResizeOptions(size, size));
        return this;
    }

    public Request build() {
        return new Request(requestBuilder.build(), autoPlay);
    }

    /**
     * A finished request, ready to show.
     */
    public static class Request {
        private final ImageRequest imageRequest;
        private final boolean autoPlay;

        Request(ImageRequest imageRequest, boolean autoPlay) {
            this.imageRequest = imageRequest;
            this.autoPlay = autoPlay;
        }

        /**
         * Shows the image in the view, reusing its current controller.
         */
        public void into(SimpleDraweeView view) {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setAutoPlayAnimations(autoPlay)
                    .setOldController(view.getController())
                    .build();
            view.setController(controller);
        }
    }
}
