/*
 * Wraps an SDK controller failure, adding a fixed label to the message while keeping the bare
 * description in a public field.
 */
package com.brarevio.v4.exceptions;

public class SPXRuntimeException extends SPXException {
    public final String description;

    public SPXRuntimeException(final String description, final Throwable cause) {
        super("SDK controller error: " + description, cause);
        this.description = description;
    }

    public SPXRuntimeException(final String description) {
        this(description, null);
    }
}
