/*
 * Holds a pen's status response, covering battery, used memory and the encrOn, hasCA and memFull
 * flags, plus any exception from the request.
 */
package com.milador.live.penaccess.responseobjects;

public class Status extends ResponseObject
{
	private int battery;
	private Exception _exception;
	private boolean encrOn;
	private boolean hasCA;
	private boolean memFull;
	private long penId;
	private long usedMem;

	public Status(Exception exception)
	{
		_exception = exception;
	}

	/**
	 * Unlike the one-argument constructor, which leaves penId at 0 until setPenId, this one sets
	 * the id directly.
	 */
	public Status(long penId, Exception exception)
	{
		this.penId = penId;
		_exception = exception;
	}

	public int getBattery()
	{
		return battery;
	}

	public boolean getEncrOn()
	{
		return encrOn;
	}

	public Exception getException()
	{
		return _exception;
	}

	public boolean getHasCA()
	{
		return hasCA;
	}

	public boolean getMemFull()
	{
		return memFull;
	}

	public long getPenId()
	{
		return penId;
	}

	public long getUsedMem()
	{
		return usedMem;
	}

	public void setPenId(long penId)
	{
		this.penId = penId;
	}
}
