/*
 * Stand-in for React Native's ReactContextBaseJavaModule (com.facebook.react.bridge; the served
 * one checks its context with an annotation library that is not served): a native module that
 * keeps the context it was made with.
 */
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule extends BaseJavaModule {

    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        reactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }
}
