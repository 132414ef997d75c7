package postprocess;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;

import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Fresco postprocessor giving decoded images rounded corners: the picture is drawn inset by
 * margin pixels with corners of the given radius, the rest transparent.
 */
public class RoundedCornerPostprocessor extends BasePostprocessor {

    private final int margin;
    private final int radius;

    public RoundedCornerPostprocessor(int margin, int radius) {
        this.margin = margin;
        this.radius = radius;
    }

    @Override
    public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
        Canvas canvas = new Canvas(destBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(margin, margin, destBitmap.getWidth() - margin, destBitmap.getHeight() - margin);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public String getName() {
        return "RoundedCornerPostprocessor";
    }
}
