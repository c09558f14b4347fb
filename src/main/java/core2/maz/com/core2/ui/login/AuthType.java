package core2.maz.com.core2.ui.login;

/**
 * Where a login screen signs the user in: on the website or on the app's own screen.
 */
public enum AuthType {
    AUTH_WEBSITE,
    AUTH_ONSCREEN
}
