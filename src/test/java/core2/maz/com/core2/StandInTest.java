package core2.maz.com.core2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.secretunlock.SecretUnlock;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SponsorActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.server.StandInServer;

/**
 * Base of the app's tests: a stand-in server per test class, the app pointed at it, its in-memory
 * caches and singletons emptied before each test (Robolectric keeps statics between tests), and
 * waits that let the main looper (and its clock) run while the app's network replies come in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected static StandInServer server;
    private final Set<String> answered = new HashSet<>();

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start(0);
        System.setProperty(AppConstants.BASE_URL_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(AppConstants.BASE_URL_PROPERTY);
    }

    @Before
    public void emptyCaches() {
        forgetAppFeed();
        AppFeedManager.myMap.clear();
        AppFeedManager.parentMap.clear();
        AppFeedManager.keyHashMap.clear();
        AppFeedManager.modulesResponseModelHashMap.clear();
        AppFeedManager.progressMap.clear();
        ReflectionHelpers.setStaticField(ApplicationCache.class, "instance", null);
        // singletons that would keep an earlier test's context, receivers or job scheduler
        ReflectionHelpers.setStaticField(RememberSpot.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SecretUnlock.class, "mInstance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
    }

    /**
     * Until the test ends, the test's server answers the path (and those below it) with this handler,
     * in the stand-in's place. A path the stand-in served exactly (not by a prefix) stays unanswered
     * for the class's later tests.
     */
    protected void answer(String path, HttpHandler handler) {
        HttpServer http = ReflectionHelpers.getField(server, "server");
        try {
            http.removeContext(path);
        } catch (IllegalArgumentException none) {
            // served by a prefix only
        }
        answered.add(path);
        http.createContext(path, handler);
    }

    @After
    public void dropAnswers() {
        HttpServer http = ReflectionHelpers.getField(server, "server");
        for (String path : answered) http.removeContext(path);
    }

    /** Forgets the app's cached feed, in memory and on disk. */
    protected static void forgetAppFeed() {
        ReflectionHelpers.setStaticField(CachingManager.class, "appFeedResponse", null);
        ReflectionHelpers.setStaticField(CachingManager.class, "appFeed", null);
        ReflectionHelpers.setStaticField(CachingManager.class, "sections", new ArrayList<Menu>());
        ReflectionHelpers.<File>callStaticMethod(CachingManager.class, "feedFile").delete();
    }

    /** The first view of the tree, its root included, that passes the test, or null. */
    public static View find(View root, Predicate<View> test) {
        if (root == null || test.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** The titles of the main screen's tabs. */
    protected static List<String> tabs(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < main.tabLayout.getTabCount(); i++) titles.add(main.tabLayout.getTabAt(i).getText().toString());
        return titles;
    }

    /** The RecyclerView that holds the view. */
    public static RecyclerView listHolding(View view) {
        while (!(view instanceof RecyclerView)) view = (View) view.getParent();
        return (RecyclerView) view;
    }

    /** The shown text view with this text, or null. */
    public static View find(View root, String text) {
        return find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds; fails after 30 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) Assert.fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the given one starts, once it has started one. */
    protected static Intent nextActivity(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity the intent names, with that intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app from its launcher and follows it to the main screen (onboarding marked seen). */
    protected static MainActivity launchMain() {
        PersistentManager.SetOnBoardingFlowShown();
        Activity activity = Robolectric.buildActivity(SponsorActivity.class).setup().get();
        while (!(activity instanceof MainActivity)) activity = launch(nextActivity(activity));
        return (MainActivity) activity;
    }
}
