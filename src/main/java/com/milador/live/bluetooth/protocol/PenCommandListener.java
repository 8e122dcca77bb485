package com.milador.live.bluetooth.protocol;

import com.milador.live.penaccess.client.PenInputStream;

/**
 * Callbacks for a pen command: data, progress, total size, and separate write, retrieval and
 * disconnect failures.
 */
public interface PenCommandListener {

	public void onData(byte[] data);
	public void onProgress(int progress);
	public void onError(Exception error);
	public void onConnected();
	public void onStreamReady(PenInputStream stream);
	public PenPacket getCurrentPacket();
	void onTotalSize(int size);
	void onWriteFailure(Exception e);
	void onRetrievalFailure(Exception e);
	boolean shouldRetry(Exception e);
	void onDisconnectError(Exception e);

}
