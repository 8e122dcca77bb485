/*
 * Connection request whose no-op hooks the worker calls before each send and after a failed send.
 */
package com.milador.blckink.pdf.engine;

import com.milador.blckink.router.engine.ConnectionRequest;

public abstract class EngineRequest extends ConnectionRequest {

    public EngineRequest(String url) {
        super(url);
    }

    public void prepare() {
    }

    public void onError(String message) {
    }
}
