/*
 * A repeating countdown that enqueues RefreshFeedService work each time it finishes and then
 * restarts itself, so a refresh is enqueued every millisInFuture milliseconds.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

public class RefreshFeedTimer extends CountDownTimer {
    private Context context;


    public RefreshFeedTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setContext(Context context) {
        this.context = context;
        // Calling onFinish here enqueues a refresh at once and starts the countdown, so setting
        // the context also starts the timer.
        onFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        RefreshFeedService.enqueueWork(context, new Intent(context, RefreshFeedService.class));
        start();
    }
}
