/*
 * Moves legacy print-subscription rows out of the local SQLite table into the app's purchase and
 * preference storage, then empties that table. migrate opens the database and hands it to
 * printSubscriptionDataMigration, which counts the rows and, only when there are some, scans them
 * for the first one whose end date is today or later. That row becomes a non-IAP "print"
 * PurchaseBean. When no user is authenticated, its user_info JSON is parsed into stored print
 * credentials. Unless single sign-on is on, those credentials go to an asynchronous server call.
 * The table is cleared right after the scan, whether or not an active row was found.
 */
package core2.maz.com.core2.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.PrintCredentialsModel;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.SubscribeDataModel;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseMigrationUtils {

    /**
     * getWritableDatabase creates details.db and runs SqlLiteDataBaseFile.onCreate when the file
     * does not exist yet, so the print table is there to count even on a fresh install.
     */
    public static void migrate(Context context){
        SqlLiteDataBaseFile dbFile = new SqlLiteDataBaseFile(context);
        SQLiteDatabase sqLiteDatabase = dbFile.getWritableDatabase();
        printSubscriptionDataMigration(dbFile, sqLiteDatabase);
    }

    private static void printSubscriptionDataMigration(SqlLiteDataBaseFile dbFile, SQLiteDatabase sqLiteDatabase){
        int print_sub_rec_count = getPrintSubscriptionRecordCount(sqLiteDatabase);
        AppUtils.showToast("printSubscriptionDataMigration - > Records Count " + print_sub_rec_count);
        // Reading always comes before deleting, so rows are only dropped after the scan has had
        // its chance to copy an active one; an empty table skips both steps.
        if(print_sub_rec_count > 0 ){
            storeAllPrintSubcriptionRecordsInPreferece(sqLiteDatabase);
            SqlLiteDataBaseFile.deleteAllRecord(sqLiteDatabase,SqlLiteDataBaseFile.TABLE_PRINT_SUB);
        }
    }

    /**
     * Selects every row with no filter and returns the cursor's row count; a null cursor yields 0,
     * and the cursor is closed in finally even if getCount throws.
     */
    public static int getPrintSubscriptionRecordCount(SQLiteDatabase sqLiteDatabase) {
        int count = 0;
        Cursor cursor = sqLiteDatabase.query(SqlLiteDataBaseFile.TABLE_PRINT_SUB, null, null, null, null, null, null);
        try {
            if (cursor != null) {
                count = cursor.getCount();
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return count;
    }

    /**
     * Dates are read as text in MM/dd/yyyy form; any row whose parsing or storing throws is
     * reported and skipped, and the loop goes on to the next row.
     */
    public static void storeAllPrintSubcriptionRecordsInPreferece(SQLiteDatabase extWritableDb) {
        Cursor extCursor = extWritableDb.query(SqlLiteDataBaseFile.TABLE_PRINT_SUB, null, null, null, null, null, null);
        try {
            // looping through the rows until the first active subscription is stored
            if (extCursor != null && extCursor.moveToFirst()) {
                do {
                    PurchaseBean purchaseBean;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                    String startDate = extCursor.getString(extCursor.getColumnIndex(SqlLiteDataBaseFile.START_DATE));
                    String endDate = extCursor.getString(extCursor.getColumnIndex(SqlLiteDataBaseFile.END_DATE));
                    AppUtils.showToast("Read Print Sub records - > startDate : " + startDate + " endDate : " + endDate);
                    try {
                        Date validUpToDate = simpleDateFormat.parse(endDate);
                        // compareTo >= 0 means a subscription whose end date equals today's date
                        // still counts as active, so it holds through its last day; today's date
                        // is parsed with the same pattern, so a differently formatted value throws
                        // and the row is skipped.
                        boolean isActive = validUpToDate.compareTo(simpleDateFormat.parse(AppUtils.getCurrentDate())) >= 0;
                        if(isActive){
                            AppUtils.showToast("Read Print Sub records - > startDate : " + startDate + " endDate : " + endDate + " isActive : " + isActive);
                            purchaseBean = new PurchaseBean();

                            purchaseBean.setIap(false);
                            purchaseBean.setSkuCode("");
                            purchaseBean.setActive(true);

                            purchaseBean.setProvider("print");
                            // The same MM/dd/yyyy strings are converted to epoch-style longs for
                            // the bean's purchase and expiry times.
                            long start_date = DateUtils.getDateConversionToLong(startDate, "MM/dd/yyyy");
                            long end_date = DateUtils.getDateConversionToLong(endDate, "MM/dd/yyyy");

                            purchaseBean.setPurchaseDateTime(start_date);
                            purchaseBean.setExpiracyDateTime(end_date);
                            // The purchase is stored before the credentials are parsed, so a
                            // malformed user_info still leaves the entitlement in place.
                            PurchaseSynUtils.storePurchasesRecord(purchaseBean);

                            String user_info = extCursor.getString(extCursor.getColumnIndex(SqlLiteDataBaseFile.USER_INFO));
                            // Stored credentials from the print row are only needed when no user
                            // session exists yet; a bad JSON only prints a stack trace here.
                            if (!PersistentManager.isUserAuthenticationDone()) {
                                PrintSubCredentialModel printSubCredentialModel = null;
                                try {
                                    printSubCredentialModel = getPrintSubInfoObject(user_info);
                                    PersistentManager.setPrintSubUserInfo(printSubCredentialModel);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // checkIfPrintExists reads back the credentials just stored by
                            // setPrintSubUserInfo, so this call must stay after that step.
                            if(!AppUtils.isSingleSignOn()){
                                checkIfPrintExists();
                            }
                            // Stops at the first active row, so at most one print purchase is
                            // stored per migration even if several rows are active.
                            break;
                        }else{
                            AppUtils.showToast("Read Print Sub records - > startDate : " + startDate + " endDate : " + endDate + " isActive : " + isActive);
                        }
                    } catch (Exception e) {
                        AppUtils.showToast("Exception " + e.getStackTrace().toString());
                        Log.e("DataMigration", e.getStackTrace().toString());
                    }
                } while (extCursor.moveToNext());
            }
        } finally {
            if (extCursor != null) extCursor.close();
        }
    }

    /**
     * Expects user_info to hold a "subscriber_data" object whose "login_type" is a numeric string;
     * a non-numeric value throws NumberFormatException, which the JSONException catch in the
     * caller does not handle.
     */
    private static PrintSubCredentialModel getPrintSubInfoObject(String user_info) throws JSONException {
        JSONObject jsonObject = new JSONObject(user_info);
        JSONObject subscriber_data = jsonObject.getJSONObject("subscriber_data");
        int loginType = Integer.parseInt(subscriber_data.getString("login_type"));
        PrintSubCredentialModel printSubCredentialModel = new PrintSubCredentialModel();
        printSubCredentialModel.setCombo(true);
        printSubCredentialModel.setPublisherid(AppConfig.AppId);
        SubscribeDataModel subscribeDataModel;
        // Each login type copies only the fields it uses from subscriber_data and passes empty
        // strings for the rest; a missing field for the chosen type throws JSONException.
        switch (loginType) {
            case 1:
                    subscribeDataModel = new SubscribeDataModel(loginType, subscriber_data.getString("account")
                            , subscriber_data.getString("zipCode")
                            , "", "", "");
                break;
            case 2:
                 subscribeDataModel = new SubscribeDataModel(loginType, ""
                        , subscriber_data.getString("zipCode")
                        , subscriber_data.getString("email")
                        , "", "");
                break;
            case 3:
                // Type 3 uses the other constructor, which takes the type as a String plus full
                // name, address, zipCode and email.
                subscribeDataModel = new SubscribeDataModel(String.valueOf(loginType), subscriber_data.getString("firstname")
                        , subscriber_data.getString("lastname")
                        , subscriber_data.getString("address1")
                        , subscriber_data.getString("address2")
                        , subscriber_data.getString("city")
                        , subscriber_data.getString("state")
                        , subscriber_data.getString("zipCode")
                        , subscriber_data.getString("email"));
                break;
            case 5:
                subscribeDataModel = new SubscribeDataModel(loginType, ""
                        , ""
                        , ""
                        , subscriber_data.getString("user")
                        , subscriber_data.getString("password"));
                break;
            case 6:
                subscribeDataModel = new SubscribeDataModel(loginType, ""
                        , ""
                        , subscriber_data.getString("email")
                        , ""
                        , subscriber_data.getString("password"));
                break;

            // Any other login type, 4 included, leaves subscriber data null while the model is
            // still returned and stored.
            default:
                subscribeDataModel = null;
        }

        printSubCredentialModel.setSubscriberdata(subscribeDataModel);
        return printSubCredentialModel;
    }

    /**
     * Sends the stored email and password to the print-credentials endpoint; a null subscriber
     * data from an unknown login type makes data.getEmail() throw, which is caught and only
     * logged.
     */
    private static void checkIfPrintExists() {
        if (!AppUtils.isEmpty(PersistentManager.getPrintSubUserInfo())){
            try {
                SubscribeDataModel data = PersistentManager.getPrintSubUserInfo().getSubscriberdata();
                PrintCredentialsModel printData = new PrintCredentialsModel(data.getEmail(), data.getPassword());
                callCreateUserFromPrintCredentials(printData,
                        PersistentManager.isUserAuthenticationDone() ? Utils.getAuthToken() : null,
                        data.getEmail());
            } catch (Exception e) {
                Log.d("PrintCredentials", "checkIfPrintExists: " + e.toString());
            }
        }
    }

    private static void callCreateUserFromPrintCredentials(PrintCredentialsModel printCredentialsModel, String authToken, String email) {
        MazConnectAPIClient.getRequest().printCredentials(printCredentialsModel).enqueue(new MazConnectAPICallback<LoginResponseModel>() {

            @Override
            public void onSuccess(LoginResponseModel userModel) {
                Log.e(this.getClass().getSimpleName(), "onSuccess Response");
                if (!AppUtils.isEmpty(userModel)) {
                    // The print-credentials flag is set for any non-empty response, successful or
                    // not.
                    PersistentManager.setIsPrintCredentials(true);
                    if (userModel.isSuccess()){
                        // only a newly created account without an existing session is stored
                        if (AppUtils.isEmpty(authToken) && !userModel.isAlready_exists()) {
                            AppUtils.storeDataInSharedPreference(userModel, "login", email, "Email");
                        }
                    }else{
                        // An unsuccessful response logs the app out through ApiManager using the
                        // application context, since no activity is available here.
                        makeLogoutApiCall();
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                Log.d("onError", "onError: " + errorMessage);
            }

        });
    }
    private static void makeLogoutApiCall() {
        ApiManager.logoutFromApp(MyApplication.getAppContext(),null);
    }

}
