/*
 * Talks to the Play Store in-app billing service through its AIDL interface to start purchases,
 * read owned items and product details, and restore entitlements into the app's purchase store.
 * setUp binds the service, and the connection callback fills mService later, so every call that
 * uses the service depends on setUp having run with a context and on the binding having finished.
 * unbindSrevice clears that shared state again. restorePurchases pages through owned one-time
 * items and then owned subscriptions, checks each against the static public key, records it
 * through PurchaseHelper and can send the receipt to the server. getResponseCodeFromBundle and
 * getResponseDesc turn the service's result bundles into codes and readable text for logging.
 */
package core2.maz.com.core2.features.purchases.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.GooglePurchase;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.asynctasks.FillNearestIssueToDurationAsynkTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleIapManager {

    /**
     * Product type strings passed to the billing service: "inapp" for one-time items, "subs" for
     * subscriptions. startPurchase also uses them to pick the activity request code.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    /**
     * Helper error codes sit at or below this value, and getResponseDesc maps them into a second
     * table by their distance from it.
     */
    public static final int IABHELPER_ERROR_BASE = -1000;


    /**
     * Shared instance created lazily by getInstance.
     */
    public static GoogleIapManager instance;
    //Base64 encoded public key
    public static String mSignatureBase64;
    /**
     * Used for binding, unbinding and the package name in getActiveSubs and startPurchase;
     * unbindSrevice sets it to null.
     */
    Context mContext;
    String TAG = GoogleIapManager.class.getSimpleName();
    private ServiceConnection mServiceConn;
    /**
     * Billing service proxy. It is null before onServiceConnected runs, after a disconnect and
     * after unbindSrevice, and most methods then return null or false instead of calling it.
     */
    private IInAppBillingService mService;

    public GoogleIapManager() {
    }

    public GoogleIapManager(Context context, String base64PublicKey) {
        this.mContext = context;
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Creates the shared instance with the no-argument constructor on the first call and returns
     * the same object afterwards; the activity argument is not read.
     */
    public static GoogleIapManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new GoogleIapManager();
        }
        return instance;
    }

    public void setUp() {

        // The connection callback stores the proxy when the bind completes and drops it on
        // disconnect, so mService tracks the live binding.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(TAG, "Billing service disconnected.");
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
            }
        };

        // Bind action of the Play Store billing service; setPackage makes the intent explicit,
        // which Android requires for bindService since 5.0.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");

        serviceIntent.setPackage("com.android.vending");
        // Binding is attempted only when some service resolves the intent; on devices without a
        // handler, mService stays null.
        List<ResolveInfo> intentServices = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (intentServices != null && !intentServices.isEmpty()) {
            // service available to handle that Intent
            mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Example: code 7 gives "7:Item Already Owned", 12 gives "12:Unknown", -3 gives "-3:Unknown",
     * -1003 gives index 3, "-1003:Purchase signature verification failed", and -1020 gives index
     * 20, "-1020:Unknown IAB Helper Error".
     */
    public static String getResponseDesc(int code) {
        String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/5:Developer Error/" + "6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] iabhelperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/" + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/" + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/" + "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");

        if (code <= IABHELPER_ERROR_BASE) {
            // The helper table is indexed by distance below the base, so -1001 maps to index 1 and
            // -1000 itself to index 0, "0:OK".
            int index = IABHELPER_ERROR_BASE - code;
            if (index >= 0 && index < iabhelperMsgs.length) {
                return iabhelperMsgs[index];
            } else {
                return String.valueOf(code) + ":" + "Unknown IAB Helper Error";
            }
        } else if (code < 0 || code >= iabMsgs.length) {
            return String.valueOf(code) + ":" + "Unknown";
        } else {
            return iabMsgs[code];
        }
    }

    /**
     * Unbinds only when a connection object exists, then clears the context, the connection and
     * the proxy. Until setUp binds again, the calls that check mService report failure.
     */
    public void unbindSrevice() {
        if (mServiceConn != null) {
            Log.d("GoogleIapManager", "Unbinding from service.");
            if (mContext != null) {
                mContext.unbindService(mServiceConn);
            }
        }
        mContext = null;
        mServiceConn = null;
        mService = null;
    }

    /**
     * Asks for the first page of owned subscriptions (no continuation token) and returns the
     * productId from the first purchase-data JSON string. It returns null on a non-OK response, an
     * empty list, an empty productId, a RemoteException or a JSON field that is missing or
     * unparsable.
     */
    public String getActiveSubs() {
        try {
            Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), "subs", null);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                if (ownedSkus.size() > 0 && !ownedSkus.isEmpty()) {
                    JSONObject json = new JSONObject(ownedSkus.get(0));
                    if (json.getString("productId") != null && !json.getString("productId").isEmpty()) {
                        return json.getString("productId");

                    } else {
                        return null;
                    }
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Unable to get active subs");
            return null;
        } catch (JSONException e) {
            Log.e(TAG, "Unable to parse json");
            return null;
        }
        return null;
    }

    /**
     * Requests a buy intent for the SKU with the given payload and launches the Play purchase
     * screen from the activity. It returns false on a non-OK response or any exception.
     */
    public boolean startPurchase(Activity activity, String sku, String itemType, String payloadStr) {
        try {
            if (mService != null) {
                Bundle buyIntentBundle = mService.getBuyIntent(3,
                        mContext.getPackageName(), sku, itemType, payloadStr);
                int response = getResponseCodeFromBundle(buyIntentBundle);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    Log.e(TAG, "Unable to buy item, Error response: " + getResponseDesc(response));
                    return false;
                } else {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    // The request code tells the activity's result handler which kind of purchase
                    // came back: 1001 for one-time items, 1002 for every other type.
                    if (itemType.equalsIgnoreCase(ITEM_TYPE_INAPP)) {
                        activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                                1001, new Intent(),
                                Integer.valueOf(0),
                                Integer.valueOf(0),
                                Integer.valueOf(0));
                    } else {
                        activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                                1002, new Intent(),
                                Integer.valueOf(0),
                                Integer.valueOf(0),
                                Integer.valueOf(0));
                    }
                }
            }
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, e.getMessage());
            return false;
        } catch (RemoteException e) {
            Log.e(TAG, "Remote Exception while starting purchase");
            return false;
        } catch (Exception e) {
            Log.e(TAG, "Remote Exception while starting purchase");
            return false;
        }
        return true;
    }


    /**
     * Reads RESPONSE_CODE, which can arrive as Integer or Long. A missing code counts as OK, a
     * Long is cast down to int, and any other type throws a RuntimeException.
     */
    private int getResponseCodeFromBundle(Bundle bundle) {
        Object responseCode = bundle.get("RESPONSE_CODE");
        if (responseCode == null) {
            Log.d(TAG, "Bundle with null response code, assuming OK (known issue)");
            return BILLING_RESPONSE_RESULT_OK;
        } else if (responseCode instanceof Integer) {
            return ((Integer) responseCode).intValue();
        } else if (responseCode instanceof Long) {
            return (int) ((Long) responseCode).longValue();
        } else {
            Log.e(TAG, "Unexpected type for bundle response code.");
            Log.e(TAG, responseCode.getClass().getName());
            throw new RuntimeException("Unexpected type for bundle response code: " +
                    responseCode.getClass().getName());
        }
    }

    /**
     * Restores owned purchases in two paged passes, one-time items first, then subscriptions,
     * calling the service with the given package name. Any non-OK page returns false right away,
     * so a failing first pass skips the subscription pass. It returns false at once when the
     * service is not connected and true once both passes end.
     */
    public boolean restorePurchases(String packageName, String source, boolean sendReceipt) {
        if (mService == null) {
            return false;
        }

        String pageToken = null;
        // Pages are requested until the response carries no INAPP_CONTINUATION_TOKEN; the first
        // request passes null to start from the beginning.
        do {
            try {
                Bundle ownedItems = mService.getPurchases(3, packageName, ITEM_TYPE_INAPP, pageToken);
                int response = getResponseCodeFromBundle(ownedItems);

                if (response == BILLING_RESPONSE_RESULT_OK) {
                    if (!TextUtils.isEmpty(source))
                        GoogleAnalyaticHandler.logEventToGA("Purchases", "Restore Purchases - " + source);

                    // Despite their names, ownedSkus holds the purchase-data JSON strings and
                    // purchaseDataList holds their signatures, matched by index.
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    if (ownedSkus != null && ownedSkus.size() > 0 && purchaseDataList != null && purchaseDataList.size() > 0) {
                        Log.d(TAG, "inappRestorePurchases: " + ownedSkus.size());
                        for (int i = 0; i < ownedSkus.size(); ++i) {
                            String signature = purchaseDataList.get(i);
                            String sku = ownedSkus.get(i);
                            // Verifies the raw purchase-data string against its signature with the
                            // static public key; entries that fail are logged and skipped.
                            if (GoogleSecurityFile.verifyPurchase(mSignatureBase64, sku, signature)) {
                                JSONObject json = new JSONObject(ownedSkus.get(i));
                                PurchaseBean mGooglePurchaseBean = new PurchaseBean();
                                mGooglePurchaseBean.setIap(true);
                                mGooglePurchaseBean.setSkuCode(json.getString("productId"));
                                // The purchase time is read with getInt from the purchase JSON.
                                mGooglePurchaseBean.setPurchaseDateTime(json.getInt("purchaseTime"));
                                PurchaseHelper.getInstance().insertEntitlement(mGooglePurchaseBean);
                                if (sendReceipt) {
                                    // The true first argument marks this receipt as a one-time
                                    // item; the subscription pass sends false.
                                    PurchaseSynUtils.createRequestForSendReceiptOnServer(true, json.getString("purchaseToken"), json.getString("productId"));
                                }
                            } else {
                                Log.e(TAG, "Unable to verify");
                            }
                        }
                    }
                    pageToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                } else {
                    return false;
                }

            } catch (RemoteException e) {
                Log.e(TAG, "Unable to Get Previous Purchases");
            } catch (JSONException e) {
                Log.e(TAG, "Unable to retrieve data from response");
            }
        } while (pageToken != null);

        // Restarts paging for the subscription pass with a null token.
        pageToken = null;
        // Set when any verified subscription is seen on any page; it decides the reset step after
        // the loop.
        boolean hasLatestSubscription = false;
        do {
            try {
                if (mService == null) {
                    continue;
                }

                Bundle ownedItems = mService.getPurchases(3, packageName, ITEM_TYPE_SUBS, pageToken);
                int response = getResponseCodeFromBundle(ownedItems);
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    if (ownedSkus != null && ownedSkus.size() > 0 && purchaseDataList != null && purchaseDataList.size() > 0) {
                        Log.d(TAG, "subsRestorePurchases: " + ownedSkus.size());
                        for (int i = 0; i < ownedSkus.size(); ++i) {
                            String signatureList = purchaseDataList.get(i);
                            String ownedSku = ownedSkus.get(i);
                            if (!GoogleSecurityFile.verifyPurchase(mSignatureBase64, ownedSku, signatureList)) {
                                Log.e(TAG, "Unable to verify");
                            } else {
                                // a verified subscription counts even if storing it fails below
                                hasLatestSubscription = true;
                                // Builds the purchase from the raw purchase-data string and a null
                                // second argument, then stores it; the token, SKU and purchase
                                // time used next come from this object.
                                GooglePurchase purchase = new GooglePurchase(ownedSku, null);
                                PurchaseHelper.getInstance().insertGoogleAppPurchase(purchase, true, false);
                                if (sendReceipt) {
                                    PurchaseSynUtils.createRequestForSendReceiptOnServer(false, purchase.getToken(), purchase.getSku());
                                }
                                // Unless the feed grants all-access subscriptions, starts a
                                // background task with the subscription's purchase time.
                                if (!CachingManager.getAppFeed().isSubscriptionAllAccess())
                                    new FillNearestIssueToDurationAsynkTask(purchase.getPurchaseTime()).execute();
                            }
                        }
                    }
                    pageToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                } else {
                    return false;
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Unable to Get Previous Purchases");
            } catch (JSONException e) {
                Log.e(TAG, "Unable to retrieve data from response");
            } catch (Exception e) {
                // Any other exception, including a RuntimeException from
                // getResponseCodeFromBundle, skips straight to the loop condition with the page
                // token unchanged.
                continue;
            }
        } while (pageToken != null);
        // With no verified subscription found and no user authentication done, the active flags of
        // all subscriptions except the print one are reset.
        if (!hasLatestSubscription && !PersistentManager.isUserAuthenticationDone())
            PurchaseSynUtils.resetIsActiveForAllSubscriptionExceptPrintSub();
        return true;
    }

    /**
     * Queries product details for the given one-time item ids under the application's package
     * name. It returns the service's bundle, or null when not connected or on any exception.
     */
    public Bundle getSkuDetail(ArrayList<String> queryItems) {
        String packageName = MyApplication.getInstance().getPackageName();
        try {
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", queryItems);
            if (mService != null)
                return mService.getSkuDetails(3, packageName, ITEM_TYPE_INAPP, querySkus);
        } catch (RemoteException e) {

        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the id list from the IAP identifier of each subscription in the cached app feed and
     * queries subscription details. With no feed or no subscriptions, the query goes out with an
     * empty list. It returns null when not connected or on any exception.
     */
    public Bundle getSubDetail() {
        String packageName = MyApplication.getInstance().getPackageName();
        try {
            Bundle querySkus = new Bundle();
            ArrayList<String> queryItems = new ArrayList<>();
            ArrayList<Subscriptions> subscriptionsList;
            if (CachingManager.getAppFeed() != null)
                subscriptionsList = CachingManager.getAppFeed().getSubscriptions();
            else
                subscriptionsList = null;
            if (subscriptionsList != null && !subscriptionsList.isEmpty()) {
                for (Subscriptions sub : subscriptionsList) {
                    queryItems.add(sub.getIap().getIdentifier());
                }
            }
            querySkus.putStringArrayList("ITEM_ID_LIST", queryItems);
            if (mService != null) {
                return mService.getSkuDetails(3, packageName, ITEM_TYPE_SUBS, querySkus);
            }
        } catch (RemoteException e) {

        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Callback for the end of billing setup, carrying an int error code.
     */
    public interface OnIabSetupFinishedListener {
        public void onIabSetupFinished(int iabError);
    }
}
