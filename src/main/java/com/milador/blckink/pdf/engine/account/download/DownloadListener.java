package com.milador.blckink.pdf.engine.account.download;

import java.io.File;

/**
 * Callbacks run on the main thread, and each task delivers one of them.
 */
public interface DownloadListener {

	/**
	 * A document download has completed and the result is passed through the callback for convenience.
	 * 
	 * @param bSuccess true if the task succeeded, otherwise false
	 * @param target The target file of the downloaded document
	 */
	void onComplete(boolean bSuccess, File target);
	
	/**
	 * Called if the download operation was cancelled
	 */
	void onCancelled();
	
}
