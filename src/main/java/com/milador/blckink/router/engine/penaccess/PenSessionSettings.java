/*
 * Immutable holder of three flags, set once in the constructor and read by the pen library through
 * ISettings. A session with different options needs a new instance.
 */
package com.milador.blckink.router.engine.penaccess;

import com.milador.live.penaccess.client.ISettings;

/**
 * The pen library's start options for one pen session: whether to discover a bonded pen
 * automatically, whether to scan for a new pen, and whether the pen is the capped DP-201.
 */
public class PenSessionSettings implements ISettings {
    private final boolean autoDiscover;
    private final boolean scanForNewPen;
    private final boolean enableDP201;

    /**
     * The parameter order differs from the order of the getters: autoDiscover comes first here.
     */
    public PenSessionSettings(boolean autoDiscover, boolean scanForNewPen, boolean enableDP201) {
        this.autoDiscover = autoDiscover;
        this.scanForNewPen = scanForNewPen;
        this.enableDP201 = enableDP201;
    }

    @Override
    public boolean scanForNewPen() {
        return scanForNewPen;
    }

    @Override
    public boolean enableDP201() {
        return enableDP201;
    }

    @Override
    public boolean autoDiscover() {
        return autoDiscover;
    }
}
