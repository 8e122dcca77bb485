/*
 * BaseAdapter that turns the explorer's FileEntry list into FileEntryView rows, choosing each
 * row's icon from the entry type.
 */
package com.milador.blckink.router.fileexplorer;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.milador.blckink.pdf.R;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
	private final ArrayList entries;

    private final Context context;

	public FileListAdapter(Context context,
                           List entries) {
		// The cast requires an ArrayList; any other List implementation throws ClassCastException.
		// The list passed in is kept itself, not copied.
		this.entries = (ArrayList) entries;
		this.context = context;
	
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, which FileItemClickListener relies on to recognise row
		// 0.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileEntry thisEntry = (FileEntry) entries.get(position);		

		// A new row view is built on every call and convertView is not reused.
		FileEntryView itemView = new FileEntryView(context);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // White background on older versions
			itemView.setBackgroundColor(Color.WHITE);   
		}
		itemView.setVerticalGravity(Gravity.CENTER_VERTICAL);
		
		// Fill in the data
		itemView.setText(thisEntry.getName());

        int type = thisEntry.getType();
        int icon;

        // 0 maps to the up-folder icon, 1 to a folder and 2 to a file. Any other value gives -1,
        // which hides the icon.
        switch (type) {
            case 0:
                icon = R.drawable.up_folder;
                break;
            case 1:
                icon = R.drawable.folder;
                break;
            case 2:
                icon = R.drawable.file;
                break;
            default:
                icon = -1;
                break;
        }

        itemView.setImageResource(icon);
		return itemView;
	}
}
