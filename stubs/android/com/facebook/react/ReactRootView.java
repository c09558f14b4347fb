/*
 * Stand-in for React Native's ReactRootView (com.facebook.react), which shows a script component
 * and needs the engine the stand-in ReactInstanceManager does not run. Shows a plain list instead:
 * the component's name, then one button per argument-less @ReactMethod of the native modules,
 * labelled and tagged "<module name>.<method>", that calls the method as the script would.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReactRootView extends FrameLayout {

    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        appProperties = initialProperties;
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(getContext());
        name.setText(moduleName);
        list.addView(name);
        for (NativeModule module : reactInstanceManager.createNativeModules()) {
            for (Method method : module.getClass().getMethods()) {
                if (method.isAnnotationPresent(ReactMethod.class) && method.getParameterCount() == 0) {
                    Button button = new Button(getContext());
                    button.setText(module.getName() + "." + method.getName());
                    button.setTag(button.getText().toString());
                    button.setOnClickListener(v -> call(module, method));
                    list.addView(button);
                }
            }
        }
        addView(list);
    }

    /** The properties the component was started with. */
    public Bundle getAppProperties() {
        return appProperties;
    }

    private static void call(NativeModule module, Method method) {
        try {
            method.invoke(module);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }
}
