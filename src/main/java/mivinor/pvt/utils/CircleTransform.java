/*
 * Picasso transformation that draws an image clipped to a circle of a fill colour on a w by h
 * canvas, with the circle's diameter being the smaller of w and h.
 */
package mivinor.pvt.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation {

    int w, h;
    RectF bounds;
    int fillColor;

    public CircleTransform(int w, int h, int bg) {
        this.w = w;
        this.h = h;
        int smallest = Math.min(w, h);
        int wDiff = w - smallest;
        int hDiff = h - smallest;
        // This centres the square, e.g. w=100 and h=60 give smallest 60, wDiff 40 and bounds (20,
        // 0, 80, 60).
        bounds = new RectF(wDiff/2, hDiff/2, w-wDiff/2, h-hDiff/2);
        fillColor = bg;
    }

    @Override public Bitmap transform(Bitmap source) {
        // Create empty background canvas
        Bitmap output = Bitmap.createBitmap(w, h, source.getConfig());
        Canvas canvas = new Canvas(output);
        // First fill canvas with transparency
        canvas.drawColor(Color.TRANSPARENT);
        // Fill the circle base
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fillColor);
        canvas.drawOval(bounds, paint);
        // Draw the image
        Rect srcBounds = new Rect(0, 0, source.getWidth(), source.getHeight());
        int wDiff = w - source.getWidth(), hDiff = h - source.getHeight();
        // The source is centred at its own size, not scaled: a source 120 wide on a canvas 100
        // wide gets wDiff -20, so left -10 and right 110, and its edges are cropped.
        RectF dstBounds = new RectF(wDiff/2, hDiff/2, w-wDiff/2, h-hDiff/2);
        // SRC_IN keeps source pixels only where the filled circle was drawn, so the image takes
        // the circle's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, srcBounds, dstBounds, paint);
        // Picasso expects the source to be recycled when a new bitmap is returned.
        source.recycle();
        return output;
    }

    @Override public String key() {
        return String.format("circle/%d/%d/%d", w, h, fillColor);
    }
}
