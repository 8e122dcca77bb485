/*
 * Callback that receives the full path of a file chosen in the explorer dialog.
 */
package com.milador.blckink.router.fileexplorer;

public interface FileSelectionListener {
    void onFileSelected(String path);
}
