package com.torritra.features.pin;

/**
 * Website (one-time token) sign-in: get a token and page, then poll until the page was used.
 */
public interface WebPresenterInterface {

    void getToken();

    void cancelPolling();

    void getUserData(TokenResponse tokenResponse);
}
