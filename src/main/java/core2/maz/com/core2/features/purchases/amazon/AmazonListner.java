/*
 * Receives Amazon IAP callbacks and hands receipts to the AmazonIapManager passed to the
 * constructor. Purchase responses that succeed or report an already-owned item go through
 * handlePurchase, and a new purchase also logs a GA event. Purchase-update responses feed each
 * subscription or entitled receipt to handlePurchase. While hasMore is true they request the next
 * page with getPurchaseUpdates, and on the last page they mark the restore as done. User-data and
 * product-data responses are only logged.
 */
package core2.maz.com.core2.features.purchases.amazon;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BaseActivity;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AmazonListener listens and handles responses from Amazon
 */

public class AmazonListner implements PurchasingListener {
    private static final String TAG = "AmazonListner";
    /**
     * Receives every receipt; it must be set before any purchase callback arrives.
     */
    private AmazonIapManager amazonIapManager;

    public AmazonListner(AmazonIapManager amazonIapManager) {
        this.amazonIapManager = amazonIapManager;
    }

    @Override
    public void onUserDataResponse(UserDataResponse userDataResponse) {
        // Only logs; the user id is not stored, and FAILED falls through to NOT_SUPPORTED, so its
        // status is logged twice.
        UserDataResponse.RequestStatus status = userDataResponse.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                final String userId = userDataResponse.getUserData().getUserId();
                Log.e(TAG, "UserId : " + userId);
                // Do Nothing
                break;

            case FAILED:
                Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");
                // falls through
            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");
                break;
        }
    }

    @Override
    public void onProductDataResponse(ProductDataResponse productDataResponse) {
        final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();
        Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                Log.d(TAG, "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");
                // Unavailable skus are only logged; nothing is disabled here.
                Set<String> unavailableSkus = productDataResponse.getUnavailableSkus();
                Iterator<String> skuIterator = unavailableSkus.iterator();
                while (skuIterator.hasNext()) {
                    Log.v(TAG, "Unavailable SKU:" + skuIterator.next());
                }
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: failed, should retry request");
                break;
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        // The request id and user data are read before the status is checked, so they must be
        // present even on a failed response.
        final String requestId = purchaseResponse.getRequestId().toString();
        final String userId = purchaseResponse.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
        Log.d(TAG, "onPurchaseResponse: requestId (" + requestId
                + ") userId (" + userId + ") purchaseRequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                final Receipt receipt = purchaseResponse.getReceipt();
                amazonIapManager.handlePurchase(receipt, purchaseResponse.getUserData());
                // The analytics event uses the static BaseActivity.sku, not the receipt's own sku;
                // subscriptions log subscriptionLogEvent with false, entitlements log
                // purchaseLogEvent.
                if (!String.valueOf(receipt.getProductType()).equalsIgnoreCase("ENTITLED")) {
                    GoogleAnalyaticHandler.subscriptionLogEvent(BaseActivity.sku, false);
                } else {
                    GoogleAnalyaticHandler.purchaseLogEvent(BaseActivity.sku);
                }
                break;
            case ALREADY_PURCHASED:
                Log.i(TAG, "onPurchaseResponse: already purchased, you should verify the subscription purchase on your side and make sure the purchase was granted to customer");
                // An already-owned item goes through handlePurchase again so the local record is
                // rebuilt, but no analytics event is logged.
                amazonIapManager.handlePurchase(purchaseResponse.getReceipt(), purchaseResponse.getUserData());
                break;
            case INVALID_SKU:
                Log.d(TAG, "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onPurchaseResponse: failed so remove purchase request from local storage");
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
        final PurchaseUpdatesResponse.RequestStatus status = purchaseUpdatesResponse.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
                    String productType = String.valueOf(receipt.getProductType());
                    // Receipts of other types, such as consumables, are skipped; a cancelled
                    // receipt reaches revokePurchase through handlePurchase.
                    if (productType.equalsIgnoreCase("SUBSCRIPTION") || productType.equalsIgnoreCase("ENTITLED")) {
                        // When a restore screen name is stored, one GA event is logged for each
                        // matching receipt, not once per response.
                        if (!TextUtils.isEmpty(PersistentManager.getRestorePurchaseFromScreenName())) {
                            GoogleAnalyaticHandler.logEventToGA("Purchases", "Restore Purchases - " + PersistentManager.getRestorePurchaseFromScreenName(), "");
                        }
                        amazonIapManager.handlePurchase(receipt, purchaseUpdatesResponse.getUserData());
                    }
                }

                // An empty receipt list on this page triggers the cleanup below; on staging builds
                // a fixed sku is also cancelled as a subscription.
                if (purchaseUpdatesResponse.getReceipts().size() == 0) {
                    if (AppConfig.IS_STAGING) {
                        amazonIapManager.revokePurchase("ee");

                    }
                    if (PersistentManager.getPurchaseEndDateData() != null) {
                        try {
                            JSONObject jsonObj = new JSONObject(PersistentManager.getPurchaseEndDateData());
                            // An endDate of 0 in the stored JSON is replaced with the current time
                            // in milliseconds and saved back; getInt throws JSONException if the
                            // key is missing or not numeric, which is caught and printed.
                            int isEntitl = jsonObj.getInt("endDate");
                            if (isEntitl == 0) {
                                jsonObj.put("endDate", System.currentTimeMillis());
                                PersistentManager.setPurchaseEndDateData(jsonObj.toString());
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                }

                // With reset false, Amazon returns only updates after the last sync point, and
                // this callback runs again for the next page; showRestoreState runs only once no
                // further page is pending.
                if (purchaseUpdatesResponse.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                } else {
                    amazonIapManager.showRestoreState();
                }
                break;
            // Failure only logs; the restore state is not updated.
            case FAILED:
                Log.d(TAG, "onProductDataResponse: failed request");
                break;
            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: in not supported");
                break;
        }
    }
}
