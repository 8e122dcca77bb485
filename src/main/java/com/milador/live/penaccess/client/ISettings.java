/*
 * Boolean options queried by PenManager and the pairing steps; BondStep receives one through its
 * constructor.
 */
package com.milador.live.penaccess.client;

/**
 * Options read by PenManager.start and the pairing steps
 */
public interface ISettings
{
	public boolean scanForNewPen();

	public boolean enableDP201();

	public boolean autoDiscover();
}
