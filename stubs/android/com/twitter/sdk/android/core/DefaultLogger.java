/*
 * Stand-in for the Twitter Kit SDK's DefaultLogger (not served by any registry): the log level.
 */
package com.twitter.sdk.android.core;

public class DefaultLogger {

    public final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
