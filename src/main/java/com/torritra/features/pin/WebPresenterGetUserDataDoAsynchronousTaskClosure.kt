package com.torritra.features.pin

import android.os.Handler
import java.util.TimerTask

/**
 * One tick of the sign-in polling timer: the poll itself runs on the handler's (main) thread.
 */
internal class WebPresenterGetUserDataDoAsynchronousTaskClosure(
    val presenter: WebPresenter,
    private val handler: Handler,
    val count: IntArray,
    val tokenResponse: TokenResponse
) : TimerTask() {

    override fun run() {
        handler.post(WebPresenterGetUserDataDoAsynchronousTaskRunClosure1x1(this))
    }
}
