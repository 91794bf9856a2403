// Stand-in of the quote SDK com.wellebex.armo (not served anywhere): talks to stubs/server QuoteServer.
package com.wellebex.armo.sdk.interfaces.exception;

public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }
}
