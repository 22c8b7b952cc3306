// Stand-in for the networking library's error type (the library is not served by any registry).
package com.network.error;

/**
 * A failed request: a transport failure, a bad URL, a non-2xx HTTP status or a reply that does
 * not parse. {@link #details} says what happened (for HTTP errors the code and the reply text).
 */
public class RequestError {
    /** HTTP status code, or 0 when no HTTP reply was received. */
    public final int errorCode;
    /** The failure's details: "HTTP code: body", or the exception message. */
    public final String details;

    public RequestError(int errorCode, String details) {
        this.errorCode = errorCode;
        this.details = details;
    }

    @Override
    public String toString() {
        return "RequestError{errorCode=" + errorCode + ", details=" + details + "}";
    }
}
