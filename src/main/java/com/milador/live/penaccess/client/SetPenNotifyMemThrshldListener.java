/*
 * Callback pair that reports whether writing the pen's memory notification threshold succeeded, or
 * hands over the exception when it failed.
 */
package com.milador.live.penaccess.client;

/**
 * Result of a memory notification threshold write
 */
public interface SetPenNotifyMemThrshldListener
{
	public void setPenNotifyMemThrshldCompleted();

	public void setPenNotifyMemThrshldFailed(Exception exception);
}
