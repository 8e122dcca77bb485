/*
 * Declares write access to a pen: cancel a write, register a progress listener, and read the pen's
 * name, encryption flag, id and serial.
 */
package com.milador.live.penaccess.client;

public interface IPenDataWrite
{
	/**
	 * Callbacks for a write's size, its progress, and whether it was written, cancelled or failed.
	 */
	public interface IPenDataWriteListener
	{

		public void handleDataSize(long hint);

		public void handleDataWritten();

		public void handleDataWriteCancelled();

		public void handleDataWriteFailure(Exception exception);

		public void handleProgressChange(int progress);

	}

	public void cancelDataWrite();

	public void addDataWriteListener(IPenDataWriteListener listener);

	public boolean getEncryptionOn();

	public String getName();

	/**
	 * The Id of the pen
	 */
	public long getPenId();

	public String getPenSerial();

}
