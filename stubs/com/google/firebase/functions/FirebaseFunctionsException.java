// Stand-in for Cloud Functions' FirebaseFunctionsException (see FirebaseFunctions): a callable function's error.
package com.google.firebase.functions;

import com.google.firebase.FirebaseException;

public class FirebaseFunctionsException extends FirebaseException {
    /**
     * Holds only three of the codes of Firebase's enum.
     */
    public enum Code { CANCELLED, NOT_FOUND, FAILED_PRECONDITION }

    private final Code code;
    private final Object details;

    FirebaseFunctionsException(String message, Code code, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }

    public Code getCode() {
        return code;
    }

    public Object getDetails() {
        return details;
    }
}
