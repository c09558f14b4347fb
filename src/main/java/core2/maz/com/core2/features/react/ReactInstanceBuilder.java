/*
 * The static pair acts as a one-slot cache. getInstance builds a ReactInstanceManager only when
 * none exists yet or when it is passed a different Application object, and otherwise returns the
 * stored one. The activity argument is used only at build time: later calls that pass another
 * activity with the same application get the first manager back unchanged.
 */
package core2.maz.com.core2.features.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Builds the React Native instance that runs the onboarding screen from the bundled script
 * (asset index.android.bundle), with ReactManagerModule as its native module. One instance serves
 * the application.
 */
public class ReactInstanceBuilder {

    /**
     * Manager built by the last rebuild; null until the first call.
     */
    private static ReactInstanceManager instance;
    /**
     * Application the cached manager was built with; the check below compares it by identity, not
     * equals.
     */
    private static Application instanceApplication;

    public static ReactInstanceManager getInstance(Activity activity, Application application) {
        // A new activity alone does not trigger a rebuild, so the manager keeps the activity it
        // was built with.
        if (instance == null || instanceApplication != application) {
            instance = ReactInstanceManager.builder()
                    .setApplication(application)
                    .setCurrentActivity(activity)
                    .setBundleAssetName("index.android.bundle")
                    .addPackage(new ReactPackage() {
                        @Override
                        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                            // Each context the package is asked for gets its own new
                            // ReactManagerModule, the only native module registered.
                            return Collections.<NativeModule>singletonList(new ReactManagerModule(reactContext));
                        }

                        @Override
                        public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                            // No custom native views are exposed to the script.
                            return Collections.emptyList();
                        }
                    })
                    .setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
                    .build();
            // Recorded only after build() returns, so a failed build leaves the old pair in place.
            instanceApplication = application;
        }
        return instance;
    }
}
