/*
 * Stand-in for the video ad SDK's base error (com.brarevio.v4, a SpotX-like SDK no registry serves).
 */
package com.brarevio.v4.exceptions;

public class SPXException extends RuntimeException {

    public SPXException(String message, Throwable cause) {
        super(message, cause);
    }
}
