package com.milador.blckink.router.engine.penaccess.service;

import android.os.Binder;

/**
 * Binder handed to components bound to the PenManagerService, giving them
 * access to the service.
 */
public class PenManagerBinder extends Binder
{
    /** Reference to the PenManagerService to which we are connected */
    final PenManagerService service;

    
    /**
     * Returned from onBind. Bound clients cast their IBinder to this type to reach the service.
     */
    public PenManagerBinder(PenManagerService service)
    {
        super();
        this.service = service;
    } /* PenManagerBinder(...) */

    
    public PenManagerService getService()
    {
        return service;
    } /* getService() */

} /* PenManagerBinder */
