package com.ixtazo.plugins.auth;

/**
 * The result that AuthController hands its listener: a status and its message.
 */
public class AuthResult {

    // Private Variables
    private final AuthResultStatus mStatus;
    private final String mMessage;

    public AuthResult(AuthResultStatus status, String message) {
        this.mStatus = status;
        this.mMessage = message;
    }

    public AuthResultStatus getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }
}
