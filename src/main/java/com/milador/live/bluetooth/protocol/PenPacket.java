/*
 * Holds one queued request: its PenCommand, a command code, the bytes to send and an optional
 * name, plus, when extra data is given, a copy of it with a zero byte appended.
 */
package com.milador.live.bluetooth.protocol;

public class PenPacket {

	private byte[] data;
	private byte[] dataWithTerminator;
	private PenCommand command;
	private byte commandCode;
	private String name;
	
	public PenPacket(PenCommand command, byte commandCode, byte[] data) {
		this(command, commandCode, data, null);
	}
	
	public PenPacket(PenCommand command, byte commandCode, byte[] data, byte[] dataExtra) {
		this.command = command;
		this.commandCode = commandCode;
		this.data = data;
		if(dataExtra != null) {
			/*
			  Copy the extra data and append a zero terminator
			 */
			dataWithTerminator = new byte[dataExtra.length+1];
			System.arraycopy(dataExtra, 0, dataWithTerminator, 0, dataExtra.length);
			dataWithTerminator[dataExtra.length] = 0;
		}
	}
	
	public PenCommand getCommand() {
		return command;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isCommand(PenCommand command) {
		return this.command == command;
	}
	
	public byte getCommandCode() {
		return commandCode;
	}
	
	public byte[] getData() {
		return data;
	}
	
	public String getName() {
		return name;
	}
	
	public byte[] getDataWithTerminator() {
		return dataWithTerminator;
	}
	
}
