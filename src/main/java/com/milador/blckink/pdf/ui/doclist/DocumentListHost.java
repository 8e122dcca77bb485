/*
 * Marker type that any activity hosting the document list must implement.
 */
package com.milador.blckink.pdf.ui.doclist;

public interface DocumentListHost {
}
