package com.zenvitec.buzzad.benefit.core.network;

/**
 * A request the server or the SDK refused.
 */
public class ApiException extends Exception {
    public enum ErrorType {
        SERVER_ERROR
    }

    public ApiException(String message) {
        super(message);
    }

    public ApiException(ErrorType errorType) {
        super(errorType.name());
    }
}
