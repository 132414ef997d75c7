// Stand-in for SVGAPlayer (not served): "decodes" an animation from an asset, a stream or an URL and
// reports on the main thread, as the library does. It has no decoder: a readable source yields an
// empty SVGAVideoEntity (zero size, no frames), an unreadable one onError(). URLs are not fetched
// (no network here); they complete at once. PlayCallback (the animation's audio files) is never
// called, as no audio is extracted.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface PlayCallback {
        void onPlay(List<? extends File> file);
    }

    /** Kotlin-style companion: {@code SVGAParser.Companion.shareParser()}. */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private static final SVGAParser shared = new SVGAParser(null);

        private Companion() {
        }

        public SVGAParser shareParser() {
            return shared;
        }
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context mContext;
    private int mFrameWidth;
    private int mFrameHeight;

    public SVGAParser(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Size the frames are decoded at; 0 x 0 keeps the animation's own size. */
    public void setFrameSize(int frameWidth, int frameHeight) {
        mFrameWidth = frameWidth;
        mFrameHeight = frameHeight;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback, PlayCallback playCallback) {
        if (mContext == null) {
            return;
        }
        InputStream stream;
        try {
            stream = mContext.getAssets().open(name);
        } catch (IOException e) {
            error(callback);
            return;
        }
        decodeFromInputStream(stream, name, callback, true, playCallback, name);
    }

    public void decodeFromURL(URL url, ParseCompletion callback, PlayCallback playCallback) {
        complete(callback);
    }

    public void parse(URL url, ParseCompletion callback) {
        decodeFromURL(url, callback, null);
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback,
                                      boolean closeInputStream, PlayCallback playCallback, String alias) {
        try {
            boolean readable = inputStream.read() != -1;
            if (readable) {
                complete(callback);
            } else {
                error(callback);
            }
        } catch (IOException e) {
            error(callback);
        } finally {
            if (closeInputStream) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void complete(final ParseCompletion callback) {
        final SVGAVideoEntity entity = new SVGAVideoEntity(new SVGARect(0, 0, mFrameWidth, mFrameHeight), 20, 0);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(entity);
                }
            }
        });
    }

    private static void error(final ParseCompletion callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }
}
