package com.milador.live.penaccess.client;

import java.io.IOException;
import java.io.InputStream;

/**
 * This interface specifies access to pen data.
 */
public interface IPenData
{
	/**
	 * Callbacks for reading data from the pen, registered through addDataListener.
	 */
	public interface IPenDataListener
	{
		public void handleDataRetrieved();

		public void handleDataRetrievalFailure(Exception exception);

		public void handleDataRetrievalCancelled();

		public void handleProgressChange(int progress);

		public void handleSizeHint(long hint);

		public void handleDataDeleted();
	}

	/**
	 * Callbacks for writing to the pen, registered through addDataWriteListener. It has the same
	 * members as the listener in IPenDataWrite but is a separate type.
	 */
	public interface IPenDataWriteListener
	{
		public void handleDataSize(long hint);

		public void handleDataWritten();

		public void handleDataWriteCancelled();

		public void handleDataWriteFailure(Exception exception);

		public void handleProgressChange(int progress);
	}

	/**
	 * Cancels the current data retrieval
	 */
	public void cancelDataRetrieval();


	/**
	 * Cancels the current write, the write counterpart of cancelDataRetrieval.
	 */
	public void cancelDataWrite();

	/**
	 * Request to delete the data from the pen
	 * @throws IOException when data cannot be deleted
	 */
	public void deleteData() throws IOException;

	/**
	 * Register a listener for changes
	 * @param listener
	 */
	public void addDataListener(IPenDataListener listener);

	/**
	 * Register a IPenDataWriteListener for updates telling the progress of the write
	 * @param listener
	 */
	public void addDataWriteListener(IPenDataWriteListener listener);



	/**
	 *
	 * @return The data from the pen
	 */
	public InputStream getData();

	/**
	 * Method to get encryption for the pen
	 * @return pen encryption (true or false)
	 */
	public boolean getEncryptionOn();

	/**
	 * Returns the current pen name
	 * @return the name of the pen
	 */
	public String getName();


	public long getPenId();


	public String getPenSerial();
}
