package core2.maz.com.core2.features.apprate;

import android.app.Activity;
import android.content.Context;

/**
 * Notes in the rate-us preferences that the app crashed, then hands the crash on to the handler
 * that was installed before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final Context context;

    public ExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler, Activity activity) {
        this.defaultHandler = defaultHandler;
        this.context = activity.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        context.getSharedPreferences("apprate_prefs", Context.MODE_PRIVATE).edit().putBoolean("app_has_crashed", true).commit();
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
