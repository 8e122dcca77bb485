/*
 * Builds the byte frames and JSON payloads sent to the pen. File commands are framed as type byte
 * 2, a 16-bit big-endian length, a command code, the UTF-8 file name and a zero terminator; write
 * commands as type byte 5, a 16-bit length and a data slice. JSON payloads substitute a value into
 * a template through StringReplacer and are encoded as UTF-8. The get, put and delete builders
 * differ only in file name and command code.
 */
package com.milador.live.bluetooth.protocol;

import com.milador.live.bluetooth.connection.PacketBuilder;

import java.io.UnsupportedEncodingException;

public class PenCommands {
	
	private static final byte[] magic = new byte[] { (byte)0xfa,(byte)0x57,(byte)0x5a,(byte)0xab };
	public static final byte[] header = new byte[] { 0, 0, 4, magic[0], magic[1], magic[2], magic[3] };
	public static final byte[] ackHeader = new byte[] { 6,0,1,0 };
	public static final byte[] nackHeader = new byte[] { 6,0,1,1 };
	public static final byte[] stopHeader = new byte[] { 8,0,1,0 };
	public static final byte[] pingHeader = new byte[] { 4,0,1,0 };
	
	/**
	 * For disconnectTime 30 the payload is the UTF-8 bytes of {"disconnectTime":30}; UTF-8 is a
	 * charset every Java runtime supports, so the catch is not reached.
	 */
	public static final byte[] disconnectTimeJson(int disconnectTime) {
		byte[] data = null;
		try {
			String template =  "{\"disconnectTime\":@}";
			data = StringReplacer.replaceAll(template, "@", ""+disconnectTime).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {  }
		return data;
	}
	
	public static final byte[] timeJson(long penTime) {
		byte[] data = null;
		try {
			String template =  "{\"time\":@}";
			data = StringReplacer.replaceAll(template, "@", ""+penTime).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) { }
		return data;
	}
	
	public static final byte[] nameJson(String name) {
		byte[] data = null;
		try {
			String template =  "{\"name\":\"@\"}";
			// A backslash or double quote in the name is escaped, so the JSON string reads back as the name.
			String escaped = StringReplacer.replaceAll(StringReplacer.replaceAll(name, "\\", "\\\\"), "\"", "\\\"");
			data = StringReplacer.replaceAll(template, "@", ""+escaped).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) { }
		return data;
	}
	public static final byte[] notifyMemThresholdJson(int memThresholdKB) {
		byte[] data = null;
		try {
			String template =  "{\"notifyMemThrshld\":@}";
			data = StringReplacer.replaceAll(template, "@", ""+memThresholdKB).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) { }
		return data;
	}

	private static byte[] buildFileCommand(String fileName, byte commandCode) {
		byte[] commandArguments = null;
		try {
			commandArguments = fileName.getBytes("UTF-8");
		} catch(Exception e) { }
		// The length counts code byte, name and terminator: "info.json" is 9 bytes, so the length
		// is 11 and the frame 1+2+11 = 14 bytes.
		return new PacketBuilder().putByte((byte) 2)
								  .putShort((short) (commandArguments.length+1 + 1))
								  .putByte(commandCode)
								  .putBytes(commandArguments)
								  .putByte((byte) 0)
								  .build();
	}

	public static final byte[] buildWriteCommand (byte[] data, int offset, int len) {
		// The length field holds len alone; 512 bytes of data give 0x05 0x02 0x00 followed by the
		// slice.
		return new PacketBuilder().putByte((byte) 5).putShort((short) (len)).putBytesRange(data, offset, len).build();
	}
	public static final byte[] buildPutFileCommand(String fileName) {
		return buildFileCommand(fileName, (byte) 1);
	}
	
	/**
	 * Get commands share code 0 and differ only by file name; delete reuses strokes.stf2 with code
	 * 2.
	 */
	public static final byte[] buildGetStrokesCommand () {
		return buildFileCommand("strokes.stf2", (byte) 0);
	}
	
	public static final byte[] buildGetStatusCommand () {
		return buildFileCommand("status.json", (byte) 0);
	}
	
	public static final byte[] buildGetSettingsCommand () {
		return buildFileCommand("settings.json", (byte) 0);
	}
	
	public static final byte[] buildGetInfoCommand () {
		return buildFileCommand("info.json", (byte) 0);
	}
	public static final byte[] buildDeleteStrokesCommand () {
		return buildFileCommand("strokes.stf2", (byte) 2);
	}
}
