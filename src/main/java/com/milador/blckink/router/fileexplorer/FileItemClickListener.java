/*
 * Routes list clicks to the explorer: row 0 moves up to the parent directory when there is one,
 * and any other row is opened through openEntry.
 */
package com.milador.blckink.router.fileexplorer;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Handle click on item in list
 */
class FileItemClickListener implements AdapterView.OnItemClickListener {
    final FileExplorerDialog explorer;

    FileItemClickListener(FileExplorerDialog explorer) {
        this.explorer = explorer;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position,
                            long id) {
        // id equals the position because FileListAdapter returns the position as the item id. At
        // the root, getParent is null, so row 0 is opened like any other entry.
        if (id == 0) {
            String parentName = explorer.currentDir.getParent();
            if (parentName != null)  {
                explorer.currentDir = new File(parentName);
                explorer.loadDirectory(explorer.currentDir, "*.*");
                return;
            }

            explorer.openEntry(parent, position);
        } else {
            explorer.openEntry(parent, position);
        }
    }
}
