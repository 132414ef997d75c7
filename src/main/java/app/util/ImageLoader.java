/*
 * Loads images into ImageViews through one of two libraries. A SimpleDraweeView goes through
 * Fresco, with a new controller replacing the old one, and any other ImageView goes through Glide
 * with placeholder and error images. The URL-based methods first turn an "http:" prefix into
 * "https", and several fall back to a drawable when the address is missing or short. The circle
 * and resource variants set rounding on the Fresco hierarchy or add a transform in Glide.
 */
package app.util;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qy.viso.R;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import postprocess.RoundedCornerPostprocessor;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.AppContext;

public abstract class ImageLoader {

    private static String forceHttps(String original) {
        if (TextUtils.isEmpty(original)) {
            return "";
        }
        if (original.length() > 5) {
            String prefix = original.substring(0, 5);
            if (!"https".equals(prefix) && "http:".equals(prefix)) {
                original = "https" + original.substring(4);
            }
        }
        return original;
    }

    /**
     * Fresco views get a 250 ms fade, progressive rendering, preview-frame decoding and a
     * RoundedCornerPostprocessor. Other views get Glide's RoundedCorners(40), which rounds corners
     * by 40 pixels, with only the transformed resource cached on disk.
     */
    public static void loadImage(ImageView view, String url, int radius) {
        String httpsUrl = ImageLoader.forceHttps(url);
        if (view instanceof SimpleDraweeView) {
            SimpleDraweeView draweeView = (SimpleDraweeView) view;
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            hierarchy.setFadeDuration(250);
            hierarchy.setPlaceholderImage(radius);

            ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).setUseLastFrameForPreview(true).build();
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(httpsUrl)).setProgressiveRenderingEnabled(true).setImageDecodeOptions(decodeOptions);
            RoundedCornerPostprocessor roundedCornerPostprocessor = new RoundedCornerPostprocessor(10, 40);
            builder.setPostprocessor(roundedCornerPostprocessor);
            ImageRequest imageRequest = builder.build();
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest);
            // Passing the current controller lets Fresco reuse it for this view rather than build
            // everything anew.
            controllerBuilder.setOldController(draweeView.getController());
            controllerBuilder.setAutoPlayAnimations(true);
            DraweeController controller = controllerBuilder.build();
            draweeView.setController(controller);
        } else {
            Glide.with(AppContext.getContext()).load(httpsUrl).apply(
                    (new RequestOptions())
                            .error(radius)
                            .placeholder(radius)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .transform(new RoundedCorners(40))
            ).into(view);
        }
    }

    /**
     * Uses default_circle_bg as the placeholder, the error image and the image for a missing path.
     */
    public static void loadCircleImage(ImageView view, String url) {
        loadCircleImageWithError(view, url, R.drawable.default_circle_bg);
    }

    /**
     * Null becomes empty, and any path of five characters or fewer is then cleared. For example,
     * "a.png" skips loading and shows defaultResId as a circle through loadResourceImage. Longer
     * "http:" paths are upgraded the same way forceHttps does it.
     */
    public static void loadCircleImageWithError(ImageView view, String path, int defaultResId) {
        if (path == null) {
            path = "";
        }
        if (!TextUtils.isEmpty(path) && path.length() > 5) {
            String prefix = path.substring(0, 5);
            if (!"https".equals(prefix) && "http:".equals(prefix)) {
                path = "https" + path.substring(4, path.length());
            }
        } else {
            path = null;
        }
        if (!TextUtils.isEmpty(path)) {
            if (view instanceof SimpleDraweeView) {
                SimpleDraweeView draweeView = (SimpleDraweeView) view;
                GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
                hierarchy.setFadeDuration(250);
                hierarchy.setPlaceholderImage(defaultResId);
                // Existing rounding params are reused so their other settings carry over; only the
                // circle flag is forced on.
                RoundingParams params = hierarchy.getRoundingParams();
                if (params == null) {
                    params = new RoundingParams();
                }

                params.setRoundAsCircle(true);
                hierarchy.setRoundingParams(params);
                draweeView.setHierarchy(hierarchy);
                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true);
                controllerBuilder.setUri(Uri.parse(path));
                controllerBuilder.setOldController(draweeView.getController());
                DraweeController controller = controllerBuilder.build();
                draweeView.setController(controller);
            } else {
                // CircleCrop gives the circular shape for plain ImageViews.
                Glide.with(AppContext.getContext()).load(path).apply(
                        (new RequestOptions())
                                .transform(new CircleCrop())
                                .error(defaultResId)
                                .placeholder(defaultResId)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                ).into(view);
            }
        } else {
            loadResourceImage(view, defaultResId, true);
        }
    }

    /**
     * Any URL of six characters or fewer counts as missing: it becomes null and then reaches
     * loadImageWithPlaceholder, which shows default_img_bg.
     */
    public static void loadImageDefault(ImageView view, String url) {
        if (!TextUtils.isEmpty(url) && url.length() > 6) {
            String prefix = url.substring(0, 5);
            if (!"https".equals(prefix) && "http:".equals(prefix)) {
                url = "https" + url.substring(4, url.length());
            }
        } else {
            url = null;
        }

        loadImageWithPlaceholder(view, url, R.drawable.default_img_bg);
    }

    /**
     * Null turns into an empty string, so Uri.parse and Glide always get a non-null string. No
     * https upgrade or rounding is done here.
     */
    public static void loadImageWithPlaceholder(ImageView view, String url, int defaultResId) {
        if (url == null) {
            url = "";
        }
        if (view instanceof SimpleDraweeView) {
            SimpleDraweeView draweeView = (SimpleDraweeView) view;
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            hierarchy.setFadeDuration(250);
            hierarchy.setPlaceholderImage(defaultResId);

            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true);
            controllerBuilder.setUri(Uri.parse(url));
            controllerBuilder.setOldController(draweeView.getController());
            DraweeController controller = controllerBuilder.build();
            draweeView.setController(controller);
        } else {
            Glide.with(AppContext.getContext()).load(url).apply(
                    (new RequestOptions())
                            .error(defaultResId)
                            .placeholder(defaultResId)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            ).into(view);
        }
    }

    /**
     * Shows a bundled drawable by its resource id, rounded as a circle or not according to
     * roundAsCircle.
     */
    public static void loadResourceImage(ImageView view, int resId, boolean roundAsCircle) {
        if (view instanceof SimpleDraweeView) {
            SimpleDraweeView draweeView = (SimpleDraweeView) view;
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            hierarchy.setFadeDuration(250);
            RoundingParams params = hierarchy.getRoundingParams();
            if (params == null) {
                params = new RoundingParams();
            }

            params.setRoundAsCircle(roundAsCircle);
            hierarchy.setRoundingParams(params);
            draweeView.setHierarchy(hierarchy);
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true);
            controllerBuilder.setUri(Uri.parse("res://" + AppContext.getContext().getPackageName() + "/" + resId));
            controllerBuilder.setOldController(draweeView.getController());
            DraweeController controller = controllerBuilder.build();
            draweeView.setController(controller);
        } else {
            // Glide takes the resource id directly and also uses it as the placeholder and error
            // image.
            Glide.with(AppContext.getContext()).load(resId).apply(
                    (new RequestOptions())
                            .error(resId)
                            .placeholder(resId)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            ).into(view);
        }
    }

    /**
     * roundAsCircle is applied only in the Fresco branch; the Glide branch decodes a plain bitmap.
     */
    public static void loadLocalImage(ImageView view, String path, boolean roundAsCircle) {
        if (view instanceof SimpleDraweeView) {
            SimpleDraweeView draweeView = (SimpleDraweeView) view;
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            hierarchy.setFadeDuration(250);
            RoundingParams params = hierarchy.getRoundingParams();
            if (params == null) {
                params = new RoundingParams();
            }

            params.setRoundAsCircle(roundAsCircle);
            hierarchy.setRoundingParams(params);
            draweeView.setHierarchy(hierarchy);
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true);
            controllerBuilder.setUri(Uri.parse("file://" + AppContext.getContext().getPackageName() + "/" + path));
            controllerBuilder.setOldController(draweeView.getController());
            DraweeController controller = controllerBuilder.build();
            draweeView.setController(controller);
        } else {
            // Memory and disk caching are both off, so each call decodes the file again and picks
            // up changes to it. default_img_bg shows while it loads.
            Glide.with(AppContext.getContext()).asBitmap().load(path)
                    .apply((new RequestOptions()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.default_img_bg))
                    .into(view);
        }
    }
}
