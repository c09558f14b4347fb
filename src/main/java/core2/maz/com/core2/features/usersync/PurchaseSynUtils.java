/*
 * Keeps the device's record of purchases, in-app content and subscriptions, and keeps it in step
 * with the server. The record list is stored as Gson JSON in the default SharedPreferences under
 * "iap_sub_purchase_data". Every change reads the whole list through getPurchasedStoredRecords,
 * edits it and writes it back whole with savePurchasesRecord, so a missing list (null) and an
 * empty list are handled alike. Server syncs run asynchronously: linking print credentials leads
 * on success to callGetPurchasesMadeByUser, which rebuilds the records and then asks
 * PurchaseHelper to fetch all purchases. The string builders format the stored records as text for
 * display, and isPrintSubActive answers access checks from the records and a persisted all-access
 * flag.
 */
package core2.maz.com.core2.features.usersync;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.BaseModel;
import core2.maz.com.core2.data.model.DurationModel;
import core2.maz.com.core2.data.model.GetPrintSubStatusRequestModel;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.PurchaseModel;
import core2.maz.com.core2.data.model.PurchaseRecord;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.data.model.SendReceiptToServerRequest;
import core2.maz.com.core2.data.model.SubscribeDataModel;
import core2.maz.com.core2.data.model.SubscriptionModel;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.DirectoryUtils;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.FillNearestIssueToDurationAsynkTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class PurchaseSynUtils {
    private static String TAG = "PurchaseSynUtils";

    //store method
    public static void storePurchasesRecord(PurchaseBean purchaseBean) {
        // The dedupe helpers read preferences again on their own, so a duplicate is judged against
        // what is saved, not against this local copy.
        ArrayList<PurchaseBean> purchaseRecords = getPurchasedStoredRecords();
        //create blank object for add into again.
        if (purchaseRecords == null || purchaseRecords.size() == 0)
            purchaseRecords = new ArrayList<>();

        //An IAP record is added only once
        if (purchaseBean.isIap()) {
            // Duplicates are matched on SKU, ignoring case. The new bean's SKU must not be null
            // when records exist, because it is the receiver of equalsIgnoreCase.
            if (!isIapExist(purchaseBean))
                purchaseRecords.add(purchaseBean);
        } else {
            //Print subscriptions are always added, other subscriptions only once
            if ("print".equalsIgnoreCase(purchaseBean.getProvider())) {
                purchaseRecords.add(purchaseBean);
            } else {
                if (!isSubscriptionExist(purchaseBean))
                    purchaseRecords.add(purchaseBean);
            }
        }
        savePurchasesRecord(purchaseRecords);


        // The extra log happens only on staging builds, and only when alert testing is switched on
        // there.
        if (AppConfig.IS_STAGING) {
            if (PersistentManager.isAlertTestEnableOnStaging())
                // Write the purchase details to the api detail log file.
                FileManager.writeContentInFile(DirectoryUtils.getApiDetailDirectoryFileObject(),
                        DirectoryUtils.getApiDetailLogFileObject(), "\n\nPurchase Details : " + purchaseBean.toString() + "\n\n");
        }
    }

    /**
     * True when any stored in-app record has the same SKU, ignoring case. Subscription records are
     * ignored.
     */
    private static boolean isIapExist(PurchaseBean purchaseBean) {
        ArrayList<PurchaseBean> purchaseRecords = getPurchasedStoredRecords();
        if (purchaseRecords == null || purchaseRecords.size() == 0) {
            return false;
        } else {
            for (PurchaseBean purchaseBean1 : purchaseRecords) {
                if (purchaseBean1.isIap())
                    if (purchaseBean.getSkuCode().equalsIgnoreCase(purchaseBean1.getSkuCode()))
                        return true;
            }
            return false;
        }
    }

    /**
     * Compares only with non-IAP, non-print records. A print record with the same SKU therefore
     * never blocks a store subscription.
     */
    private static boolean isSubscriptionExist(PurchaseBean purchaseBean) {
        ArrayList<PurchaseBean> purchaseRecords = getPurchasedStoredRecords();
        if (purchaseRecords == null || purchaseRecords.size() == 0) {
            return false;
        } else {
            for (PurchaseBean purchaseBean1 : purchaseRecords) {
                if (!purchaseBean1.isIap() && !"print".equalsIgnoreCase(purchaseBean1.getProvider()))
                    if (purchaseBean.getSkuCode().equalsIgnoreCase(purchaseBean1.getSkuCode()))
                        return true;
            }
            return false;
        }

    }

    /**
     * Replaces the stored list as a whole. commit writes synchronously, so a read right after this
     * call sees the new data. Passing null clears every record, because Gson leaves out null
     * fields by default and the next read yields a null list.
     */
    public static void savePurchasesRecord(ArrayList<PurchaseBean> purchaseRecords) {
        Context context = MyApplication.getAppContext();
        Gson gson = new Gson();
        PurchaseRecord purchaseRecord = new PurchaseRecord();
        purchaseRecord.setPurchasesList(purchaseRecords);

        String json = gson.toJson(purchaseRecord);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("iap_sub_purchase_data", json);
        editor.commit();
    }


    //retrive method
    public static ArrayList<PurchaseBean> getPurchasedStoredRecords() {
        PurchaseRecord purchaseRecord;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        String purchaseData = sharedPreferences.getString("iap_sub_purchase_data", "");
        Gson gson = new Gson();
        purchaseRecord = gson.fromJson(purchaseData, PurchaseRecord.class);
        if (purchaseRecord == null) {
            return null;
        } else {
            return purchaseRecord.getPurchasesList();
        }
    }


    //cancel subscription method
    public static void cancelIapOrSubscription(String subscriptionCode, boolean isIap) {
        if (TextUtils.isEmpty(subscriptionCode))
            return;

        ArrayList<PurchaseBean> purchaseRecord = getPurchasedStoredRecords();
        //REMOVE SUBSCRIPTION FROM LIST
        if (purchaseRecord != null && isIap) {
            int expiredOrCanceledRecordPosition = -1;
            for (int i = 0; i < purchaseRecord.size(); i++) {
                if (subscriptionCode.equalsIgnoreCase(purchaseRecord.get(i).getSkuCode())) {
                    expiredOrCanceledRecordPosition = i;
                }
            }
            Log.e("PurchaseUtils", "Cancel type : IsIAP : " + isIap + " expiredOrCanceledRecord Position : " + expiredOrCanceledRecordPosition);
            if (expiredOrCanceledRecordPosition != -1) {
                Log.e("PurchaseUtils", "Cancel type : IsIAP : " + isIap + " expiredOrCanceledRecord Details : " + purchaseRecord.get(expiredOrCanceledRecordPosition).toString());
                purchaseRecord.remove(expiredOrCanceledRecordPosition);
                Log.e("PurchaseUtils", "Cancel type : IsIAP : " + isIap + " expiredOrCanceledRecord Record deleted");
            }
            // The list is saved again even when nothing matched, which rewrites the same data.
            savePurchasesRecord(purchaseRecord);
        }
    }

    /**
     * Sends the receipt without waiting. Both callbacks ignore the response, so a failure is not
     * reported to the caller.
     */
    public static void callSendReceiptToServer(SendReceiptToServerRequest sendReceiptToServerRequest) {


        MazConnectAPIClient.getRequest().sendReceiptToServer(Utils.getUserId(), sendReceiptToServerRequest)
                .enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onSuccess(final ResponseModel data) {

            }

            @Override
            public void onError(String apiErrorModel) {

            }
        });

    }

    /**
     * Maps the purchase kind to the server's product type: an in-app item is "content" and
     * anything else is "subscription".
     */
    public static void createRequestForSendReceiptOnServer(boolean isIAP, String purchaseToken, String productId) {
        // This check is added to block server call if user not authenticated
        if (!PersistentManager.isUserAuthenticationDone() || AppConstants.isBloomberg())
            return;

        SendReceiptToServerRequest sendReceiptToServerRequest = new SendReceiptToServerRequest();
        sendReceiptToServerRequest.setPurchase_token(purchaseToken);
        sendReceiptToServerRequest.setProduct_type(isIAP ? "content" : "subscription");
        sendReceiptToServerRequest.setProduct_id(productId);

        callSendReceiptToServer(sendReceiptToServerRequest);
    }



    /**
     * Rebuilds the local records from the server's list of the user's purchases. forceRefresh is
     * passed through to the final PurchaseHelper fetch, and that fetch runs after every successful
     * response, even an empty one. On error, the message is shown as a toast and no records
     * change.
     */
    public static void callGetPurchasesMadeByUser(boolean forceRefresh) {
        BaseModel model = new BaseModel();
        MazConnectAPIClient.getRequest().getPurchasesMadeByUser(Utils.getUserId(), model)
                .enqueue(new MazConnectAPICallback<PurchaseModel>() {
            @Override
            public void onSuccess(final PurchaseModel data) {
                if (!AppUtils.isEmpty(data)) {
                    // Store a local record for every purchased content
                    if (data.getContent() != null && data.getContent().size() > 0) {
                        ArrayList<String> receipts = data.getContent();
                        for (String receipt : receipts) {
                            PurchaseBean purchaseBean = new PurchaseBean();
                            purchaseBean.setIap(true);
                            purchaseBean.setSkuCode(receipt);
                            // Server content purchases carry no date, so the time is 0.
                            // storePurchasesRecord skips SKUs that are already stored.
                            purchaseBean.setPurchaseDateTime(0);
                            PurchaseSynUtils.storePurchasesRecord(purchaseBean);
                        }
                    }
                    // Subscriptions are come
                    // Save and fill in the model
                    if (data.getSubscriptions() != null && data.getSubscriptions().size() > 0) {
                        ArrayList<SubscriptionModel> subscriptions = data.getSubscriptions();
                        for (SubscriptionModel subscription : subscriptions) {
                            PurchaseBean purchaseBean = new PurchaseBean();
                            purchaseBean.setIap(false);
                            purchaseBean.setSkuCode(subscription.getProduct_id());
                            purchaseBean.setActive(subscription.isIs_active());
                            purchaseBean.setProvider(subscription.getProvider());
                            ArrayList<DurationModel> durations = subscription.getDurations();
                            // When a subscription has several durations, each one overwrites the
                            // dates, so the last parsed duration wins.
                            for (DurationModel duration : durations) {
                                if ("print".equalsIgnoreCase(subscription.getProvider()) && duration.isAllAccess() && subscription.isIs_active())
                                    PersistentManager.setPrintSubAllAccessValue(true);

                                // The all-access flag persists between syncs. Once it is true,
                                // whether from this response or an earlier one, dates stay 0 until
                                // an inactive subscription resets it.
                                if (!PersistentManager.getPrintSubAllAccessValue()) {
                                    String start_date = duration.getStart_date();
                                    String end_date = duration.getEnd_date();
                                    long startDate = 0;
                                    long endDate = 0;
                                    if (!TextUtils.isEmpty(start_date))
                                        startDate = DateUtils.getDateConversionToLong(start_date, ("print".equalsIgnoreCase(subscription.getProvider()) ? "MM/dd/yyyy" : "yyyy-MM-dd'T'HH:mm:ss.SSS"));
                                    if (!TextUtils.isEmpty(end_date))
                                        endDate = DateUtils.getDateConversionToLong(end_date, ("print".equalsIgnoreCase(subscription.getProvider()) ? "MM/dd/yyyy" : "yyyy-MM-dd'T'HH:mm:ss.SSS"));
                                    purchaseBean.setPurchaseDateTime(startDate);
                                    purchaseBean.setExpiracyDateTime(endDate);
                                }
                            }
                            PurchaseSynUtils.storePurchasesRecord(purchaseBean);
                            //An inactive subscription clears the stored records and print all access
                            if (!subscription.isIs_active()) {
                                // Clearing the list also drops records stored earlier in this same
                                // response, including the content purchases above.
                                PurchaseSynUtils.savePurchasesRecord(null);
                                PersistentManager.setPrintSubAllAccessValue(false);
                            }
                        }
                    }
                }

                PurchaseHelper.getInstance().fetchAllPurchases("", forceRefresh);
            }

            @Override
            public void onError(String apiErrorModel) {
                AppUtils.showToast(apiErrorModel);
            }
        });
    }

    /**
     * Removes every active print record and keeps inactive ones. iterator.remove is used because
     * removing from the list inside a for-each loop would throw ConcurrentModificationException.
     */
    public static void logoutPrintSubscription() {
        ArrayList<PurchaseBean> purchaseBeans = getPurchasedStoredRecords();
        if (purchaseBeans != null && purchaseBeans.size() != 0) {
            Iterator<PurchaseBean> iterator = purchaseBeans.iterator();
            while (iterator.hasNext()) {
                PurchaseBean purchaseBean1 = iterator.next();
                if (purchaseBean1.isActive() && "print".equalsIgnoreCase(purchaseBean1.getProvider()))
                    iterator.remove();
            }
            savePurchasesRecord(purchaseBeans);
        }
    }

    /**
     * Describes only the first non-IAP print record, because the loop breaks there. It returns an
     * empty string when no such record exists.
     */
    public static String getPrintSubscriptionList() {
        String purchaseInfo = "";
        ArrayList<PurchaseBean> purchaseBeans = getPurchasedStoredRecords();
        if (purchaseBeans == null || purchaseBeans.size() == 0) {
            //Do Nothing
        } else {
            for (PurchaseBean purchaseBean1 : purchaseBeans) {
                if (!purchaseBean1.isIap()) {
                    if ("print".equalsIgnoreCase(purchaseBean1.getProvider())) {
                        purchaseInfo = "\nPrint Subscriber.";
                        purchaseInfo += "\nStart:" + DateUtils.convertLongToDate(purchaseBean1.getPurchaseDateTime(), "yyyy-MM-dd'T'HH:mm:ss.SSS") + " End:" + DateUtils.convertLongToDate(purchaseBean1.getExpiracyDateTime(), "yyyy-MM-dd'T'HH:mm:ss.SSS");
                        break;
                    }
                }
            }
        }
        return purchaseInfo;
    }

    /**
     * Describes the first active record of any kind, IAP included. The branch depends on the end
     * date: 0 or -1 means an open-ended entry, e.g. SKU "x" with end 0 gives "\n\nSubscription
     * Purchase: x\nStart:<date>". A null SKU goes into the first branch, adds nothing and still
     * breaks, so the result is "". If an exception is thrown, it is logged and the text built so
     * far is returned.
     */
    public static String getSubscriptionPurchase() {
        String purchaseInfo = "";
        try {
            ArrayList<PurchaseBean> purchaseBeans = getPurchasedStoredRecords();
            if (purchaseBeans == null || purchaseBeans.size() == 0) {
                //Do Nothing
            } else {
                for (PurchaseBean purchaseBean1 : purchaseBeans) {
                    if (purchaseBean1.isActive()) {
                        String skuCode = purchaseBean1.getSkuCode();
                        long startDate = purchaseBean1.getPurchaseDateTime();
                        long endDate = purchaseBean1.getExpiracyDateTime();
                        String startDateStr = AppUtils.getDateFromMillis(startDate);

                        if (endDate != -1 && endDate != 0 || skuCode == null) {
                            if (skuCode != null) {
                                purchaseInfo = "\n\nSubscription Purchase: " + skuCode;
                                String endDateStr = AppUtils.getDateFromMillis(endDate);
                                purchaseInfo += "\nStart:" + startDateStr + " End:Optional(" + endDateStr + ")";
                            }
                        } else {
                            purchaseInfo = "\n\nSubscription Purchase: " + skuCode + "\nStart:" + startDateStr;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getSubscriptionPurchase : " + e.getStackTrace().toString());
        }
        return purchaseInfo;
    }

    /**
     * Lists every in-app record, one per line. SKUs "a" and "b" give "Purchased
     * product:a\nPurchased product:b\n".
     */
    public static String getProductPurchase() {
        String purchaseInfo = "";
        ArrayList<PurchaseBean> purchaseBeans = getPurchasedStoredRecords();
        if (purchaseBeans == null || purchaseBeans.size() == 0) {
            //Do Nothing
        } else {
            for (PurchaseBean purchaseBean1 : purchaseBeans) {
                if (purchaseBean1.isIap())
                    purchaseInfo += "Purchased product:" + purchaseBean1.getSkuCode() + "\n";
            }
        }
        return purchaseInfo;
    }

    /**
     * Checks proceed in order: the app-level print setting, then the persisted all-access flag,
     * then the stored records.
     */
    public static boolean isPrintSubActive() {
        // This if block check if app has print subscription or not
        // For quick check if 'Latest Issue' change to 'All access' it returns true
        // This util will check for print subscription only.
        if (!AppUtils.hasPrintSubscription())
            return false;

        if (PersistentManager.getPrintSubAllAccessValue())
            return true;

        // Today is rebuilt from a day-only string, so it stands for midnight. An expiry at any
        // time today still counts as active, while an expiry of 0 (1970) never does.
        String currentDate = DateUtils.getCurrentDateTime("MM/dd/yyyy");
        ArrayList<PurchaseBean> purchaseBeans = getPurchasedStoredRecords();
        if (purchaseBeans != null && purchaseBeans.size() != 0) {
            for (PurchaseBean purchaseBean1 : purchaseBeans) {
                if (purchaseBean1 != null && !purchaseBean1.isIap() && purchaseBean1.isActive()) {
                    if ("print".equalsIgnoreCase(purchaseBean1.getProvider())) {
                        long date = purchaseBean1.getExpiracyDateTime();
                        Date d1 = new Date(date);
                        Date d2 = DateUtils.getDateObject(currentDate, "MM/dd/yyyy");
                        if (d1.compareTo(d2) >= 0)
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sends the locally saved print-subscriber data to link it to the signed-in app user. The
     * request is marked as combo and carries the app's publisher id. Any exception while building
     * it is swallowed, so no request is sent.
     */
    public static void linkPrintSubToLoginAppUserRequest() {
        // Check app level blocking
        if (AppConstants.isBloomberg())
            return;

        //Only link when print sub user info is stored locally
        if (!AppUtils.isEmpty(PersistentManager.getPrintSubUserInfo())) {
            try {
                SubscribeDataModel subscrberdata = PersistentManager.getPrintSubUserInfo().getSubscriberdata();
                //Create request and call apiClient

                GetPrintSubStatusRequestModel getPrintSubStatusRequestModel = new GetPrintSubStatusRequestModel();
                PrintSubCredentialModel printSubCredentialModel = new PrintSubCredentialModel();
                printSubCredentialModel.setCombo(true);
                printSubCredentialModel.setPublisherid(AppConfig.AppId);
                printSubCredentialModel.setSubscriberdata(subscrberdata);
                getPrintSubStatusRequestModel.setCredentials(printSubCredentialModel);
                callLinkPrintStubCredentialToAppUser(getPrintSubStatusRequestModel);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A start date in the response counts as a successful link. The stored print info is cleared
     * only then, and purchases are refreshed.
     */
    public static void callLinkPrintStubCredentialToAppUser(GetPrintSubStatusRequestModel printSubStatusRequestModel) {
        MazConnectAPIClient.getRequest().linkPrintSubCredentialToAppUser(Utils.getUserId(), printSubStatusRequestModel)
                .enqueue(new MazConnectAPICallback<PrintSubDataModel>() {
            @Override
            public void onSuccess(final PrintSubDataModel data) {
                if (data.getStartdate() != null && data.getStartdate() != null) {
                    handlingAfterPrintSubHandling();
                }
            }

            @Override
            public void onError(String apiErrorModel) {

            }
        });
    }

    /**
     * The print info is cleared before the auth check, so it is removed even when the refresh that
     * follows is skipped.
     */
    private static void handlingAfterPrintSubHandling() {
        //Finally clear print sub user info locally
        PersistentManager.setPrintSubUserInfo(null);
        // This check is added to block server call if user not authenticated
        if (!PersistentManager.isUserAuthenticationDone() || AppConstants.isBloomberg())
            return;

        PurchaseSynUtils.callGetPurchasesMadeByUser(true);
    }

    /**
     * Records a purchase locally without the store. It is active, starts now and has end 0, so
     * getSubscriptionPurchase shows it with no end date. No provider is set, so it never counts as
     * a print subscription. The usual SKU dedupe in storePurchasesRecord still applies.
     */
    public static void allowFakePurchase(String skuCode, boolean isIap) {
        PurchaseBean purchaseBean = new PurchaseBean();
        purchaseBean.setIap(isIap);
        purchaseBean.setSkuCode(skuCode);
        purchaseBean.setPurchaseDateTime(Calendar.getInstance().getTimeInMillis());
        purchaseBean.setExpiracyDateTime(0);
        purchaseBean.setActive(true);


        // Fill App feed for purchased link
        if (!CachingManager.getAppFeed().isSubscriptionAllAccess()) {
            new FillNearestIssueToDurationAsynkTask(Calendar.getInstance().getTimeInMillis()).execute();
        }

        PurchaseSynUtils.storePurchasesRecord(purchaseBean);
    }

    /**
     * Marks store subscriptions inactive but leaves in-app and print records unchanged. The list
     * is saved only when it has records.
     */
    public static void resetIsActiveForAllSubscriptionExceptPrintSub() {
        ArrayList<PurchaseBean> purchaseBeans = getPurchasedStoredRecords();
        if (purchaseBeans == null || purchaseBeans.size() == 0) {
            //do nothing.
        } else {
            for (PurchaseBean purchaseBean1 : purchaseBeans) {
                if (!purchaseBean1.isIap() && !"print".equalsIgnoreCase(purchaseBean1.getProvider())) {
                    purchaseBean1.setActive(false);
                }
            }
            savePurchasesRecord(purchaseBeans);
        }
    }
}
