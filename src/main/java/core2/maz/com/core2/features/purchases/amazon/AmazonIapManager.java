/*
 * Turns Amazon receipts into local purchase state. handlePurchase sends a cancelled receipt to
 * revokePurchase, which asks PurchaseSynUtils to cancel the sku, and sends any other receipt to
 * grantPurchase. grantPurchase confirms fulfillment with PurchasingService, builds a PurchaseBean,
 * stores it through the shared PurchaseHelper as an entitlement or a subscription, and may forward
 * the receipt to the server. A product type of "ENTITLED" marks a one-time in-app item, and any
 * other type is treated as a subscription. The Context given at construction is used for toasts,
 * the restore-status preferences and the activity checks.
 */
package core2.maz.com.core2.features.purchases.amazon;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.SendReceiptToServerRequest;
import core2.maz.com.core2.features.apprate.AppRatePreference;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;

/**
 * AmazonIapManager allows to interact with Amazon Receipts
 */

public class AmazonIapManager {

    /**
     * Context from the constructor, used for the failure toast, the "RestoreStatus" preferences
     * and the activity-type checks.
     */
    Context context = null;

    /**
     * Shared PurchaseHelper singleton that stores entitlements and subscriptions.
     */
    PurchaseHelper helper;

    public AmazonIapManager(Context context) {
        this.context = context;
        helper = PurchaseHelper.getInstance();
    }

    /**
     * This is where we handle the logic of purchases and subscription.
     *
     * @param receipt  Receipt of the Items Purchased or Cancelled
     * @param userData UserData includes UserId
     */

    public void handlePurchase(Receipt receipt, UserData userData) {
        try {
            // Clears the global subscription-checked flag before each receipt is processed,
            // whether it is then granted or revoked.
            AppConstants.isSubscritpionPurchasedChecked = false;
            if (receipt.isCanceled()) {
                revokePurchase(receipt);
            } else {
                grantPurchase(receipt, userData);
            }
        } catch (Throwable e) {
            // Any exception or error from either branch ends here and shows a toast, including the
            // one a null receipt raises at isCanceled.
            Toast.makeText(context, "Purchase cannot be completed, please retry", Toast.LENGTH_LONG).show();
        }
    }

    public void revokePurchase(Receipt receipt) {
        if (receipt != null) {
            // The product type enum is compared by its string form, and "ENTITLED" tells
            // cancelIapOrSubscription that the sku is an in-app item rather than a subscription; a
            // null receipt or empty sku does nothing.
            String productType = String.valueOf(receipt.getProductType());
            if (!TextUtils.isEmpty(receipt.getSku())) {
                PurchaseSynUtils.cancelIapOrSubscription(receipt.getSku(), productType.equalsIgnoreCase("ENTITLED"));
            }
        }
    }

    /**
     * Cancels by sku alone and always as a subscription, since the in-app flag is false; a null
     * sku is ignored.
     */
    public void revokePurchase(String sku) {
        if (sku != null) {
            PurchaseSynUtils.cancelIapOrSubscription(sku, false);
        }
    }

    private boolean isPurchaseFromSubscriptionWindow(Context context) {
        if (context instanceof SubscriptionActivity) {
            return true;
        } else if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            // Counts as the subscription window when the pager shows its last page, e.g. an
            // adapter with 5 pages and current item 4 gives 5 - 1 == 4, so true.
            if (activity.viewPager.getAdapter().getCount() - 1 == activity.viewPager.getCurrentItem()) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Confirms fulfillment to Amazon, stores the entitlement or subscription locally
     * and sends the receipt to the server for authenticated users.
     */

    private void grantPurchase(Receipt receipt, UserData userData) {
        try {
            String productType = String.valueOf(receipt.getProductType());
            String skuCode = receipt.getSku();

            // Fulfillment is reported to Amazon before the local record is written, so an error
            // later in this method still leaves the receipt marked fulfilled.
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);

            boolean isIap = false;
            if (productType.equalsIgnoreCase("ENTITLED")) {
                isIap = true;
            }

            PurchaseBean purchaseBean = new PurchaseBean();
            purchaseBean.setIap(isIap);
            purchaseBean.setSkuCode(skuCode);
            // A missing purchase date is stored as -1.
            purchaseBean.setPurchaseDateTime(receipt.getPurchaseDate() != null ? receipt.getPurchaseDate().getTime() : -1);
            if (!isIap) {
                // For subscriptions the cancel date is stored as the expiry, and a receipt with no
                // cancel date gets -1.
                purchaseBean.setExpiracyDateTime(receipt.getCancelDate() != null ? receipt.getCancelDate().getTime() : -1);
                purchaseBean.setActive(true);
            }

            if (isIap) {
                helper.insertEntitlement(purchaseBean);
            } else {
                helper.insertSubscription(purchaseBean);
            }

            if (!isIap) {
                AppRatePreference.setIsSubscriptionPurchase(true);
            }

            // The receipt goes to the server only when the user is authenticated, the AppConstants
            // check passes and the restore-purchase receipt flag is set; otherwise the purchase is
            // stored locally only.
            if (PersistentManager.isUserAuthenticationDone()) {
                if (!AppConstants.isBloomberg()) {
                    SendReceiptToServerRequest sendReceiptToServerRequest = new SendReceiptToServerRequest();
                    sendReceiptToServerRequest.setReceipt_id(receipt.getReceiptId());
                    sendReceiptToServerRequest.setCustomer_id(userData.getUserId());
                    sendReceiptToServerRequest.setProduct_id(receipt.getSku());
                    if (PersistentManager.getRestorePurchaseIsReceipt()) {
                        PurchaseSynUtils.callSendReceiptToServer(sendReceiptToServerRequest);
                    }
                }
            }

        } catch (Throwable th) {
            // Errors here are only logged, so handlePurchase shows no toast for them.
            Log.e("IAP Manager", "Failed to grant entitlement purchase, with error " + th.getMessage());
        }
    }

    public void showRestoreState() {
        SharedPreferences sp = context.getSharedPreferences("RestoreStatus", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Only overwrites an existing "restore" entry with "done"; if the key was never written,
        // nothing is stored. commit writes synchronously.
        if (sp.contains("restore")) {
            edit.putString("restore", "done");
            edit.commit();
        }
    }

}
