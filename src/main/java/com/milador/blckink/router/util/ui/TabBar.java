/*
 * Builds a horizontal bar of equal tabs from a name array, inflating one tab view per name with a
 * TabDivider between neighbours. Each tab is tagged with its index, and a click moves the visible
 * selection bar to the clicked tab and reports that index to the observer. The first tab starts
 * selected.
 */
package com.milador.blckink.router.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milador.blckink.pdf.R;

public class TabBar extends LinearLayout implements View.OnClickListener {

	static Paint dividerPaint = new Paint();
	
	static {
		dividerPaint.setColor(Color.parseColor("#D1D1D1"));
		dividerPaint.setStyle(Paint.Style.FILL);
	}
	
	private View selectedBar;
	private int selectedIndex;
	private TabBarObserver tabObserver;
	private boolean enabled = true;
	
	public TabBar(Context context, String[] names) {
		super(context);
		
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(Color.parseColor("#E9E9E9"));

		//Create tabs and dividers between them
		for (int i = 0; i < names.length; i++) {
			
			ViewGroup vg = (ViewGroup)View.inflate(context, R.layout.tab, null);
			vg.setTag(Integer.valueOf(i));
			vg.setOnClickListener(this);
			
			TextView textView = (TextView)vg.findViewById(R.id.tab_name);
			textView.setText(names[i]);
			
			if (i != 0) {
				vg.findViewById(R.id.selected_bar).setVisibility(View.INVISIBLE);	
			} else {
				selectedBar = vg.findViewById(R.id.selected_bar);
			}
			
			// Width FILL_PARENT with weight 1 makes the tabs share the width equally.
			vg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			
			addView(vg);
						
			if (i < names.length - 1) {
				addView(new TabDivider(this, context));
			}
		}
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	@Override
	public void onClick(View v) {
		View selected = v.findViewById(R.id.selected_bar);
		
		// Clicking the already selected tab, or any tab after setEnabled(false), changes nothing
		// and notifies no one.
		if (selected != selectedBar && enabled == true) {
			selectedBar.setVisibility(View.INVISIBLE);
			selectedBar = selected;
			selectedBar.setVisibility(View.VISIBLE);
			
			if (tabObserver != null) {
				// The tag is the position in names, not the child index: with dividers, the third
				// tab is child 4 but reports 2.
				tabObserver.onTabSelected(((Integer)v.getTag()).intValue());
			}
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setTabBarObserver(TabBarObserver observer) {
		this.tabObserver = observer;
	}

}
