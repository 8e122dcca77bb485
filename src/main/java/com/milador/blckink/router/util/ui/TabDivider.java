package com.milador.blckink.router.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical divider between two buttons on a Tab. Use {@link TabBar} to set up a complete tab bar.
 */
class TabDivider extends View {

   	final TabBar tabBar;
    
    public TabDivider(TabBar tabBar, Context ctx) {
        super(ctx);
        
        this.tabBar = tabBar;
        
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
	}
        
    @Override
    protected void onDraw(Canvas canvas)  {
       super.onDraw(canvas);
       // The line covers the middle half of the height: height 40 gives len 20, drawn from y 10 to
       // 30.
       int len = getHeight()/2;
       int left = (getHeight() - len)/2;
       canvas.drawLine(0, left, 0, left+len, TabBar.dividerPaint);
   	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is forced to exactly 1 pixel whatever the layout params say, while height follows
		// the parent's spec.
		super.onMeasure(MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY), heightMeasureSpec);
	}
    
	
}
