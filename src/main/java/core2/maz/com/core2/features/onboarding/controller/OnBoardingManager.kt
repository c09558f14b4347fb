/*
 * Picks the screen that follows onboarding from the cached app feed's onboarding metadata, then
 * starts it as a fresh task and closes the calling activity. launchBasedOnMetadata maps the
 * metadata action to the login, subscription or main screen. launchNextScreen then attaches the
 * same extras to every intent, adding the wall flags only for login. The onboarding-shown flag is
 * persisted only when the metadata is missing or its action matches neither constant, just before
 * the main screen opens.
 */
package core2.maz.com.core2.features.onboarding.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.managers.PersistentManager

class OnBoardingManager {

    /**
     * Compared with onboardingMetadata.action by exact, case-sensitive equality, so any other
     * value, including null, falls through to the main screen.
     */
    private val SCREEN_SIGN_IN: String = "signin"
    private val SCREEN_SUBS:String = "subs"

    fun launchBasedOnMetadata(activity: Activity, hasDeeplinkAction:Boolean, deeplinkUrl:String?) {
        val onboardingMetadata = CachingManager.getAppFeed()?.onboardingMetadata
        if(onboardingMetadata!=null) {
            if (onboardingMetadata.action == SCREEN_SIGN_IN) {
                val signInIntent = Intent(
                    activity,
                    core2.maz.com.core2.ui.login.LoginActivity::class.java
                )
                // Only this branch passes true for isLoginActivity, so only the login screen gets
                // the registration-wall extras; allowSkip == true yields false when the metadata
                // leaves allowSkip null.
                launchNextScreen(
                    signInIntent,
                    activity,
                    true,
                    onboardingMetadata.allowSkip == true,
                    hasDeeplinkAction,
                    deeplinkUrl
                )
            }else  if (onboardingMetadata.action == SCREEN_SUBS) {
                val signInIntent = Intent(
                    activity,
                    core2.maz.com.core2.ui.activities.SubscriptionActivity::class.java
                )
                launchNextScreen(
                    signInIntent,
                    activity,
                    false,
                    onboardingMetadata.allowSkip == true,
                    hasDeeplinkAction,
                    deeplinkUrl

                )
            } else {
                // Skipping is always false on the main-screen paths, and the sign-in and
                // subscription routes never set the onboarding-shown flag here.
                PersistentManager.SetOnBoardingFlowShown()
                launchNextScreen(Intent(
                    activity,
                    core2.maz.com.core2.ui.activities.MainActivity::class.java
                ), activity,false, allowSkip = false,hasDeeplinkAction,deeplinkUrl)
            }
        }else {
            PersistentManager.SetOnBoardingFlowShown()
            launchNextScreen(Intent(
                activity,
                core2.maz.com.core2.ui.activities.MainActivity::class.java
            ), activity, false, allowSkip = false, hasDeeplinkAction, deeplinkUrl)
        }
    }

    /**
     * Every route ends here, so the intent's extras and flags are the same for all three target
     * screens apart from the login-only block.
     */
    private fun launchNextScreen(intent: Intent, activity: Activity, isLoginActivity:Boolean, allowSkip:Boolean, hasDeeplinkAction: Boolean, deeplinkUrl: String?) {

        // NEW_TASK combined with CLEAR_TASK clears the existing task, so the started screen
        // becomes the task's root and Back cannot return to onboarding.
        intent.flags =
            (Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("from_react", true)
        intent.putExtra("allow_skip",allowSkip)
        intent.putExtra("actionUrl", deeplinkUrl)
        intent.putExtra("deeplinkAction", hasDeeplinkAction)
        // The two wall booleans go in through a Bundle that putExtras merges into the intent's
        // existing extras, next to is_comimg_from_setting.
        if(isLoginActivity) {
            val bundle = Bundle()
            bundle.putBoolean("isRegistrationWall", true)
            bundle.putBoolean("isRegistrationLoginWall", true)
            intent.putExtras(bundle)
            intent.putExtra("is_comimg_from_setting", true)
        }


        // The new screen is started before this activity is finished, so the caller is closed only
        // after the launch has been requested.
        activity.startActivity(intent)
        activity.finish()
    }


}
