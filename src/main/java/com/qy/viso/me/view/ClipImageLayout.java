/*
 * Lets the user crop a photo under a fixed frame. setImageDrawable decodes the file at reduced
 * size, and setRotaingImageView swaps in a rotation. layoutFrame sizes and centres the frame from
 * the view size, the padding and the proportion. resetMatrix fits the picture to cover the frame
 * at minScale. Drags and pinches in onTouchEvent change matrix (pan and zoom only), and
 * keepFrameCovered pushes the picture back after each change. onDraw and clipImage both draw the
 * bitmap through its rotation matrix followed by matrix. The setters can run before layout;
 * layoutFrame waits for a non-zero size, and onSizeChanged runs it again.
 */
package com.qy.viso.me.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Photo cropper: the picture can be dragged and pinched under a fixed clip frame of the chosen
 * proportion, always covering the frame; outside the frame is dimmed. clipImage() returns the
 * part inside the frame.
 */
public class ClipImageLayout extends FrameLayout {

    /**
     * Upper bound, in pixels, for the longer side of the decoded picture; halving stops once it
     * fits.
     */
    private static final int MAX_DECODE_SIZE = 1600;
    /**
     * Zoom limit relative to minScale: the picture can grow to at most four times its fitted size.
     */
    private static final float MAX_SCALE_FACTOR = 4f;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final RectF frame = new RectF();
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;

