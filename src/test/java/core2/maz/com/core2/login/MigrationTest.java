/*
 * Seeds the print-subscription table of `details.db` with rows, then runs `MeterSynService`'s work
 * once, directly on the test thread. After each run the tests check three things: the purchase
 * records `PurchaseSynUtils` stored, that the table was emptied, and what `PersistentManager` kept
 * of the migrated credentials.
 */
package core2.maz.com.core2.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import core2.maz.com.core2.data.database.DatabaseMigrationUtils;
import core2.maz.com.core2.data.database.SqlLiteDataBaseFile;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.service.MeterSynService;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** A details.db left by an older version holds print subscriptions; MeterSynService migrates them. */
public class MigrationTest extends AccountTest {

    /**
     * One writable handle per test instance, opened on the same database file the service reads
     * and empties.
     */
    private final SQLiteDatabase db = new SqlLiteDataBaseFile(RuntimeEnvironment.getApplication()).getWritableDatabase();

    @Test
    public void printSubscriptionIsMigrated() {
        // the server knows these print credentials and makes their account
        answer("/user_sync/api/v2/app_users/print_credentials", 200,
                "{\"success\":true,\"user_id\":7,\"email\":\"old@example.com\",\"auth_token\":\"token-7\"}");
        // The row has login type 6 with an email and password, and an end date far in the future,
        // so it is still running.
        row("{\"subscriber_data\":{\"login_type\":\"6\",\"email\":\"old@example.com\",\"password\":\"pass6\"}}", "01/01/2024", "12/31/2099");
        runService();
        ArrayList<PurchaseBean> records = PurchaseSynUtils.getPurchasedStoredRecords();
        assertEquals(1, records.size());
        assertEquals("print", records.get(0).getProvider());
        assertTrue(records.get(0).isActive());
        // The stored expiry is the row's end date, parsed with the same `MM/dd/yyyy` pattern.
        assertEquals(DateUtils.getDateConversionToLong("12/31/2099", "MM/dd/yyyy"), records.get(0).getExpiracyDateTime());
        // The migrated row is removed from the old table.
        assertEquals(0, DatabaseMigrationUtils.getPrintSubscriptionRecordCount(db));
        // Sign-in with the returned credentials happens after the service returns, so the test
        // waits for it.
        waitFor(PersistentManager::isUserAuthenticationDone);
        assertEquals("old@example.com", PersistentManager.getEmail());
    }

    /** Only the first row still running today (its end date counting) is moved; the table is emptied all the same. */
    @Test
    public void endDateRule() {
        // `Locale.US` keeps the `MM/dd/yyyy` digits and separators stable whatever the default
        // locale is.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // 86,400,000 ms is one day, so this is yesterday's date in the table's format.
        String yesterday = format.format(new Date(System.currentTimeMillis() - 86_400_000L));
        String today = AppUtils.getCurrentDate();
        // Rows go in this order: type 1 ended yesterday, type 2 ends today, type 5 ends in 2099.
        // Only the type 2 row is moved. Row 1 has already ended, and row 5 is not the first row
        // still running, since a row ending today still counts.
        row(user("1", "\"account\":\"A-1\",\"zipCode\":\"10001\""), "01/01/2024", yesterday);
        row(user("2", "\"email\":\"two@example.com\",\"zipCode\":\"20002\""), "01/01/2024", today);
        row(user("5", "\"user\":\"reader5\",\"password\":\"pass5\""), "01/01/2024", "12/31/2099");
        runService();
        ArrayList<PurchaseBean> records = PurchaseSynUtils.getPurchasedStoredRecords();
        assertEquals(1, records.size());
        // The expiry is today's end date, which confirms that the row ending today was the one
        // taken.
        assertEquals(DateUtils.getDateConversionToLong(today, "MM/dd/yyyy"), records.get(0).getExpiracyDateTime());
        // The stored credentials keep login type "2" from the moved row.
        assertEquals("2", ReflectionHelpers.getField(PersistentManager.getPrintSubUserInfo().getSubscriberdata(), "login_type"));
        assertEquals(0, DatabaseMigrationUtils.getPrintSubscriptionRecordCount(db));

        // A second run with only an expired row adds no record and still leaves the table empty.
        row(user("1", "\"account\":\"A-1\",\"zipCode\":\"10001\""), "01/01/2024", yesterday);
        runService();
        assertEquals(1, PurchaseSynUtils.getPurchasedStoredRecords().size());
        assertEquals(0, DatabaseMigrationUtils.getPrintSubscriptionRecordCount(db));
    }

    private static String user(String type, String fields) {
        // Wraps the fields in `subscriber_data` with the given `login_type`, the shape a table
        // row's user info takes.
        return "{\"subscriber_data\":{\"login_type\":\"" + type + "\"," + fields + "}}";
    }

    private void row(String userInfo, String start, String end) {
        ContentValues values = new ContentValues();
        values.put(SqlLiteDataBaseFile.USER_INFO, userInfo);
        values.put(SqlLiteDataBaseFile.START_DATE, start);
        values.put(SqlLiteDataBaseFile.END_DATE, end);
        db.insert(SqlLiteDataBaseFile.TABLE_PRINT_SUB, null, values);
    }

    /** The service's work, as the system runs it for an enqueued intent. */
    private static void runService() {
        // `setupService` creates the service and runs `onCreate`. `onHandleWork` is then invoked
        // by reflection, because it is not public, so the work runs now rather than through the
        // job queue.
        MeterSynService service = Robolectric.setupService(MeterSynService.class);
        ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
    }
}
