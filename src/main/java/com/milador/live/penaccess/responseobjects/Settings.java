/*
 * Holds a pen's settings response, such as name, time, disconnect time and memory threshold,
 * together with any exception raised while obtaining it.
 */
package com.milador.live.penaccess.responseobjects;

public class Settings extends ResponseObject
{
	private boolean btDisc;
	private boolean btOn;
	private int disconnectTime;
	private Exception _exception;
	private boolean leftHand;
	private String name;
	private int notifyMemThrshld;
	private long penId;
	private long time;

	public Settings(Exception exception)
	{
		_exception = exception;
	}

	/**
	 * Keeps the pen id alongside the exception, so a result still names its pen when the request
	 * failed.
	 */
	public Settings(long penId, Exception exception)
	{
		this.penId = penId;
		_exception = exception;
	}

	public boolean getBluetoothOn()
	{
		return btOn;
	}

	public int getDisconnectTime()
	{
		return disconnectTime;
	}

	public boolean getDiscoverable()
	{
		return btDisc;
	}

	public Exception getException()
	{
		return _exception;
	}

	public boolean getLeftHand()
	{
		return leftHand;
	}

	public String getName()
	{
		return name;
	}

	public int getNotifyMemThrshld()
	{
		return notifyMemThrshld;
	}

	public long getPenId()
	{
		return penId;
	}

	public long getTime()
	{
		return time;
	}

	/**
	 * Needed after the one-argument constructor, which leaves penId at 0.
	 */
	public void setPenId(long penId)
	{
		this.penId = penId;
	}
}
