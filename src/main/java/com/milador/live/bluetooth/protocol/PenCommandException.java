/*
 * IOException whose toString returns the message given at construction; code stays 0, as nothing
 * in the class assigns it.
 */
package com.milador.live.bluetooth.protocol;

import java.io.IOException;

/**
 * An exception with details in english
 *
 */
public class PenCommandException extends IOException {
	
	private String message;
	private int code;
	
	public PenCommandException(String msg) {
		message = msg;
	}
	
	public int getCode() {
		
		return code;
	}
	
	public String toString() {
		return message;
	}
}
