/*
 * Holds a set of pen strokes, moves them through an Android Parcel, and draws them into a bitmap.
 * Both Parcel directions use the same layout, one int[n][2] per stroke with rows {x, y}, so a
 * change to one direction must be matched in the other.
 */
package com.milador.blckink.router.engine.penaccess.stroke;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class StrokeSet implements Parcelable
{
    /**
     * Android rebuilds a Parcelable through this static CREATOR field.
     */
    public static final Parcelable.Creator CREATOR = new StrokeSetCreator();

    private StrokeData[] strokes;

    /**
     * Example: a list entry {{3,4},{5,6}} becomes a stroke with xs {3,5} and ys {4,6}.
     */
    StrokeSet(Parcel in)
    {
        List input = new ArrayList();
        in.readList(input, this.getClass().getClassLoader());
        this.strokes = new StrokeData[input.size()];
        for (int i = 0; i < input.size(); i++)
        {
            int[][] intStrokes = (int[][])input.get(i);
            int[] strokeX = new int[intStrokes.length];
            int[] strokeY = new int[intStrokes.length];

            for (int j = 0; j < strokeX.length; j++)
            {
                strokeX[j] = intStrokes[j][0];
                strokeY[j] = intStrokes[j][1];
            }
            this.strokes[i] = new StrokeData(strokeX, strokeY);
        }
    }

    public StrokeSet(StrokeData[] strokes)
    {
        this.strokes = strokes;
    } /* StrokeSet(...) */

    /**
     * Sizes below 1 are clamped to 1 before the bitmap is created.
     */
    public Bitmap renderBitmap(int width, int height)
    {
        int renderWidth = 0;
        if (width < 1)
        {
            renderWidth = 1;
        }
        else
        {
            renderWidth = width;
        }

        int renderHeight = 0;
        if (height < 1)
        {
            renderHeight = 1;
        }
        else
        {
            renderHeight = height;
        }

        Bitmap bitmap = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The background is filled white before the paint is switched to a 2-pixel, anti-aliased
        // black outline.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setPathEffect(null);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // All strokes share one path; moveTo at each stroke's first point starts a separate
        // contour, and a stroke with fewer than two points adds nothing.
        Path path = new Path();
        for (int i = 0; i < this.strokes.length; i++)
        {
            int[] xs = this.strokes[i].xs;
            int[] ys = this.strokes[i].ys;
            for (int j = 0; j < xs.length - 1; j++)
            {
                if (j == 0)
                {
                    path.moveTo(xs[0], ys[0]);
                }
                // The control point equals the segment's start point, so each quadratic segment
                // lies on the straight line to the next point.
                path.quadTo(xs[j], ys[j], xs[(j + 1)], ys[(j + 1)]);
            }
        }
        Matrix m = new Matrix();
        // The finished path is doubled about the origin, so point (10, 5) is drawn at (20, 10) and
        // a 100-pixel-wide bitmap shows x values only up to 50. The stroke width is not scaled.
        m.setScale(2.0F, 2.0F, 0.0F, 0.0F);
        path.transform(m);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        List output = new ArrayList();
        for (int i = 0; i < this.strokes.length; i++)
        {
            int[] strokeX = this.strokes[i].xs;
            int[] strokeY = this.strokes[i].ys;

            int[][] intStrokes = new int[strokeX.length][2];
            for (int j = 0; j < strokeX.length; j++)
            {
                intStrokes[j][0] = strokeX[j];
                intStrokes[j][1] = strokeY[j];
            }
            output.add(intStrokes);
        }
        dest.writeList(output);
    }

    public StrokeData[] getStrokes()
    {
        // Returns the internal array, so any change to it changes this set.
        return strokes;
    }

} /* StrokeSet */
