package k6;

import com.qy.viso.R;

/**
 * Placeholder pictures shown while images load.
 */
public final class ImagePlaceholders {

    private ImagePlaceholders() {
    }

    /** The grey picture placeholder. */
    public static final int DEFAULT = R.drawable.default_img_bg;
}
