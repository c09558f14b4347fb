/*
 * Decides whether content is locked and records purchases from Amazon or Google billing so those
 * decisions can use them. purchasesSetup picks the store by AppConstants.isAmazon and must run
 * before any Google-path call, because googleIapManager only exists afterwards. Verified Google
 * results from handleActivityResultForGoogle become PurchaseBean records stored through
 * PurchaseSynUtils. isLocked, checkSubscriber, checkDurationBased and checkPrintSub read those
 * records back to decide access. Callers share one instance, so the activity field and the
 * mIsShowInApp flag carry state between a purchase call and its later result handling.
 */
package core2.maz.com.core2.features.purchases;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.device.iap.PurchasingService;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.requestmodel.AdditionalProviderData;
import core2.maz.com.core2.data.api.requestmodel.GoogleModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.GooglePurchase;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.data.model.PrintSubscribeData;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.data.model.SubscribeDataModel;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.apprate.AppRatePreference;
import core2.maz.com.core2.features.purchases.amazon.AmazonIapManager;
import core2.maz.com.core2.features.purchases.amazon.AmazonListner;
import core2.maz.com.core2.features.purchases.google.GoogleIapManager;
import core2.maz.com.core2.features.purchases.google.GoogleSecurityFile;
import core2.maz.com.core2.features.secretunlock.SecretUnlock;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.ui.activities.ImageViewActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PdfViewerActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.asynctasks.FillNearestIssueToDurationAsynkTask;
import core2.maz.com.core2.utills.exception.CoreException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseHelper {
    /**
     * Created only by purchasesSetup on Amazon builds and handed to the AmazonListner that
     * PurchasingService reports to.
     */
    private AmazonIapManager amazonIapManager;
    /**
     * Created lazily by getInstance; every caller then shares the fields below.
     */
    public static PurchaseHelper instance;
    /**
     * Assigned only on the Amazon branches of startPurchaseProcess, so it stays null until the
     * first Amazon purchase. insertEntitlement and insertSubscription use it for their Amazon
     * broadcasts, and insertGoogleAppPurchase passes it to AppUtils.addBBDigitalSub.
     */
    Activity activity;
    /**
     * Null on Amazon builds and before purchasesSetup; every Google branch dereferences it
     * directly.
     */
    private GoogleIapManager googleIapManager;
    private AmazonListner purchasingListener;
    private String TAG = PurchaseHelper.class.getSimpleName();
    /**
     * Set by the four-argument startPurchaseProcess. The request 1001 success branch reads it
     * once, resets it to false and then calls sendPurchasesToMazServer.
     */
    private boolean mIsShowInApp=false;
    /**
     * Created on the first call and returned as-is afterwards.
     */
    public static PurchaseHelper getInstance() {
        if (instance == null) {
            instance = new PurchaseHelper();
        }
        return instance;
    }

    /**
     * Amazon builds register a listener with PurchasingService so purchase results arrive
     * asynchronously. Other builds create and set up GoogleIapManager with the key from AppConfig.
     */
    public void purchasesSetup(Context context) {
        if (AppConstants.isAmazon) {
            amazonIapManager = new AmazonIapManager(context);
            purchasingListener = new AmazonListner(amazonIapManager);
            PurchasingService.registerListener(context, purchasingListener);
        } else {
            String base64EncodedPublicKey = AppConfig.KGOOGLE_LICENSE_KEY;
            googleIapManager = new GoogleIapManager(context, base64EncodedPublicKey);
            googleIapManager.setUp();
        }
    }

    /**
     * for show cta in case of forceUrl cta live and metered also
     */
    public boolean isLockedCheckedForDisplayCta(Menu menu, boolean isForceUrl) {
        return isLocked(menu, isForceUrl);
    }

    /**
     * Passes isForceUrl as false, so an owned IAP sku can still unlock the menu.
     */
    public boolean isLocked(Menu menu) {
        return isLocked(menu, false);
    }

    /**
     * Returns true when the menu is locked. Checks run in a fixed order and the first one that
     * passes unlocks: a valid secret code; the isBloomberg path; a null or unlocked menu; the
     * register wall; print all-access for non-special menus; the nearest-unlock identifiers; an
     * owned IAP sku, unless isForceUrl. After that, special menus are locked, and other menus are
     * judged by print-date coverage, subscriber status or the duration-based window.
     */
    public boolean isLocked(Menu menu, boolean isForceUrl) {
        if(hasSecretCode()){
            return false;
        }

        boolean isSubscriptionAllAccess = false;

        // Returns before the menu is looked at, so every menu, null included, gets the same answer
        // here. That answer comes from the stored active flag or from checkSubscriber.
        if(AppConstants.isBloomberg()) {
            BConnectPreference preference = BConnectPreference.get();
            if(preference != null && preference.getIsActiveSub()) {
                return false;

            }
            else {
               return !checkSubscriber();
            }
        }
        // Stays false when no app feed is cached, which sends the print/SSO path on to the
        // duration check.
        if(CachingManager.getAppFeed() != null) {
            isSubscriptionAllAccess = CachingManager.getAppFeed()
                    .isSubscriptionAllAccess();

        }

        // Read before the null-menu check, so it is fetched even for a null menu.
        String unlockCheck = PersistentManager.getNearestUnlockFeedIdentifiers();

        if (menu == null)
            return false;

        if (!menu.isLocked())
            return false;

        if (CtaUtils.isRegisterWallUnLocked(menu)) {
            Log.d(TAG, "isRegisterWallUnLocked: true");
            return false;
        }

        if(PersistentManager.getPrintSubAllAccessValue() && !menu.isSpecial()) {
            return false;
        }
        Log.e(TAG, "isLocked: "+unlockCheck);
        // The test is a substring match on the stored string, so the identifier counts if it
        // appears anywhere inside it.
        if(unlockCheck != null  && !unlockCheck.isEmpty()
                && unlockCheck.contains(menu.getIdentifier()))
            return false;
        String iapSku;
        // checkDatabase returns the sku only when a stored record carries it. Otherwise it returns
        // "", which leads into the subscription checks below.
        if (menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null)
            iapSku = this.checkDatabase(menu.getMenuAccess().getIap().getIdentifier());
        else
            iapSku = "";

        //if forceUrl is true then skipping iap validation.
        if (iapSku == null || iapSku.equals("") || isForceUrl) {
            // Special menus skip every subscription check and stay locked unless an owned IAP sku
            // unlocked them and isForceUrl was false.
            if (!menu.isSpecial()) {
                // Used when a print subscription exists or the single sign-on resource flag is on.
                // A print record covering the cover date unlocks first.
                if (AppUtils.hasPrintSubscription() || MyApplication.getInstance().getResources().getBoolean(R.bool.kSingleSignOn)) {
                    // An empty or null cover date skips the print check. A ParseException from
                    // checkPrintSub is only logged, and the flow falls through to the subscriber
                    // checks.
                    if (menu.getCoverDate() != null && !menu.getCoverDate().equals(""))
                        try {
                            if (checkPrintSub(menu.getCoverDate())) {
                                return false;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    // On all-access feeds, any active digital subscriber unlocks every non-special
                    // menu whatever its date.
                    if (isSubscriptionAllAccess) {
                        return !checkSubscriber();
                    }
                    try {
                        // Updates MainActivity.isActiveSubscription as a side effect on every
                        // call. checkDurationBased then returns true, meaning locked, unless a
                        // non-IAP record covers the cover date. A parse failure locks.
                        MainActivity.isActiveSubscription = checkSubscriber();
                        return checkDurationBased(menu.getCoverDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return true;
                    }
                }else if (!CachingManager.getAppFeed().isSubscriptionAllAccess()) {
                    try {
                        MainActivity.isActiveSubscription = checkSubscriber();
                        return checkDurationBased(menu.getCoverDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return true;
                    }
                } else {
                    return !checkSubscriber();
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }


    /**
     * Returns the sku passed in, not the stored spelling, when any record matches it ignoring
     * case. For example, passing "Issue_A" when "issue_a" is stored returns "Issue_A". It returns
     * "" for empty input, no records or no match.
     */
    public String checkDatabase(String sku) {
        if (TextUtils.isEmpty(sku))
            return "";

        ArrayList<PurchaseBean> purchaseData = PurchaseSynUtils.getPurchasedStoredRecords();
        if (purchaseData == null || purchaseData.size() == 0) {
            return "";
        } else {

            for (PurchaseBean bean : purchaseData) {
                // Print records are stored with an empty sku, so they never match a non-empty sku
                // here.
                if (bean != null && bean.getSkuCode().equalsIgnoreCase(sku)) {
                    return sku;
                }
            }
        }
        return "";
    }

    /**
     * Stores the sku in BaseActivity.sku for later result handling. On Amazon it returns true at
     * once and the outcome arrives through AmazonListner. On Google it returns whatever
     * GoogleIapManager.startPurchase reports. mIsShowInApp is left unchanged, so an earlier true
     * value persists.
     */
    public boolean startPurchaseProcess(Activity activity, String sku, String payloadDeveloper) {
        BaseActivity.sku = sku;
        if (AppConstants.isAmazon) {
            this.activity = activity;
            PurchasingService.purchase(sku);
            return true;
        } else {
            return googleIapManager.startPurchase(activity, sku, payloadDeveloper, "combo");
        }
    }

    /**
     * Same as the three-argument overload, but it also records isShowInApp for the request 1001
     * result branch.
     */
    public boolean startPurchaseProcess(Activity activity, String sku, String payloadDeveloper,boolean isShowInApp) {
        BaseActivity.sku = sku;
        mIsShowInApp = isShowInApp;
        if (AppConstants.isAmazon) {
            this.activity = activity;
            PurchasingService.purchase(sku);
            return true;
        } else {
            return googleIapManager.startPurchase(activity, sku, payloadDeveloper, "combo");
        }
    }

    /**
     * For request 1001 with data, it returns true after a verified purchase is stored. It returns
     * false when the result is not OK, the data is empty or verification fails. For request 1002,
     * it returns false only when verification fails. Every other path ends in the final return
     * true, including request 1001 with null data and any other request code.
     */
    public boolean handleActivityResultForGoogle(
            int requestCode, int resultCode, Intent data,
            Context context,boolean isNewSubscriber) {
        if (requestCode == 1001) {
            if (data != null) {
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                if (resultCode == Activity.RESULT_OK && !AppUtils.isEmpty(purchaseData)) {
                    try {
                        // The signature is checked against GoogleIapManager.mSignatureBase64
                        // before the JSON is parsed, so unverified data is never stored.
                        if (GoogleSecurityFile.verifyPurchase(GoogleIapManager.mSignatureBase64, purchaseData, dataSignature)) {
                            JSONObject json = new JSONObject(purchaseData);
                            String productId = json.getString("productId");
                            long purchaseTime = json.getLong("purchaseTime");
                            String purchaseToken = json.getString("purchaseToken");

                            // Marked as IAP so that checkDatabase can match its sku, while
                            // checkSubscriber and checkDurationBased skip it.
                            PurchaseBean bean = new PurchaseBean();
                            bean.setIap(true);
                            bean.setSkuCode(productId);
                            bean.setPurchaseDateTime(purchaseTime);
                            // On Google builds insertEntitlement sends no broadcast and only
                            // stores the bean.
                            insertEntitlement(bean);
                            GoogleAnalyaticHandler.purchaseLogEvent(productId);
                            PurchaseSynUtils.createRequestForSendReceiptOnServer(true,purchaseToken,productId);

                            //login wall
                            callLoginWallInCaseOfBloomberg(context,isNewSubscriber);

                            // The flag is cleared before the send so that only one upload happens
                            // for each flagged purchase.
                            if ( mIsShowInApp){
                                mIsShowInApp = false;
                                sendPurchasesToMazServer();
                            }



                            // Resets the purchased-checked flag and clears the metering CTA cache
                            // for this context after a new entitlement.
                            AppConstants.isSubscritpionPurchasedChecked = false;
                            MeteringManager.clearCtaCahce(context);
                            return true;
                        } else {
                            Log.e(TAG, "Error in verifying purchase");
                        }
                    } catch (JSONException e) {
                        return true;
                    }

                }
                return false;
            }

        }
        // In this branch the verified purchase is stored as a subscription through
        // insertGoogleAppPurchase rather than as an IAP entitlement.
        if (requestCode == 1002 & data != null) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (resultCode == Activity.RESULT_OK && !AppUtils.isEmpty(purchaseData)) {
                try {
                    if (GoogleSecurityFile.verifyPurchase(GoogleIapManager.mSignatureBase64, purchaseData, dataSignature)) {
                        GooglePurchase googlePurchase = new GooglePurchase(purchaseData, dataSignature);

                        // shouldAddToBloomberg and fromBroadcast are both true here, so the
                        // isBloomberg registration runs when that flag holds, and the success
                        // broadcast is always sent.
                        insertGoogleAppPurchase(googlePurchase, true, true);

                        callLoginWallInCaseOfBloomberg(context,isNewSubscriber);
                        GoogleAnalyaticHandler.subscriptionLogEvent(googlePurchase.getSku(),isNewSubscriber);
                        JSONObject json = new JSONObject(purchaseData);
                        String purchaseToken = json.getString("purchaseToken");
                        String productId = json.getString("productId");

                        PurchaseSynUtils.createRequestForSendReceiptOnServer(true,purchaseToken,productId);

                        MeteringManager.clearCtaCahce(context);
                        // Like insertSubscription, the nearest-issue task runs only for feeds that
                        // are not all-access, starting from the purchase time.
                        if (!CachingManager.getAppFeed().isSubscriptionAllAccess()) {
                            //this is to find nearest issue to filter
                            new FillNearestIssueToDurationAsynkTask(googlePurchase.getPurchaseTime()).execute();
                        }
                        AppRatePreference.setIsSubscriptionPurchase(true);
                    }else{
                        Log.e(TAG, "Error in verifying purchase");
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (CoreException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Builds PrintSubscribeData from the stored print credentials and posts it asynchronously to
     * the post-order URL from AppConstants. It returns before any response arrives. A response is
     * only logged, and a failure is ignored.
     */
    private void sendPurchasesToMazServer() {
        PrintSubCredentialModel printSubCredentialModel = PersistentManager.getPrintSubUserInfo();
        PrintSubscribeData mazSubscribeModel = new PrintSubscribeData
                (true, printSubCredentialModel.getPublisherid(), printSubCredentialModel.getSubscriberdata());

        MazConnectAPIClient.getRequest().sendReceiptToForbesServer(AppConstants.getMazPostOrderAPIUrl(),mazSubscribeModel)
                .enqueue(new Callback<ResponseModel>() {
                    @Override
                    public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                        Log.d("Purchase Helper ", response + "");
                    }

                    @Override
                    public void onFailure(Call<ResponseModel> call, Throwable t) {

                    }
                });
    }

    /**
     * Returns true for SubscriptionActivity, or for MainActivity when its pager shows the last
     * page. For example, with 5 pages and current item 4, 5 - 1 equals 4, so it returns true.
     */
    private boolean isPurchaseFromSubscriptionWindow(Context context) {
        boolean isFromSubscriptionWindow = false;
        if (context instanceof SubscriptionActivity) {
            isFromSubscriptionWindow = true;
        }else if (context instanceof MainActivity) {
            int issueCount = ((MainActivity) context).viewPager.getAdapter().getCount();
            if ((issueCount - 1) == ((MainActivity) context).viewPager.getCurrentItem()) {
                isFromSubscriptionWindow = true;
            }
        }
        return isFromSubscriptionWindow;
    }

    /**
     * Opens LoginActivity with isNewSubscriber set to true in either case. For non-isBloomberg
     * apps, the screen opens only when the user is not authenticated and user sync is on. For
     * isBloomberg apps, it opens for result with request code 1 only from the four activity types
     * listed; any other context opens nothing.
     */
    public void callLoginWallInCaseOfBloomberg(final Context context, boolean isNewSubscriber) {

        // The cast runs before any check, so a context that is not an Activity throws even when no
        // login screen would open.
        Activity activity = (Activity)context;
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, LoginActivity.class);
        if (!AppConstants.isBloomberg() && !PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
            bundle.putBoolean("isNewSubscriber",true);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }else if(AppConstants.isBloomberg() && !PersistentManager.isUserAuthenticationDone()){
            bundle.putBoolean("isNewSubscriber",true);
            bundle.putBoolean("isBb",true);
            intent.putExtras(bundle);
            if(context instanceof MainActivity){
                ((MainActivity) context).startActivityForResult(intent,1);

            } else if(context instanceof PdfViewerActivity){
                ((PdfViewerActivity) context).startActivityForResult(intent,1);

            } else if(context instanceof ImageViewActivity){
                ((ImageViewActivity) context).startActivityForResult(intent,1);

            }else if(context instanceof SubscriptionActivity){
                ((SubscriptionActivity) context).startActivityForResult(intent,1);

            }

        }

    }

    /**
     * Broadcasts success only on Amazon, which needs the activity field set by
     * startPurchaseProcess. It always stores the bean.
     */
    public void insertEntitlement(PurchaseBean bean) {
        //To notify in app purchase activity, if in app purchase, broadcast instead of activity result
        Intent purchaseSuccessfulBroadcast = new Intent("purchase-success");
        purchaseSuccessfulBroadcast.putExtra("message", "Purchase has been successful, db updated!");
        purchaseSuccessfulBroadcast.putExtra("isSub", false);
        if (AppConstants.isAmazon) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(purchaseSuccessfulBroadcast);
        }
        PurchaseSynUtils.storePurchasesRecord(bean);
    }

    /**
     * Like insertEntitlement, but the broadcast marks isSub as true. Feeds that are not all-access
     * also start the nearest-issue task from the purchase time.
     */
    public void insertSubscription(PurchaseBean bean) {
        Intent purchaseSuccessfulBroadcast = new Intent("purchase-success");
        purchaseSuccessfulBroadcast.putExtra("message", "Purchase has been successful, db updated!");
        purchaseSuccessfulBroadcast.putExtra("isSub", true);
        if (AppConstants.isAmazon) {
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(purchaseSuccessfulBroadcast);
        }
        if (!CachingManager.getAppFeed().isSubscriptionAllAccess()) {
            //this is to find nearest issue to filter
            new FillNearestIssueToDurationAsynkTask(bean.getPurchaseDateTime()).execute();
        }

        PurchaseSynUtils.storePurchasesRecord(bean);

    }

    /**
     * Stores a non-IAP, active print record with an empty sku. Its purchase and expiry times come
     * from MM/dd/yyyy strings, and checkPrintSub later uses that range.
     */
    public void insertPrintSubscription(String from, String to) {
        PurchaseBean bean = new PurchaseBean();

        bean.setIap(false);
        bean.setSkuCode("");
        bean.setActive(true);
        bean.setProvider("print");

        long fromDate = DateUtils.getDateConversionToLong(from, "MM/dd/yyyy");
        long toDate = DateUtils.getDateConversionToLong(to, "MM/dd/yyyy");
        bean.setPurchaseDateTime(fromDate);
        bean.setExpiracyDateTime(toDate);


        PurchaseSynUtils.storePurchasesRecord(bean);
    }

    /**
     * Stores the date range first, then the credentials that sendPurchasesToMazServer and
     * updatePrintSubInfo read.
     */
    public void insertPrintSubscription(PrintSubCredentialModel credentialModel, String from, String to) {
        insertPrintSubscription(from, to);
        PersistentManager.setPrintSubUserInfo(credentialModel);

    }

    /**
     * Builds the same print record as the string overload, taking the dates from the model's start
     * and end dates.
     */
    public void insertPrintSubscription(PrintSubDataModel model,SubscribeDataModel dataModel) {
        PurchaseBean bean = new PurchaseBean();
        bean.setIap(false);
        bean.setSkuCode("");
        bean.setActive(true);
        bean.setProvider("print");
        long fromDate = DateUtils.getDateConversionToLong(model.getStartdate(), "MM/dd/yyyy");
        long toDate = DateUtils.getDateConversionToLong(model.getEnddate(), "MM/dd/yyyy");
        bean.setPurchaseDateTime(fromDate);
        bean.setExpiracyDateTime(toDate);

        PurchaseSynUtils.storePurchasesRecord(bean);
    }

    /**
     * this is check the digital subscriber
     */
    public boolean checkOnlyDigitalSubscriber() {
        // Returns true when any stored record is non-IAP, not print and active. Any exception
        // while reading yields false. Unlike checkSubscriber, it has no isBloomberg or print
        // all-access shortcut.
        try {
            ArrayList<PurchaseBean> purchaseData = PurchaseSynUtils.getPurchasedStoredRecords();
            if (purchaseData == null || purchaseData.size() == 0) {
                return false;
            } else {

                for (PurchaseBean bean : purchaseData) {
                    if (bean != null && !bean.isIap() && !"print".equalsIgnoreCase(bean.getProvider())) {
                        if (bean.isActive())
                            return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "checkOnlyDigitalSubscriber : "+e.getStackTrace().toString());
        }
        return false;
    }

    /**
     * Returns true when the isBloomberg preference shows an active subscription, when print
     * all-access is on, or when an active stored record that is neither IAP nor print exists.
     */
    public boolean checkSubscriber() {


        if(AppConstants.isBloomberg()) {
            BConnectPreference preference = BConnectPreference.get();
            if(preference.getIsActiveSub()) {
                return true;

            }

        }

        // Print all-access counts as a subscription even when no record exists.
        if(PersistentManager.getPrintSubAllAccessValue()) {
            return true;
        }

        try {
            ArrayList<PurchaseBean> purchaseData = PurchaseSynUtils.getPurchasedStoredRecords();
            if (purchaseData == null || purchaseData.size() == 0) {
                return false;
            } else {

                for (PurchaseBean bean : purchaseData) {
                    // "print".equalsIgnoreCase(null) is false, so records without a provider, such
                    // as those from insertGoogleAppPurchase, count here.
                    if (bean != null && !bean.isIap() && !"print".equalsIgnoreCase(bean.getProvider())) {
                        if (bean.isActive())
                            return true;
                    }

                }
            }
        } catch (Exception e) {
            Log.d(TAG, "checkSubscriber() : "+e.getStackTrace().toString());
        }
        return false;
    }

    /**
     * Does nothing for a null purchase. Otherwise, isBloomberg apps with shouldAddToBloomberg set
     * first register the subscription through AppUtils.addBBDigitalSub, using the purchase token
     * as the subscription id. It then stores an active non-IAP record and, if fromBroadcast is
     * set, sends the success broadcast on the application context.
     */
    public void insertGoogleAppPurchase(GooglePurchase purchase, boolean shouldAddToBloomberg, boolean fromBroadcast) throws CoreException {
        if (purchase != null) {

            if(AppConstants.isBloomberg() && shouldAddToBloomberg) {
                AddSubscriptionModel addSubscriptionModel = new AddSubscriptionModel();
                addSubscriptionModel.setProvider("GOOGLE");
                addSubscriptionModel.setType("DIGITAL");
                addSubscriptionModel.setSubscriptionId(purchase.getToken());
                AdditionalProviderData additionalProviderData = new AdditionalProviderData();
                GoogleModel google = new GoogleModel();
                google.setPackageName(purchase.getPackageName());
                google.setProductId(purchase.getSku());
                additionalProviderData.setGoogle(google);
                addSubscriptionModel.setAdditionalProviderData(additionalProviderData);

                AppUtils.addBBDigitalSub(activity,addSubscriptionModel);
            }

            PurchaseBean bean = new PurchaseBean();
            bean.setIap(false);
            bean.setSkuCode(purchase.getSku());
            bean.setPurchaseDateTime(purchase.getPurchaseTime());
            // An expiry of 0 makes checkDurationBased treat the record as having no end date.
            bean.setExpiracyDateTime(0);
            bean.setActive(true);

            PurchaseSynUtils.storePurchasesRecord(bean);

            //To notify in app purchase activity, if in app purchase
            Intent purchaseSuccessfulBroadcast = new Intent("purchase-success");
            purchaseSuccessfulBroadcast.putExtra("message", "Purchase has been successful, db updated!");
            purchaseSuccessfulBroadcast.putExtra("isSub", true);
            if (fromBroadcast)
                LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(purchaseSuccessfulBroadcast);
            Log.e(TAG, "insertGoogleAppPurchase: purchaseSuccessfulBroadcast");
        }
    }

    /**
     * Returns false, meaning unlocked, as soon as any non-IAP record covers the cover date, and
     * true when none does or no records exist. The active flag is not checked, and print records
     * also count. Expiry -1 or 0 means the record has no end. Otherwise the window is [from, to).
     * For example, with fromDateInMillis 1000 and toDate 5000, a cover date of 4999 unlocks but
     * 5000 does not.
     */
    public boolean checkDurationBased(String cdate) throws ParseException {

        ArrayList<PurchaseBean> purchaseData = PurchaseSynUtils.getPurchasedStoredRecords();

        if (purchaseData == null || purchaseData.size() == 0) {
            return true;
        } else {
            long cDate = AppUtils.getMilliSeconds(cdate);
            long fromDate;
            long toDate;

            for (PurchaseBean bean : purchaseData) {
                if (bean != null && !bean.isIap()) {
                    fromDate = bean.getPurchaseDateTime();
                    toDate = bean.getExpiracyDateTime();
                    long fromDateInMillis = AppUtils.getDate(fromDate);


                    if (toDate == -1 || toDate == 0) {
                        if (cDate >= fromDateInMillis) {
                            return false;
                        }
                    } else {
                        if (cDate >= fromDateInMillis && cDate < toDate) {
                            return false;
                        }
                    }

                }
            }
        }

        return true;
    }

    /**
     * Returns true when an active, non-IAP print record covers the cover date. Before comparing,
     * the cover date is reformatted to MM/dd/yyyy and parsed back with that pattern. The start is
     * inclusive and the end exclusive, so a cover date equal to the expiry is not covered. An
     * expiry of 0 never covers a later cover date.
     */
    public boolean checkPrintSub(String cdate) throws ParseException {

        ArrayList<PurchaseBean> purchaseData = PurchaseSynUtils.getPurchasedStoredRecords();

        if (purchaseData == null || purchaseData.size() == 0) {
            return false;
        } else {
            String dates = AppUtils.parseDateToMMddyyyy(cdate);
            Date cDate = DateUtils.getDateObject(dates, "MM/dd/yyyy");
            long fromInMillis;
            long toInMillis;
            Date fromDate;
            Date toDate;

            for (PurchaseBean bean : purchaseData) {
                if (bean != null && !bean.isIap() && bean.isActive() && "print".equalsIgnoreCase(bean.getProvider())) {
                    fromInMillis = bean.getPurchaseDateTime();
                    fromDate = new Date(fromInMillis);

                    toInMillis = bean.getExpiracyDateTime();
                    toDate = new Date(toInMillis);

                    if (cDate.compareTo(fromDate) >= 0 &&  toDate.compareTo(cDate) > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isPrintSubActive() {
        return PurchaseSynUtils.isPrintSubActive();
    }

    /**
     * Clears the stored print records and resets print all-access.
     */
    public void deleteAllRecordFromPrintSubTable() {
        PurchaseSynUtils.logoutPrintSubscription();
        PersistentManager.setPrintSubAllAccessValue(false);
    }

    /**
     * Logs the log-out event when print all-access was on, and clears that flag. It also logs the
     * event when single sign-on is off. Authenticated users outside isBloomberg get their
     * purchases fetched again through PurchaseSynUtils. Everyone else only has the local print
     * records logged out.
     */
    public void logOutPrintSub() {
        if (PersistentManager.getPrintSubAllAccessValue()) {
            GoogleAnalyaticHandler.logEventToGA("Subscriptions", "Authenticated Access Log Out");
            PersistentManager.setPrintSubAllAccessValue(false);
        } else {
            if (!AppUtils.isSingleSignOn())
                GoogleAnalyaticHandler.logEventToGA("Subscriptions", "Authenticated Access Log Out");
        }
        if (PersistentManager.isUserAuthenticationDone() && !AppConstants.isBloomberg()) {
            PurchaseSynUtils.callGetPurchasesMadeByUser(true);
        } else {
            PurchaseSynUtils.logoutPrintSubscription();
        }

    }

    /**
     * Saves the credentials, then rewrites the dates of every active print record. An empty date
     * becomes 0, and the whole list is saved back. A 0 end date means checkPrintSub will not cover
     * later cover dates.
     */
    public void updatePrintSubInfo(PrintSubCredentialModel model, String startDate, String endDate) {

        PersistentManager.setPrintSubUserInfo(model);

        ArrayList<PurchaseBean> list = PurchaseSynUtils.getPurchasedStoredRecords();


        for (PurchaseBean bean : list) {
            if (bean.isActive() && "print".equalsIgnoreCase(bean.getProvider())) {
                bean.setPurchaseDateTime(TextUtils.isEmpty(startDate) ? 0 : DateUtils.getDateConversionToLong(startDate, "MM/dd/yyyy"));
                bean.setExpiracyDateTime(TextUtils.isEmpty(endDate) ? 0 : DateUtils.getDateConversionToLong(endDate, "MM/dd/yyyy"));
            }

        }

        PurchaseSynUtils.savePurchasesRecord(list);
    }

    /**
     * On Amazon, it saves the screen name and receipt flag in PersistentManager for the listener
     * to read. It then asks PurchasingService for the full purchase history and returns true
     * before any result arrives. On Google, it returns what restorePurchases reports for this
     * package.
     */
    public boolean fetchAllPurchases(String from,boolean isReceipt) {
        Log.d(TAG, "fetchAllPurchases: Restore Called");
        if (AppConstants.isAmazon) {
            PersistentManager.setRestorePurchaseFromScreenName(from);
            PersistentManager.setRestorePurchaseIsReceipt(isReceipt);
            PurchasingService.getPurchaseUpdates(true);
            return true;
        } else {
            return googleIapManager.restorePurchases(MyApplication.getAppContext().getPackageName(),from,isReceipt);
        }
    }

    /**
     * Caches the price for each productId only when the bundle's int under key "0" is 0. Any
     * exception stops the loop silently, and prices cached before it stay in place.
     */
    public void getSkuDetail(ArrayList<String> skuList) {
        Bundle skuDetails = googleIapManager.getSkuDetail(skuList);
        if (null != skuDetails && skuDetails.getInt("0") == 0) {
            try {
                ArrayList<String> responseArayList = skuDetails.getStringArrayList("DETAILS_LIST");
                if (null != responseArayList && !responseArayList.isEmpty()) {
                    for (String afterParsed : responseArayList) {
                        JSONObject jsonObject = new JSONObject(afterParsed);
                        String price = jsonObject.getString("price");
                        String sku = jsonObject.getString("productId");
                        jsonObject.getString("description");
                        CachingManager.setPriceList(sku, price);
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Same parsing and caching as getSkuDetail, for the subscription details GoogleIapManager
     * returns without a sku list.
     */
    public void getSubDetail() {
        Bundle skuDetails = googleIapManager.getSubDetail();
        if (null != skuDetails && skuDetails.getInt("0") == 0) {
            try {
                ArrayList<String> responseArayList = skuDetails.getStringArrayList("DETAILS_LIST");
                if (null != responseArayList && !responseArayList.isEmpty()) {
                    for (String afterParsed : responseArayList) {
                        JSONObject jsonObject = new JSONObject(afterParsed);
                        String price = jsonObject.getString("price");
                        String sku = jsonObject.getString("productId");
                        jsonObject.getString("description");
                        CachingManager.setPriceList(sku, price);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Checks an active print subscription first, then a digital subscriber, then a valid secret
     * code. The first one found returns true.
     */
    public boolean isAnySubcriptionPurchasedByUser(){
        if(isPrintSubActive()){//Print sub check
            return true;
        }else{//Digital Sub
            return checkSubscriber() || hasSecretCode();
        }
    }

    /**
     * Builds a new SecretUnlock on every call, so each check reads the current code state.
     */
    public boolean hasSecretCode(){
        SecretUnlock unlock = new SecretUnlock(MyApplication.getAppContext());
        if (unlock.isCodeValid()) {
            return true;
        }
        return false;
    }

}
