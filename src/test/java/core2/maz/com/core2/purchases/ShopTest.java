package core2.maz.com.core2.purchases;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import core2.maz.com.core2.StandInTest;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.activities.MainActivity;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Base of the paywall tests: Top Stories gets a locked sub-section "Premium" (four articles,
 * premium.json, its own in-app product); screen taps; a store put on the device; the app's jobs run.
 */
public abstract class ShopTest extends StandInTest {

    @BeforeClass
    public static void addPremium() {
        server.addItem("top", "{\"identifier\":\"premium\",\"type\":\"menu\",\"title\":\"Premium\",\"locked\":true,"
                + "\"regularLayout\":\"grid\",\"contentUrl\":\"{{base}}/feeds/sections/premium.json\","
                + "\"access\":{\"androidIap\":{\"identifier\":\"standin.premium\",\"price\":1.99}}}");
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens Premium, the last item of Top Stories. */
    static void openPremium(MainActivity main) {
        View root = main.getWindow().getDecorView();
        waitFor(() -> find(root, "Morning briefing") != null);
        RecyclerView list = listHolding(find(root, "Morning briefing"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> find(root, "Premium") != null);
        tap(root, "Premium");
        waitFor(() -> find(root, "Premium story 1") != null);
    }

    /** Taps the text, or the row holding it. */
    static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** Puts a Play store with this billing service on the device, then runs the app's store setup again. */
    static void installStore(IInAppBillingService.Stub store) {
        ComponentName name = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app().getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app().getPackageManager()).addIntentFilterForService(name, new IntentFilter(bind.getAction()));
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind, name, store);
        PurchaseHelper.getInstance().purchasesSetup(app());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the work the app queued for the service, as JobScheduler would. */
    static void runJob(Class<? extends JobIntentService> type) {
        JobScheduler scheduler = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertTrue(scheduler.getAllPendingJobs().stream().anyMatch(job -> job.getService().getClassName().equals(type.getName())));
        work(type);
    }

    static void work(Class<? extends JobIntentService> type) {
        JobIntentService service = Robolectric.buildService(type).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ClassParameter.from(Intent.class, new Intent(app(), type)));
    }

    /** Posts JSON to the stand-in server as another client would; its JSON reply. */
    static JsonObject post(String path, String json) {
        Request request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The unpaid store, noting what the app asks it: "buy subs standin.monthly", "owned inapp". */
    static class Store extends IInAppBillingService.Unpaid {
        final List<String> asked = new ArrayList<>();

        Store() {
            super(app());
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            asked.add("buy " + type + " " + sku);
            return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            asked.add("owned " + type);
            return super.getPurchases(apiVersion, packageName, type, continuationToken);
        }
    }
}
