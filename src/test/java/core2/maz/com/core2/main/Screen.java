package core2.maz.com.core2.main;

import static core2.maz.com.core2.StandInTest.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.ui.activities.MainActivity;


import java.time.Duration;

/** Finds and taps views of the main screen. */
final class Screen {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Selects a tab and lets it lay out; returns the fragment on top of its stack. */
    static Fragment show(MainActivity main, String section) {
        int tab = main.positionList.indexOf(section);
        main.viewPager.setCurrentItem(tab);
        idle();
        return top(main, tab);
    }

    /** Whether a job for the service is queued (JobIntentService.enqueueWork). */
    static boolean queued(Context context, Class<?> service) {
        for (JobInfo job : context.getSystemService(JobScheduler.class).getAllPendingJobs())
            if (job.getService().getClassName().equals(service.getName())) return true;
        return false;
    }

    static Fragment top(MainActivity main, int tab) {
        return main.mStacks.get(tab).isEmpty() ? null : main.mStacks.get(tab).peek();
    }

    /** Taps the item titled so (scrolling a list to its end to find it): the nearest clickable view around its title. */
    static void tap(View root, String title) {
        View view = find(root, title);
        RecyclerView list = (RecyclerView) find(root, v -> v instanceof RecyclerView);
        if (view == null && list != null) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle();
            view = find(root, title);
        }
        if (view == null) throw new AssertionError("not shown: " + title);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }
}
