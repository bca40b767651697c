package com.valberex.architecture.component.network.network;

/**
 * Error body sent by the backend as JSON, e.g. {"statusCode": 409, "message": "Already registered"}.
 * BaseRequest builds one with code 411 when no response arrived at all.
 */
public class RequestError {

    private int statusCode;
    private String message;

    public RequestError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "RequestError{statusCode=" + statusCode + ", message='" + message + "'}";
    }
}
