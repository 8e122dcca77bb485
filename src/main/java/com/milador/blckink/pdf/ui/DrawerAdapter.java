/*
 * Fills the navigation drawer list: each row shows, in white text, the title from the drawer_array
 * resource and the icon at the same index.
 */
package com.milador.blckink.pdf.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milador.blckink.pdf.R;

class DrawerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Indexed in step with titles. drawer_array must have no more entries than this array, or
     * getView throws ArrayIndexOutOfBoundsException for the extra rows.
     */
    private Integer icons[] = {
            R.drawable.book_icon, R.drawable.pen_lpdf, R.drawable.ic_action_settings, R.drawable.sign_out
    };
    final MainMainActivity activity;
    private String titles[];

    public DrawerAdapter(MainMainActivity mainActivity, Context context) {
        super();
        activity = mainActivity;
        inflater = LayoutInflater.from(context);
        titles = mainActivity.getResources().getStringArray(R.array.drawer_array);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int i) {
        return titles[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A new row is inflated on every call, and the recycled view passed in is not reused.
        View inflatedView = inflater.inflate(R.layout.drawer_list_item, parent, false);
        ImageView imageView = (ImageView) inflatedView.findViewById(R.id.listimage);
        TextView textView = (TextView) inflatedView.findViewById(R.id.listtext);
        textView.setTextColor(Color.WHITE);
        imageView.setImageResource(icons[i]);
        textView.setText(titles[i]);
        return inflatedView;
    }
}
