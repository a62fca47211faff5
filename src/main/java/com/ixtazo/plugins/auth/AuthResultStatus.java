package com.ixtazo.plugins.auth;

/**
 * How a sign-in flow ended: OK with the redirect's query, or ERROR with an error code.
 */
public enum AuthResultStatus {
    OK,
    ERROR
}
