/*
 * Clips ImageView's normal drawing to a circle centred in the view, whose diameter is the view's
 * shorter side.
 */
package com.milador.blckink.pdf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The drawer's avatar: an ImageView that shows its picture cut to the largest circle that fits.
 */
public class CircularImageView extends ImageView {
    /**
     * One Path is reused for every draw to avoid allocating in onDraw. It is rebuilt each time, so
     * a change of size is followed.
     */
    private final Path circle = new Path();

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        circle.addCircle(getWidth() / 2F, getHeight() / 2F, Math.min(getWidth(), getHeight()) / 2F, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
