package com.torritra.features.pin;

/**
 * The screen that shows the website sign-in page for {@link WebPresenter}.
 */
public interface LoginInterface {

    /** The server gave a sign-in page and a polling URL: show the page. */
    void showSignInUrlUi(TokenResponse tokenResponse);

    /** Polling ended: the user signed in on the page (true), or it timed out (false). */
    void hideSignInUrlUi(boolean isSuccess);
}
