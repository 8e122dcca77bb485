/*
 * Does no Bluetooth work of its own: execute only asks the pairing context to move to
 * DiscoverBonded, and stop has nothing to undo.
 */
package com.milador.live.bluetooth.pairing;

import com.milador.live.penaccess.client.IPenAccessListener;
import com.milador.live.penaccess.client.ISettings;

public class DiscoverBondedStep extends PairingStep
{
  private ISettings settings;
  
  public DiscoverBondedStep(ISettings settings)
  {
    this.settings = settings;
  }
  
  @Override
  public void stop() {}
  
  @Override
  public void execute(PairingContext pairingContext, IPenAccessListener penAccessListener)
  {
    pairingContext.moveToState(PairingState.DiscoverBonded);
  }
}
