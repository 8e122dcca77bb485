package com.milador.live.penaccess.common;

/**
 * The connected pen's protocol has no such operation
 */
public class NotSupportedException extends Exception
{
}
