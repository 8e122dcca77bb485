/*
 * Names the kinds of request a PenPacket can carry, compared through PenPacket.isCommand.
 */
package com.milador.live.bluetooth.protocol;

public enum PenCommand {
	GetStrokes,
	DeleteStrokes,
	GetStatus,
	GetSettings,
	GetInfo,
	PutFwBin,
	PutDisplayBin,
	PutPenName,
	PutPenTime,
	PutDisconnectTime,
	PutNotifyMemThrshld
};
