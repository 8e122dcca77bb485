/*
 * Turns every option off, so with enableDP201 false pen matching goes by address and PenStep takes
 * its PenController branch.
 */
package com.milador.live.settings;

import com.milador.live.penaccess.client.ISettings;

public class DefaultSettings implements ISettings {
    
    @Override
    public boolean scanForNewPen() { return false; }
    @Override
    public boolean enableDP201() { return false; }
    @Override
    public boolean autoDiscover() { return false; }
}
