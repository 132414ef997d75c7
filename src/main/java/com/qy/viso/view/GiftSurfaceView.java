package com.qy.viso.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift number effect: copies of the gift picture fly from the bottom centre to the points that
 * spell the number (66, 188, 520 ...), hold, then fade; after the run time the listener is told
 * the surface is free. Points are on a 1920-wide design and are scaled and offset onto the
 * screen.
 */
public class GiftSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface Listener {
        void onSurfaceFinished();
    }

    private static final long FRAME_MS = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final RectF dst = new RectF();
    private final List<Point> points = new ArrayList<>();
    private Listener listener;
    private Bitmap bitmap;
    private float bitmapScale = 1f;
    private long runTime = 3500;
    private float pointScale = 1f;
    private int offsetTop;
    private int offsetLeft;
    private boolean oneByOne;
    private boolean surfaceReady;
    private boolean running;
    private long startTime;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long elapsed = SystemClock.uptimeMillis() - startTime;
            if (elapsed >= runTime) {
                finish();
                return;
            }
            draw((float) elapsed / runTime);
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public GiftSurfaceView(Context context) {
        super(context);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The picture drawn at every point, scaled by scale.
     */
    public void setImageBitmap(Bitmap bitmap, float scale) {
        this.bitmap = bitmap;
        this.bitmapScale = scale;
    }

    public void setRunTime(int runTime) {
        this.runTime = Math.max(1, runTime);
    }

    /**
     * Design points are multiplied by scale and moved down by top and right by left (pixels).
     */
    public void setPointScale(float scale, int top, int left) {
        this.pointScale = scale;
        this.offsetTop = top;
        this.offsetLeft = left;
    }

    public void setListPoint(List points) {
        setListPoint(points, false);
    }

    /**
     * oneByOne sends the pictures out one after another in list order instead of all at once.
     */
    public void setListPoint(List points, boolean oneByOne) {
        this.points.clear();
        if (points != null) {
            for (Object point : points) {
                this.points.add((Point) point);
            }
        }
        this.oneByOne = oneByOne;
    }

    public void start() {
        handler.removeCallbacks(frame);
        running = true;
        startTime = SystemClock.uptimeMillis();
        handler.post(frame);
    }

    private void finish() {
        running = false;
        handler.removeCallbacks(frame);
        clearSurface();
        if (listener != null) {
            listener.onSurfaceFinished();
        }
    }

    /**
     * progress 0..1 over the run: each picture flies in over a tenth of the run (staggered over
     * the first 40% when oneByOne), they hold, and all fade over the last 20%.
     */
    private void draw(float progress) {
        if (!surfaceReady || bitmap == null) {
            return;
        }
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            float w = bitmap.getWidth() * bitmapScale;
            float h = bitmap.getHeight() * bitmapScale;
            float startX = getWidth() / 2f;
            float startY = getHeight();
            int alpha = progress > 0.8f ? (int) (255 * (1f - progress) / 0.2f) : 255;
            paint.setAlpha(alpha);
            int count = points.size();
            for (int i = 0; i < count; i++) {
                float begin = oneByOne && count > 1 ? 0.3f * i / (count - 1) : 0f;
                float t = Math.max(0f, Math.min(1f, (progress - begin) / 0.1f));
                if (t <= 0f) {
                    continue;
                }
                Point p = points.get(i);
                float tx = offsetLeft + p.x * pointScale;
                float ty = offsetTop + p.y * pointScale;
                float x = startX + (tx - startX) * t;
                float y = startY + (ty - startY) * t;
                dst.set(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
                canvas.drawBitmap(bitmap, null, dst, paint);
            }
        } finally {
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    private void clearSurface() {
        if (!surfaceReady) {
            return;
        }
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
