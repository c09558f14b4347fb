/*
 * Stand-in for React Native's ReactApplicationContext (com.facebook.react.bridge; the served one
 * extends ReactContext, which belongs to the script engine): the application context the native
 * modules are made with.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
