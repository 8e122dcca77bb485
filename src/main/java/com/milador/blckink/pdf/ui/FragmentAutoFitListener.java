/*
 * Shrinks the about screen's text view so its text fits on one line within the padded width,
 * running once after the first layout pass.
 */
package com.milador.blckink.pdf.ui;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class FragmentAutoFitListener
    implements ViewTreeObserver.OnGlobalLayoutListener
{

    FragmentAutoFitListener(AboutFragment aboutfragment, TextView textview)
    {
        fragment = aboutfragment;
        view = textview;
    }

    public void onGlobalLayout()
    {
        // Removed first so it runs once; setting a new text size asks for another layout, which
        // would otherwise call it again.
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        Paint paint = new Paint();
        paint.set(view.getPaint());
        String text = view.getText().toString();
        int width = view.getWidth();
        // With width 0 nothing changes, and since the listener is already removed it does not try
        // again.
        if(width > 0)
        {
            int available = width - view.getPaddingLeft() - view.getPaddingRight();
            float high = view.getTextSize();
            paint.setTextSize(high);
            // Text that already fits strictly inside the available width keeps its size.
            if(!(paint.measureText(text) < (float)available))
            {
                float low = high / 2.0F;
                paint.set(view.getPaint());
                // binary search for the largest text size that fits the width
                while(high - low > 0.5F)
                {
                    // Example: a start of 40px gives low 20; 30 fits so low becomes 30, 35 does
                    // not so high becomes 35, and halving goes on until high - low is at most 0.5,
                    // after six steps.
                    float mid = (high + low) / 2.0F;
                    paint.setTextSize(mid);
                    if(!(paint.measureText(text) >= (float)available))
                        low = mid;
                    else
                        high = mid;
                }
                // low is the largest size that fit, or half the start size if none did.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
            }
        }
    }

    final AboutFragment fragment;
    final TextView view;
}
