package com.milador.blckink.router.util.http;

/**
 * Base class of the HTTP request handlers.
 */
public abstract class ServiceHandler {
		
}
