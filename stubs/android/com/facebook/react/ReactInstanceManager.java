/*
 * Stand-in for React Native's ReactInstanceManager (com.facebook.react; the served react-android
 * one starts a JavaScript engine, native code that a plain JVM cannot load). Runs no script: keeps
 * the application, the packages and the host's back handler, and makes the packages' native
 * modules for the stand-in ReactRootView.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    private final Application application;
    private final List<ReactPackage> packages;
    private DefaultHardwareBackBtnHandler backHandler;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /** The packages' native modules, made with a new context of the application. */
    List<NativeModule> createNativeModules() {
        ReactApplicationContext context = new ReactApplicationContext(application);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        return modules;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        backHandler = defaultBackButtonImpl;
    }

    public void onHostPause(Activity activity) {
        backHandler = null;
    }

    public void onHostDestroy(Activity activity) {
    }

    /** No script takes the press, so the host's default back runs (as without a running context). */
    public void onBackPressed() {
        if (backHandler != null) {
            backHandler.invokeDefaultOnBackPressed();
        }
    }

    /** Developer support is off: there is no dialog. */
    public void showDevOptionsDialog() {
    }
}
