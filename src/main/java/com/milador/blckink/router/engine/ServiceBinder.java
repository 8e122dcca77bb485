/*
 * Binder that gives in-process clients direct access to the ServiceGeneric it was built with.
 */
package com.milador.blckink.router.engine;

import android.os.Binder;

public class ServiceBinder extends Binder{
	
	final ServiceGeneric service;
	
	public ServiceBinder(ServiceGeneric service){
		this.service=service;
	}

	public ServiceGeneric getService() {
		return service;
	}
	
	

}
