/*
 * Callback pair that reports completion of a pen time write, or its exception.
 */
package com.milador.live.penaccess.client;

/**
 * Result of a pen time write
 */
public interface SetPenTimeListener
{
	public void setPenTimeCompleted();

	public void setPenTimeFailed(Exception exception);
}
