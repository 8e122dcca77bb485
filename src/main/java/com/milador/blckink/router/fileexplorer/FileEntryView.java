/*
 * Row view for the file list. It is a horizontal layout holding an icon and a text label, which
 * FileListAdapter fills through setText and setImageResource.
 */
package com.milador.blckink.router.fileexplorer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FileEntryView extends LinearLayout {

    private ImageView icon;
    private TextView label;


    public FileEntryView(Context context) {
        super(context);

        this.setOrientation(LinearLayout.HORIZONTAL);

        icon = new ImageView(context);
        label = new TextView(context);



        // Both children have zero width, so the row width is split by weight 1 to 3: the icon gets
        // a quarter and the label three quarters.
        LinearLayout.LayoutParams iconParams =
                new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0f);

        iconParams.weight = 1;

        LinearLayout.LayoutParams textParams =
                new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);

        addView(icon, iconParams);
        addView(label, textParams);


    }

    public CharSequence getText() {
        return label.getText();
    }

    public void setImageResource(int resId) {
        // -1 is the adapter's value for an unknown entry type. GONE drops the icon from layout, so
        // the label, now the only weighted child, takes the full width.
        if (resId == -1) {
            icon.setVisibility(View.GONE);
            return;
        }

        icon.setImageResource(resId);
    }

    public void setText(String text) {
        label.setText(text);

    }
}
