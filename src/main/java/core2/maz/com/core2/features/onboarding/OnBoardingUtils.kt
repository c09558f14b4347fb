package core2.maz.com.core2.features.onboarding

import core2.maz.com.core2.managers.PersistentManager

/**
 * Onboarding state for the screens the onboarding flow leads to.
 */
object OnBoardingUtils {

    /**
     * Marks onboarding as seen, so the launcher does not open it again.
     */
    fun setOnBoardingStateToSeen() {
        PersistentManager.SetOnBoardingFlowShown()
    }
}
