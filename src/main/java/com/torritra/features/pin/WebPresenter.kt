/*
 * Drives a token sign-in: getToken requests a token and passes the reply to
 * loginInterface.showSignInUrlUi, then getUserData starts a Timer whose task polls the server
 * every POLLING_PERIOD ms through sendOttPollingRequest. A successful poll sets mOttSuccessCode,
 * stores the login, cancels the timer and calls hideSignInUrlUi(true). The tick task shares this
 * presenter, a count array and the token reply, and getUserData must run before cancelPolling
 * because ottTimer is only assigned there.
 */
package com.torritra.features.pin

import android.content.Context
import android.os.Handler
import android.widget.Toast
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient
import core2.maz.com.core2.data.model.GdprModel
import core2.maz.com.core2.data.model.LoginResponseModel
import core2.maz.com.core2.data.model.RegisterUserModel
import core2.maz.com.core2.data.model.UserModel
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils
import java.util.Timer

class WebPresenter(val context: Context, val loginInterface: LoginInterface) : WebPresenterInterface {
    /**
     * 5000 ms between ticks and no initial delay; with DURATION_COUNT 60, sixty polls span about
     * 60 × 5 s = 300 s.
     */
    private val POLLING_PERIOD = 5000
    private var DELAY = 0
    /**
     * Set only by a successful poll; a tick that then sees it true stops the timer instead of
     * polling.
     */
    internal var mOttSuccessCode = false
    /**
     * Assigned in getUserData; cancelling before that throws UninitializedPropertyAccessException.
     */
    lateinit var ottTimer: Timer
    internal val DURATION_COUNT = 60


    override fun getToken() {
        MazConnectAPIClient.getRequest().getToken(buildRegisterUserModel()).enqueue(object :
            MazConnectAPICallback<TokenResponse>() {
            override fun onSuccess(response: TokenResponse?) {
                // A null reply shows nothing, and polling is not started here.
                response?.let { loginInterface.showSignInUrlUi(it) }
            }

            override fun onError(error: String) {
                Toast.makeText(context, "Call Failed", Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun cancelPolling() {
        cancelOttTimer()
    }

    override fun getUserData(tokenResponse: TokenResponse) {

        // A one-element array lets the tick task change the counter it shares with this call.
        val count = intArrayOf(0)

        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one.
        val handler = Handler()
        ottTimer = Timer()
        val doAsynchronousTask = WebPresenterGetUserDataDoAsynchronousTaskClosure(this, handler, count, tokenResponse)
        //Set the schedule function
        ottTimer.schedule(doAsynchronousTask, DELAY.toLong(), POLLING_PERIOD.toLong())


    }


    private fun buildRegisterUserModel(): RegisterUserModel {
        val registerUserModel = RegisterUserModel()
        val userModel = UserModel(7, "", "", "", "", "", "")
        userModel.gdpr = GdprModel(
            PersistentManager.isGdprConsent(),
            PersistentManager.isThirdPartyGdprConsent()
        )
        // setForce(true) is called only when this AppConstants check passes; otherwise force is
        // left untouched.
        if (AppConstants.isBloomberg()) {
            registerUserModel.setForce(true)

        }

        registerUserModel.setApp_user(userModel)
        return registerUserModel
    }

    internal fun cancelOttTimer() {
        // cancel stops future ticks and purge drops cancelled tasks from the timer's queue.
        ottTimer.cancel()
        ottTimer.purge()
    }

    internal fun sendOttPollingRequest(tokenResponse: TokenResponse) {
        val pollingUrl =
            AppConstants.getBaseUrl() + "/user_sync/api/v2/app_users" + tokenResponse.pollingUrl
        MazConnectAPIClient.getRequest().sendOttLoginPollingRequest(pollingUrl).enqueue(object :
            MazConnectAPICallback<LoginResponseModel>() {
            override fun onSuccess(responseMdl: LoginResponseModel) {


                // Empty or unsuccessful replies change nothing, so the next tick simply polls
                // again.
                if (!AppUtils.isEmpty(responseMdl) && responseMdl.isSuccess()) {
                    mOttSuccessCode = true
                    AppUtils.storeDataInSharedPreference(
                        responseMdl,
                        "login",
                        responseMdl.getEmail(),
                        "Email"
                    )
                    MazIdUtils.callMazIdFeedApis()
                    cancelOttTimer()
                    loginInterface.hideSignInUrlUi(true)
                }
            }

            override fun onError(error: String) {
                // a failed poll is simply retried on the next timer tick
            }
        })
    }
}
