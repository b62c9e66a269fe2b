/*
 * Custom view that draws one bitmap into its bounds. setBitmap and setScaleType store their value
 * and invalidate, so onDraw works out the destination rectangle again on every draw. FIT_XY
 * stretches the bitmap over the whole view. Any other scale type scales it uniformly to fit and
 * centres it, leaving empty bands along the longer axis.
 */
package com.zaltadex.app.vetspet.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows one bitmap scaled into the view: FIT_XY stretches it over the whole view, any other scale
 * type fits it whole and centred.
 */
public class FaceOverlayView extends View {
    /**
     * Bitmap filtering smooths the image when it is scaled during drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused on every draw, so onDraw allocates nothing.
     */
    private final RectF dst = new RectF();
    private Bitmap bitmap;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    public FaceOverlayView(Context context) {
        super(context);
    }

    public FaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(), height = getHeight();
        // Nothing is drawn before layout, without a bitmap, or for a zero-sized bitmap, which
        // would otherwise make the fit ratio infinite.
        if (bitmap == null || width == 0 || height == 0 || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            dst.set(0, 0, width, height);
        } else {
            // The smaller ratio makes the whole bitmap fit. For example, a 200x100 bitmap in a
            // 100x100 view gives min(0.5, 1) = 0.5, so it is drawn 100x50 with left = 0 and top =
            // 25.
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
            float left = (width - w) / 2, top = (height - h) / 2;
            dst.set(left, top, left + w, top + h);
        }
        // A null source rectangle draws the whole bitmap into dst.
        canvas.drawBitmap(bitmap, null, dst, paint);
    }
}
