/*
 * Builds a byte array by appending values through a DataOutputStream over an in-memory buffer;
 * each put returns this for chaining and build returns everything written so far.
 */
package com.milador.live.bluetooth.connection;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class PacketBuilder {

	private DataOutputStream stream;
	private ByteArrayOutputStream buffer;
	
	public PacketBuilder() {
		buffer = new ByteArrayOutputStream();
		stream = new DataOutputStream(buffer);
	}
	
	public PacketBuilder putByte(byte b) {
		try {
			stream.writeByte(b);
		} catch(Exception e) { }
		return this;
	}
	
	/**
	 * writeShort writes the low 16 bits big-endian, so 300 becomes 0x01 0x2C.
	 */
	public PacketBuilder putShort(int s) {
		try {
			stream.writeShort(s);
		} catch(Exception e) { }
		return this;
	}
	
	public PacketBuilder putBytes(byte[] b) {
		try {
			stream.write(b);
		} catch(Exception e) { }
		return this;
	}
	
	public PacketBuilder putBytesRange(byte[] b, int start, int len) {
		try {
			stream.write(b, start, len);
		} catch(Exception e) { }
		return this;
	}
	
	/**
	 * The buffer is not reset, so a second build returns the earlier bytes plus anything added
	 * since.
	 */
	public byte[] build() {
		byte[] data = null;
		try {
			stream.flush();
			buffer.flush();
			data = buffer.toByteArray();
		} catch(Exception e) { }
		return data;
	}
}
