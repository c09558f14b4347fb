/*
 * Runs as a background job that keeps metering and purchase data in sync and makes sure a
 * temporary user account exists. onHandleWork stops at once when the device is offline. Otherwise
 * it runs a database migration and then takes one of two paths. If a user exists, it syncs right
 * away and also registers a temp user if none exists yet. If no user exists, it only registers a
 * temp user. callTempUserApi registers that user by the device's Android ID, stores the returned
 * token, id and display name, and then starts the same sync calls, so they run with the new temp
 * user in place.
 */
package core2.maz.com.core2.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.database.DatabaseMigrationUtils;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.usersync.MeterSynUtils;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

public class MeterSynService extends JobIntentService {
    /**
     * JobIntentService expects every enqueue for this service class to use the same job id.
     */
    static final int JOB_ID = 1000;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, MeterSynService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if(!AppUtils.isInternetAvailableOnDevice()){
            return;
        }
        // The migration runs before any of the user checks and sync calls below.
        DatabaseMigrationUtils.migrate(this);
        if (Utils.isAnyTypeUserExist()) {
            MeterSynUtils.callRequestForGetMeterSyn();
            if(PersistentManager.isUserAuthenticationDone() && !AppConstants.isBloomberg()) {
                PurchaseSynUtils.callGetPurchasesMadeByUser(true);
            }

            // A user of another kind can exist without a temp user; in that case a temp user is
            // still registered alongside it.
            if (!Utils.isTempUserExist()) {
                createTempUser();
            }

        } else {
            createTempUser();
        }

    }

    private void createTempUser() {
        sendRequestForCreateTempUser();
    }

    private void sendRequestForCreateTempUser() {
        RegisterUserModel registerUserModel = new RegisterUserModel();
        // The device's Android ID is the only identity sent for the temp user.
        registerUserModel.setApp_user(new UserModel(Utils.getAndroidId(getBaseContext())));
        callTempUserApi(registerUserModel);
    }

    public static void callTempUserApi(RegisterUserModel registerUserModel) {
        MazConnectAPIClient.getRequest().registerUser(registerUserModel).enqueue(new MazConnectAPICallback<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel loginResponseModel) {

                // Nothing is stored and no sync is started unless the response is non-empty and
                // reports success.
                if (!AppUtils.isEmpty(loginResponseModel) && loginResponseModel.isSuccess()) {
                    PersistentManager.setTempUserAuthToken(loginResponseModel.getAuth_token());
                    PersistentManager.setTempUserId(String.valueOf(loginResponseModel.getUser_id()));
                    PersistentManager.setDisplayName(loginResponseModel.getDisplay_name());
                    ApiManager.getSaveArticlesFromServer(null,null);
                    MazIdUtils.callMazIdFeedApis();
                    MeterSynUtils.callRequestForGetMeterSyn();
                    if(PersistentManager.isUserAuthenticationDone() && !AppConstants.isBloomberg()) {
                        // The flag passed here differs from the one passed in onHandleWork.
                        PurchaseSynUtils.callGetPurchasesMadeByUser(false);
                    }
                }
            }

            @Override
            public void onError(String errors) {


            }
        });
    }
}
