package com.milador.live.bluetooth.connection;

import android.graphics.Typeface;

import com.milador.live.penaccess.client.IPenAccessListener;
import com.milador.live.penaccess.client.SetPenDisconnectTimeListener;
import com.milador.live.penaccess.client.SetPenNameListener;
import com.milador.live.penaccess.client.SetPenNotifyMemThrshldListener;
import com.milador.live.penaccess.client.SetPenTimeListener;
import com.milador.live.penaccess.client.UpdatePenFirmwareListener;
import com.milador.live.penaccess.common.NotSupportedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Drives a pen session. BluetoothConnection calls attach on its accept thread and closes both
 * streams and the channel as soon as attach returns or throws, so the session must not use them
 * after that.
 */
public interface PenSessionHandler {

	/**
	 * Attach the streams of an accepted connection
	 */
	void attach(IPenAccessListener listener, InputStream input, OutputStream output);
	/**
	 * Shut down the session
	 */
	void closeSession();
	/**
	 * Request pen information
	 */
	void requestInfo() throws NotSupportedException;
	/**
	 * Request pen status information
	 */
	void requestStatus() throws NotSupportedException;
	/**
	 * Request setting information
	 */
	void requestSettings() throws NotSupportedException;
	/**
	 * Set the time of the pen
	 */
	void setPenTime(long penTime, SetPenTimeListener listener) throws NotSupportedException;
	/**
	 * Set the pens name, rendered with the given font
	 */
	void setPenName(String name, Typeface font, SetPenNameListener listener) throws NotSupportedException, UnsupportedEncodingException;
	/**
	 * Set the time to wait before the pen disconnects
	 */
	void setDisconnectTime(int disconnectTime, SetPenDisconnectTimeListener listener)throws NotSupportedException;
	/**
	 * Set the memory threshold for the pen's low memory notification
	 */
	void setNotifyMemThreshold(int memoryKB, SetPenNotifyMemThrshldListener listener)throws NotSupportedException;
	/**
	 * Update the pen firmware
	 */
	void updateFirmware(byte[] firmwareBinary, UpdatePenFirmwareListener listener)throws NotSupportedException;
	/**
	 * Delete a file from the pen
	 */
	void deleteFile(String fileName) throws IOException ;
	
	/**
	 * PenDataImpl calls this to cancel both data retrievals and data writes.
	 */
	public void cancelRequest();
}
