/*
 * Declares a class with no fields, methods or behaviour of its own.
 */
package com.milador.blckink.pdf.engine.model;

public class EmptyModel {}
