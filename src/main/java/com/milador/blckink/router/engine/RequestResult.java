/*
 * Mutable result of one request: a success flag, a status code, a message and two retry flags.
 * Each constructor sets only its own arguments, so the other fields keep Java defaults of false, 0
 * or null.
 */
package com.milador.blckink.router.engine;

public class RequestResult {
    public String message;
    public int code;
    public boolean success;
    public boolean retryable;
    public boolean retryPastLimit;

    public RequestResult(boolean success) {
        this.success = success;
    }

    public RequestResult(boolean success, int code) {
        this.success = success;
        this.code = code;
    }

    public RequestResult(boolean success, boolean retryable, boolean retryPastLimit, String message) {
        this.success = success;
        this.retryable = retryable;
        this.retryPastLimit = retryPastLimit;
        this.message = message;
    }
}
