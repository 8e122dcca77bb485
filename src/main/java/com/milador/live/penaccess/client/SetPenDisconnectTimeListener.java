/*
 * Callback pair that reports whether writing the pen's disconnect time succeeded or failed.
 */
package com.milador.live.penaccess.client;

/**
 * Result of a disconnect time write
 */
public interface SetPenDisconnectTimeListener
{
	public void setPenDisconnectTimeCompleted();

	public void setPenDisconnectTimeFailed(Exception exception);
}
