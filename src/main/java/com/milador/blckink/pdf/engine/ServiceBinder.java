/*
 * Binder returned by ServiceGeneric.onBind, which lets local clients reach the service and,
 * through it, its engine.
 */
package com.milador.blckink.pdf.engine;

import android.os.Binder;

public class ServiceBinder extends Binder {

    final ServiceGeneric service;

    public ServiceBinder(ServiceGeneric service) {
        this.service = service;
    }

    public ServiceGeneric getService() {
        return service;
    }
}
