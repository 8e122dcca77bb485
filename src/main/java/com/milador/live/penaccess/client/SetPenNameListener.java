/*
 * Callback pair that reports whether a pen name write succeeded or failed.
 */
package com.milador.live.penaccess.client;

/**
 * Result of a pen name write
 */
public interface SetPenNameListener
{
	public void setPenNameCompleted();

	public void setPenNameFailed(Exception exception);
}
