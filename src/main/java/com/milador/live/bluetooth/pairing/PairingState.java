/*
 * Names the states that the steps move a pairing context to.
 */
package com.milador.live.bluetooth.pairing;

public enum PairingState {
    EnableBluetooth, CheckForBonded, DiscoverBonded, DiscoverDevices, Unbond, Bond, Server
}
