package com.milador.live.bluetooth.protocol;

import java.nio.ByteBuffer;

public class PenResponse extends PenCommands {

	private int length, type;
	private byte[] payload;
	
	public PenResponse(int type, int length) {
		this.type = type;
		this.length = length;
	}
	
	public int getLength() {
		return length;
	}
	
	public void setPayload(byte[] payload) {
		this.payload = payload;
	}
	
	public int getType() {
		return type;
	}
	
	public byte[] getPayload() {
		return payload;
	}
	
	/**
	 * Message types 0, 1, 2, 5 and 7 never yield an error. For others the first payload byte, read
	 * unsigned, picks the message: 0 gives null, above 9 "Unknown". The payload must then hold at
	 * least one byte.
	 */
	public Exception getError() {
		PenCommandException error = null;
		if(type != 0 && type != 1 && type != 2 && type != 5 && type != 7) {
			// The first payload byte holds the error code
			switch((ByteBuffer.wrap(payload).get() & 0xFF)) {
				case 0:
				break;
				case 1:
					error = new PenCommandException("User aborted");
				break;
				case 2:
					error = new PenCommandException("Generic error");
				break;
				case 3:
					error = new PenCommandException("Unknown command");
				break;
				case 4:
					error = new PenCommandException("Object not found");
				break;
				case 5:
					error = new PenCommandException("Memory full");
				break;
				case 6:
					error = new PenCommandException("Battery low");
				break;
				case 7:
					error = new PenCommandException("In progress");
				break;
				case 8:
					error = new PenCommandException("Not permitted");
				break;
				case 9:
					error = new PenCommandException("Object refused");
				break;
				default:
					error = new PenCommandException("Unknown");
				break;
			}
		}
		return error;
	}
}
