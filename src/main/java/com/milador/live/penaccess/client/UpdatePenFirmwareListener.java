/*
 * Single callback fired once a firmware upload begins, receiving an IPenData object.
 */
package com.milador.live.penaccess.client;

/**
 * Told when a firmware upload starts; the given data reports its progress and result
 */
public interface UpdatePenFirmwareListener
{
	public void fwWriteStarted(IPenData data);
}
