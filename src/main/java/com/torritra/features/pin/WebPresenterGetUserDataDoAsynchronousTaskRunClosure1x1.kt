/*
 * Runs one polling tick: before any success it either polls and bumps count[0], or, once count[0]
 * equals DURATION_COUNT, stops the timer and calls hideSignInUrlUi(false); after a success it also
 * stops the timer and calls hideSignInUrlUi(false).
 */
package com.torritra.features.pin

internal class WebPresenterGetUserDataDoAsynchronousTaskRunClosure1x1(private val task: WebPresenterGetUserDataDoAsynchronousTaskClosure) : Runnable {

    override fun run() {
        if (!task.presenter.mOttSuccessCode) {
            try {
                // Checked before incrementing, so 60 polls go out and the 61st tick stops.
                if (task.count.get(0) == task.presenter.DURATION_COUNT) {
                    task.presenter.cancelOttTimer()
                    task.presenter.loginInterface.hideSignInUrlUi(false)
                } else {
                    task.presenter.sendOttPollingRequest(task.tokenResponse)
                    task.count.set(0, task.count.get(0) + 1)
                }
            } catch (e: Exception) {
                // errors during a polling tick are ignored
            }
        } else {
            task.presenter.cancelOttTimer()
            task.presenter.loginInterface.hideSignInUrlUi(false)
        }
    }


}
