// Stand-in for the Magnet ad SDK (com.dordetro.sdk): one error, its code and message; no network.
package com.dordetro.sdk;

public class Errors {
    public final int code;
    public final String message;

    Errors(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
