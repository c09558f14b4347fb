/*
 * SQLiteOpenHelper for the app's "details.db" file at schema version 1. Its public name constants
 * are the table and column names that other code, such as the print-subscription migration,
 * queries by. On first creation it builds four tables: entitlements, subscriptions, print
 * subscriptions and Google in-app purchase data. A static helper empties any named table.
 */
package core2.maz.com.core2.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlLiteDataBaseFile extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "details.db";

    public static final String TABLE_ENTITLEMENTS = "entitlements";
    /**
     * Print subscription rows carry no key, so duplicate rows can exist; each row holds the raw
     * user_info JSON plus start and end dates stored as MM/dd/yyyy text.
     */
    public static final String TABLE_PRINT_SUB = "print_subscriptions";

    public static final String COLUMN_RECEIPT_ID = "receipt_id";
    public static final String COLUMN_USER_ID = "user_id";
    /**
     * The same "sku" name serves the entitlements, subscriptions and Google purchase tables; each
     * table makes it the primary key, so each holds one row per sku.
     */
    public static final String COLUMN_SKU = "sku";
    public static final String COLUMN_PURCHASE_DATE = "purchase_date";

    public static final String TABLE_SUBSCRIPTIONS = "subscriptions";
    public static final String COLUMN_CANCEL_DATE = "cancel_date";
    public static final String COLUMN_DATE_FROM = "date_from";
    public static final String COLUMN_DATE_TO = "date_to";
    public static final String TABLE_GOOGLE_SUBSCRIPTION = "google_subscription";

    public static final String USER_INFO = "user_info";
    public static final String START_DATE = "start_date";
    /**
     * END_DATE and COLUMN_NAME_GOOGLE_END_DATE share the string "end_date" but belong to different
     * tables, where it is stored as text and as NUMERIC respectively.
     */
    public static final String END_DATE = "end_date";

    public static final String TABLE_NAME_GOOGLE_PURCHASE_DATA = "google_in_app_purchase_data";
    public static final String COLUMN_NAME_GOOGLE_ORDER_ID = "order_id";
    public static final String COLUMN_NAME_GOOGLE_PACKAGE_NAME = "package_name";
    public static final String COLUMN_NAME_GOOGLE_SKU = "sku";
    public static final String COLUMN_NAME_GOOGLE_PURCHASE_TIME = "purchase_time";
    public static final String COLUMN_NAME_GOOGLE_PURCHASE_STATE = "purchase_state";
    public static final String COLUMN_NAME_GOOGLE_DEVELOPER_PAYLOAD = "developer_payload";
    public static final String COLUMN_NAME_GOOGLE_END_DATE = "end_date";
    public static final String COLUMN_NAME_GOOGLE_TOKEN = "token";
    public static final String COLUMN_NAME_GOOGLE_ORIGINAL_JSON = "original_json";
    public static final String COLUMN_NAME_GOOGLE_SIGNATURE = "signature";
    public static final String COLUMN_NAME_GOOGLE_IS_ALL_ACCESS = "is_all_access";
    public static final String COLUMN_NAME_GOOGLE_IS_SUBS_ACTIVE = "is_subs_active";
    public static final String COLUMN_NAME_GOOGLE_IS_AUTO_RENEWING = "is_auto_renewing";
    public static final String COLUMN_NAME_GOOGLE_ITEM_TYPE = "item_type";

    /**
     * Purchase date is an integer column, while receipt and user ids must be non-null text.
     */
    private static final String DATABASE_CREATE_ENTITLEMENT = "CREATE TABLE IF NOT EXISTS "
            + TABLE_ENTITLEMENTS + "(" + COLUMN_RECEIPT_ID + " text not null, "
            + COLUMN_USER_ID + " text not null, " +
            COLUMN_PURCHASE_DATE + " integer, " +
            COLUMN_SKU + " text primary key not null );";

    private static final String DATABASE_CREATE_SUBSCRIPTION = "CREATE TABLE IF NOT EXISTS "
            + TABLE_SUBSCRIPTIONS + "(" + COLUMN_RECEIPT_ID + " text not null, "
            + COLUMN_USER_ID + " text not null, "
            + COLUMN_DATE_FROM + " integer, "
            + COLUMN_DATE_TO + " integer, "
            + COLUMN_SKU + " text primary key not null );";

    private static final String DATABASE_CREATE_PRINT_SUB = "CREATE TABLE IF NOT EXISTS "
            + TABLE_PRINT_SUB + "(" + USER_INFO + " text not null, "
            + START_DATE + " text not null, " +
            END_DATE + " text not null );";

    /**
     * Public, unlike the other create statements, so it can be executed from outside this helper;
     * boolean-like flags are stored as INTEGER.
     */
    public static final String CREATE_TABLE_GOOGLE_IN_APP_PURCHASE = "CREATE TABLE IF NOT EXISTS " +TABLE_NAME_GOOGLE_PURCHASE_DATA
            +" ("+COLUMN_NAME_GOOGLE_ORDER_ID+" TEXT"+","+COLUMN_NAME_GOOGLE_PACKAGE_NAME+" TEXT"+","+COLUMN_NAME_GOOGLE_SKU+" TEXT PRIMARY KEY"
            +","+COLUMN_NAME_GOOGLE_PURCHASE_TIME+" NUMERIC"+","+COLUMN_NAME_GOOGLE_PURCHASE_STATE+" INTEGER"+","+COLUMN_NAME_GOOGLE_DEVELOPER_PAYLOAD+" TEXT"
            +","+COLUMN_NAME_GOOGLE_END_DATE+" NUMERIC"+","+COLUMN_NAME_GOOGLE_TOKEN+" TEXT"
            +","+COLUMN_NAME_GOOGLE_ORIGINAL_JSON+" TEXT"+","+COLUMN_NAME_GOOGLE_SIGNATURE+" TEXT"+","+COLUMN_NAME_GOOGLE_IS_ALL_ACCESS+" INTEGER"
            +","+COLUMN_NAME_GOOGLE_IS_SUBS_ACTIVE+" INTEGER"+","+COLUMN_NAME_GOOGLE_IS_AUTO_RENEWING+" INTEGER"+")";

    public SqlLiteDataBaseFile(Context context) {
        // No cursor factory is given, so the default cursors are used; raising the version number
        // makes SQLiteOpenHelper call onUpgrade on existing installs instead of onCreate.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Every statement uses IF NOT EXISTS, so running them again against a database that
        // already has some of these tables does not fail.
        database.execSQL(DATABASE_CREATE_ENTITLEMENT);
        database.execSQL(DATABASE_CREATE_SUBSCRIPTION);
        database.execSQL(DATABASE_CREATE_PRINT_SUB);
        database.execSQL(CREATE_TABLE_GOOGLE_IN_APP_PURCHASE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    /**
     * Removes every row but keeps the table; it does nothing when the name is null or the database
     * is null or closed, and the name is concatenated into the SQL, so callers pass one of the
     * table constants above.
     */
    public static void deleteAllRecord(SQLiteDatabase database, String table_name) {
        if(table_name!=null && database != null && database.isOpen()) {
            database.execSQL("delete from " + table_name);
        }
    }
}
