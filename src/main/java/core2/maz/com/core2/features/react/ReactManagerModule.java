/*
 * Exposes two methods that React Native script can call, under the module name ReactManagerBridge.
 * Each turns a script event into an in-process local broadcast, and receivers registered on
 * LocalBroadcastManager elsewhere decide what "launch_next" and "launch_main" do.
 */
package core2.maz.com.core2.features.react;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import javax.annotation.Nonnull;

public class ReactManagerModule extends ReactContextBaseJavaModule {
    public ReactManagerModule( @Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        // React Native registers the module under this name, so the JavaScript side must use
        // exactly this string.
        return "ReactManagerBridge";
    }

    @ReactMethod
    public void onOnboardingViewAction(){
         Log.d("react", "onOnboardingViewAction: ");
         Intent intent=new Intent("launch_next");
         LocalBroadcastManager.getInstance(getReactApplicationContext()).sendBroadcast(intent);
    }
    @ReactMethod
    public void onSkip(){
         Intent intent=new Intent("launch_main");
         LocalBroadcastManager.getInstance(getReactApplicationContext()).sendBroadcast(intent);
    }


}
