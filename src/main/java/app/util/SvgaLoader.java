package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.qy.viso.R;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Plays SVGA avatar frames (honour heads) from their URLs, and picks the static frame shown for
 * a user's level.
 */
public abstract class SvgaLoader {

    private static final String TAG = "SvgaLoader";

    /**
     * Frames for levels 0-9, 10-19, 20-29, 30-39 and 40 up.
     */
    private static final int[] LEVEL_FRAMES = {
            R.drawable.level_photo_frame_0,
            R.drawable.level_photo_frame_1,
            R.drawable.level_photo_frame_2,
            R.drawable.level_photo_frame_3,
            R.drawable.level_photo_frame_4
    };

    /**
     * Downloads and plays the SVGA at url in the view, looping. A null view or empty url does
     * nothing; a bad url or a failed parse leaves the view as it was.
     */
    public static void load(Context context, final SVGAImageView view, String url) {
        if (context == null || view == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            new SVGAParser(context).decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    view.setVideoItem(videoItem);
                    view.startAnimation();
                }

                @Override
                public void onError() {
                    Log.w(TAG, "svga parse failed");
                }
            }, null);
        } catch (MalformedURLException e) {
            Log.w(TAG, "bad svga url " + url);
        }
    }

    public static void loadSvga(Context context, SVGAImageView view, String url) {
        load(context, view, url);
    }

    /**
     * Shows the frame for the level's band of ten; negative levels count as 0.
     */
    public static void setLevelFrame(ImageView view, int level) {
        int band = Math.max(0, Math.min(LEVEL_FRAMES.length - 1, level / 10));
        view.setImageResource(LEVEL_FRAMES[band]);
    }

    public static void showLevelFrame(ImageView view, int level) {
        setLevelFrame(view, level);
    }
}
