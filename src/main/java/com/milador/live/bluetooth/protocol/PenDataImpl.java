/*
 * Tracks one data transfer with the pen and reports it to a read listener or a write listener.
 * Received or sent packets go into a PenInputStream and, when the total size is known, each yields
 * a percentage progress; complete, completeDelete and cancelOrFail record the outcome, set
 * finished and notify the listener. A listener added after the outcome gets it at once, since
 * adding and completing synchronize on the same object. Cancel and delete requests go to the
 * PenSessionHandler and do nothing while no session is set.
 */
package com.milador.live.bluetooth.protocol;

import com.milador.live.bluetooth.connection.PenSessionHandler;
import com.milador.live.penaccess.client.IPenData;
import com.milador.live.penaccess.client.IPenData.IPenDataListener;
import com.milador.live.penaccess.client.IPenData.IPenDataWriteListener;
import com.milador.live.penaccess.client.PenInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * All settings and data exposed to the stream pen access API
 *
 */
public class PenDataImpl implements IPenData {

	private long penId, totalSize;
	private PenInputStream stream;
	private int progress, lastProgress;
	private String name;
	private boolean encryptionOn;
	private IPenDataListener dataListener;
	private IPenDataWriteListener writeListener;
	private PenSessionHandler session;
	private Exception error;
	private boolean finished;

	public PenDataImpl(Exception error) {
		this.error = error;
		stream = new PenInputStream();
		// Starting at -1 means the first computed percentage is reported even when it is 0.
		lastProgress = -1;
	}
	
	public PenInputStream getStream() {
		return stream;
	}
	public void onPacketSent(int size) {
		stream.addPackage(size);
		if(writeListener != null) {
			if(totalSize > 0) {
				// Percentage of totalSize held by the stream: 2,500 of 10,000 gives 25; values
				// above 100 are capped when reported and a repeat of the last value is not sent.
				progress = (int) (stream.available() * 100 / totalSize);
				if(progress != lastProgress) {
					lastProgress = progress;
					writeListener.handleProgressChange(progress > 100 ? 100 : progress);
				}
			} else {
				// With no known total size, -1 is reported for every packet.
				writeListener.handleProgressChange(-1);
			}
		}
	}

	public void setPenId(long id) {
		penId = id;
	}

	public void setSession(PenSessionHandler session) {
		this.session = session;
	}

	public synchronized void complete(Exception error) {
		this.error = error;
		finished = true;
		// The read listener takes precedence; a write listener is told only when no read listener
		// is set.
		if(dataListener != null) {
			if(this.error == null) {
				dataListener.handleDataRetrieved();
			} else {
				dataListener.handleDataRetrievalFailure(error);
			}
		} else if(writeListener != null) {
			if(this.error == null) {
				writeListener.handleDataWritten();
			} else {
				writeListener.handleDataWriteFailure(error);
			}
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEncryptionOn(boolean encryptionOn) {
		this.encryptionOn = encryptionOn;
	}
	
	@Override
	public synchronized void addDataListener(IPenDataListener listener) {
		dataListener = listener;
		// An outcome recorded before this listener arrived is delivered right away.
		if(finished) {
			if(error == null) {
				listener.handleDataRetrieved();
			} else {
				listener.handleDataRetrievalFailure(error);
			}
		}
	}

	@Override
	public void cancelDataRetrieval() {
		if(session != null) {
			session.cancelRequest();
		}
	}
	
	@Override
	public synchronized void addDataWriteListener(IPenDataWriteListener listener) {
		writeListener = listener;
		if(finished) {
			if(error == null) {
				listener.handleDataWritten();
			} else {
				listener.handleDataWriteFailure(error);
			}
		}
	}

	@Override
	public void cancelDataWrite() {
		if(session != null) {
			session.cancelRequest();
		}
	}
	
	public void onPacketData(byte[] data) {
		stream.addPackage(data);
		// Progress is computed as in onPacketSent.
		if(dataListener != null) {
			if(totalSize > 0) {
				progress = (int) (stream.available() * 100 / totalSize);
				if(progress != lastProgress) {
					lastProgress = progress;
					dataListener.handleProgressChange(progress > 100 ? 100 : progress);
				}
			} else {
				dataListener.handleProgressChange(-1);
			}
		}
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
		// Read listener first, as in complete; a write listener gets the size only when no read
		// listener is set.
		if(dataListener != null) {
			dataListener.handleSizeHint(totalSize);
		} else if(writeListener != null) {
			writeListener.handleDataSize(totalSize);
		}
	}

	/**
	 * Only a read listener is told of a delete; a write listener gets no callback.
	 */
	public synchronized void completeDelete(Exception error) {
		this.error = error;
		finished = true;
		if(dataListener != null) {
			if(this.error == null) {
				dataListener.handleDataDeleted();
			} else {
				dataListener.handleDataRetrievalFailure(error);
			}
		}
	}
	@Override
	public void deleteData() throws IOException {
		if(session != null) {
			session.deleteFile("strokes.stf2");
		}
	}

	public synchronized void cancelOrFail(Exception error) {
		this.error = error;
		finished = true;
		if(dataListener != null) {
			// A null error or a PenCommandException with code 1 counts as a cancel; any other
			// error is a failure.
			if(this.error == null || (this.error instanceof PenCommandException && (((PenCommandException) this.error).getCode() == 1))) {
				dataListener.handleDataRetrievalCancelled();
			} else {
				dataListener.handleDataRetrievalFailure(error);
			}
		} else if(writeListener != null) {
			if(this.error == null || (this.error instanceof PenCommandException && (((PenCommandException) this.error).getCode() == 1))) {
				writeListener.handleDataWriteCancelled();
			} else {
				writeListener.handleDataWriteFailure(error);
			}
		}
	}

	@Override
	public InputStream getData() {
		return getStream();
	}

	@Override
	public boolean getEncryptionOn() {
		return encryptionOn;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public long getPenId() {
		return penId;
	}

	@Override
	public String getPenSerial() {
		// PenSerialNumber throws NumberFormatException for an id whose parts are out of range, for
		// example penId 0.
		return new PenSerialNumber(penId).toString();
	}

}
