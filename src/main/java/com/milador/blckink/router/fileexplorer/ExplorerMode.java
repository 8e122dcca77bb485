/*
 * Two-value mode, SAVE or LOAD, passed to the file explorer.
 */
package com.milador.blckink.router.fileexplorer;

public enum ExplorerMode {
    SAVE,
    LOAD
}