    /**
     * Null until a file decodes, and again after a failed decode. Touch, rotation and clipping
     * then do nothing.
     */
    private RotatedBitmap image;
    private int horizontalPaddingDp;
    private int proportionWidth = 1;
    private int proportionHeight = 1;
    /**
     * Set by resetMatrix to the smallest scale that still covers the frame; pinching never goes
     * below it.
     */
    private float minScale;
    private float lastX;
    private float lastY;
    /**
     * Pointer the drag follows; -1 until the first touch.
     */
    private int activePointerId = -1;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; this turns drawing back on for the picture and the
        // mask.
        setWillNotDraw(false);
        maskPaint.setColor(Color.parseColor("#99000000"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // The border is one dp wide on any screen density.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // Clamps the target scale and then recomputes the factor. Example: minScale 0.5,
                // current 1.8 and factor 1.2 give 2.16, capped to 2.0, so the applied factor
                // becomes about 1.11.
                float target = Math.max(minScale, Math.min(minScale * MAX_SCALE_FACTOR, current * factor));
                factor = target / current;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                invalidate();
                return true;
            }
        });
    }

    /**
     * Space left and right of the clip frame, in dp.
     */
    public void setHorizontalPadding(int paddingDp) {
        this.horizontalPaddingDp = paddingDp;
        layoutFrame();
    }

    /**
     * Width to height ratio of the clip frame.
     */
    public void setProportion(int width, int height) {
        // Values of zero or less become 1, so the divisions in layoutFrame never divide by zero.
        this.proportionWidth = Math.max(1, width);
        this.proportionHeight = Math.max(1, height);
        layoutFrame();
    }

    /**
     * Loads the picture file, scaled down for display. An unreadable file leaves nothing to clip.
     */
    public void setImageDrawable(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first decode reads only the picture's size, without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Integer division. Example: 4000x3000 gives 4000 at sample 1 and 2000 at sample 2, both
        // over 1600, then 1000 at sample 4. The picture decodes at about 1000x750. An unreadable
        // file leaves the size at -1, so sample stays 1 and the decode below returns null.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        image = bitmap == null ? null : new RotatedBitmap(bitmap, 0);
        resetMatrix();
    }

    /**
     * Shows the picture turned by the given degrees (a multiple of 90), fitted to the frame again.
     */
    public void setRotaingImageView(int degrees) {
        if (image == null) {
            return;
        }
        // Only the bitmap is passed on, so the given degrees replace any earlier rotation instead
        // of adding to it.
        image = new RotatedBitmap(image.getBitmap(), degrees);
        // Any pan or zoom is dropped, and the rotated picture is fitted to the frame again.
        resetMatrix();
    }

    /**
     * The picture inside the frame, at the displayed picture's resolution; null without a picture.
     */
    public Bitmap clipImage() {
        if (image == null || frame.isEmpty()) {
            return null;
        }
        float scale = currentScale();
        // Frame size divided by the zoom gives picture pixels. Example: a 900-pixel-wide frame at
        // scale 0.75 yields a 1200-pixel-wide output.
        int outWidth = Math.max(1, Math.round(frame.width() / scale));
        int outHeight = Math.max(1, Math.round(frame.height() / scale));
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Uses the same chain as onDraw, then moves the frame's top-left corner to the origin and
        // divides by the zoom. Screen positions inside the frame thus land on output pixels.
        Matrix clip = new Matrix(image.getRotationMatrix());
        clip.postConcat(matrix);
        clip.postTranslate(-frame.left, -frame.top);
        clip.postScale(1f / scale, 1f / scale);
        canvas.drawBitmap(image.getBitmap(), clip, bitmapPaint);
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    private void layoutFrame() {
        // Before layout the size is zero and no frame can be computed; onSizeChanged calls this
        // again once the size is known.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float padding = horizontalPaddingDp * getResources().getDisplayMetrics().density;
        // Example: a 1080-wide view with 15 dp padding at density 3 leaves 990; a 3:4 proportion
        // asks for 1320 high. In a 1200-high view that becomes 1200 high by 900 wide.
        float width = getWidth() - 2 * padding;
        float height = width * proportionHeight / proportionWidth;
        if (height > getHeight()) {
            height = getHeight();
            width = height * proportionWidth / proportionHeight;
        }
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        frame.set(left, top, left + width, top + height);
        resetMatrix();
    }

    /**
     * Smallest scale that covers the frame, centred on it.
     */
    private void resetMatrix() {
        // Without a picture or a frame the matrix stays at identity.
        matrix.reset();
        if (image != null && !frame.isEmpty()) {
            float w = image.getDisplayWidth();
            float h = image.getDisplayHeight();
            // The larger ratio makes both sides cover the frame. Example: a 900x900 frame and a
            // 1000x750 picture give max(0.9, 1.2) = 1.2, a 1200x900 picture that overlaps the
            // frame left and right.
            minScale = Math.max(frame.width() / w, frame.height() / h);
            matrix.postScale(minScale, minScale);
            matrix.postTranslate(frame.centerX() - w * minScale / 2, frame.centerY() - h * minScale / 2);
        }
        invalidate();
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Matrix only ever gets uniform scales and translations, so its x scale is the current
        // zoom.
        return values[Matrix.MSCALE_X];
    }

    private void keepFrameCovered() {
        if (image == null) {
            return;
        }
        // The picture's edges are mapped to screen coordinates to compare them with the frame.
        RectF bounds = new RectF(0, 0, image.getDisplayWidth(), image.getDisplayHeight());
        matrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        // Since the scale is never below minScale, the picture is at least as large as the frame.
        // A gap can then open on only one side per axis, which is why one else-if per axis is
        // enough.
        if (bounds.left > frame.left) {
            dx = frame.left - bounds.left;
        } else if (bounds.right < frame.right) {
            dx = frame.right - bounds.right;
        }
        if (bounds.top > frame.top) {
            dy = frame.top - bounds.top;
        } else if (bounds.bottom < frame.bottom) {
            dy = frame.bottom - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            // Returning false with no picture leaves the touches to the parent.
            return false;
        }
        // Every event goes to the scale detector first, so it can follow pinches that begin
        // mid-gesture.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Follow whichever finger remains first, without a jump.
                int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                        && event.getActionIndex() == 0 && event.getPointerCount() > 1 ? 1 : 0;
                activePointerId = event.getPointerId(index);
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                int pointer = event.findPointerIndex(activePointerId);
                // Dragging pauses during a pinch so the pan does not fight the scaling around the
                // focus point.
                if (pointer < 0 || scaleDetector.isInProgress()) {
                    break;
                }
                float x = event.getX(pointer);
                float y = event.getY(pointer);
                // The picture follows the finger one-to-one in screen pixels at any zoom.
                matrix.postTranslate(x - lastX, y - lastY);
                keepFrameCovered();
                lastX = x;
                lastY = y;
                invalidate();
                break;
            default:
                break;
        }
        // Claiming the gesture here is what makes later move and pointer events arrive.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image != null) {
            // Rotation acts on the bitmap first, then pan and zoom; this matches the frame-fitting
            // in resetMatrix, which uses the displayed size.
            Matrix draw = new Matrix(image.getRotationMatrix());
            draw.postConcat(matrix);
            canvas.drawBitmap(image.getBitmap(), draw, bitmapPaint);
        }
        if (!frame.isEmpty()) {
            maskPath.reset();
            // With even-odd filling, the frame inside the full-view rectangle becomes a hole, so
            // only the area outside it is dimmed.
            maskPath.setFillType(Path.FillType.EVEN_ODD);
            maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            maskPath.addRect(frame, Path.Direction.CW);
            canvas.drawPath(maskPath, maskPaint);
            canvas.drawRect(frame, borderPaint);
        }
    }
}
