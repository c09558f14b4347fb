/*
 * Stand-in for React Native's ReactInstanceManagerBuilder (com.facebook.react): builds the
 * stand-in ReactInstanceManager, which loads no script bundle.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {

    private final List<ReactPackage> packages = new ArrayList<>();
    private Application application;

    ReactInstanceManagerBuilder() {
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    /** The host activity comes again with onHostResume; none is kept here. */
    public ReactInstanceManagerBuilder setCurrentActivity(Activity activity) {
        return this;
    }

    /** No script is loaded. */
    public ReactInstanceManagerBuilder setBundleAssetName(String assetName) {
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        packages.add(reactPackage);
        return this;
    }

    /** Lifecycle states are not tracked. */
    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        return this;
    }

    public ReactInstanceManager build() {
        return new ReactInstanceManager(application, packages);
    }
}
