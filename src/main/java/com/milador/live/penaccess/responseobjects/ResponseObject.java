package com.milador.live.penaccess.responseobjects;

/**
 * Base of the objects parsed from the pen's replies
 */
public abstract class ResponseObject
{
}
