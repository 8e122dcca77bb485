/*
 * Carries a pen notification with its fill level, memory threshold and pen id; shouldGetData
 * reports the pSend flag.
 */
package com.milador.live.penaccess.responseobjects;

public class Notification extends ResponseObject
{
	private int pFillLevel;
	private int pId;
	private int pMemThresh;
	private boolean pSend;

	public int getFillLevel()
	{
		return pFillLevel;
	}

	public int getMemThresh()
	{
		return pMemThresh;
	}

	public int getPenId()
	{
		return pId;
	}

	public boolean shouldGetData()
	{
		return pSend;
	}
}
