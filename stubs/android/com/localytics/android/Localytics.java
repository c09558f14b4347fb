/*
 * Stand-in for the Localytics SDK's Localytics (com.localytics.android, not served by any
 * registry): sends nothing; records each call it is given, in order, in RECORDED as
 * "<method> <arguments>".
 */
package com.localytics.android;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Localytics {

    public enum ProfileScope {APPLICATION, ORGANIZATION}

    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String method, Object... arguments) {
        // Each argument is printed with its own toString and null as "null", so tagEvent("Play",
        // null) records "tagEvent [Play, null]".
        RECORDED.add(method + " " + Arrays.deepToString(arguments));
    }

    public static void autoIntegrate(Application application) {
        record("autoIntegrate", application.getPackageName());
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
        record("tagEvent", eventName, attributes);
    }

    public static void setProfileAttribute(String attribute, String value, ProfileScope scope) {
        record("setProfileAttribute", attribute, value, scope);
    }

    public static void tagCustomerLoggedIn(Customer customer, String methodName, Map<String, String> attributes) {
        record("tagCustomerLoggedIn", customer, methodName, attributes);
    }

    public static void tagCustomerRegistered(Customer customer, String methodName, Map<String, String> attributes) {
        record("tagCustomerRegistered", customer, methodName, attributes);
    }

    public static void tagPurchased(String itemName, String itemId, String itemType, Long itemPrice, Map<String, String> attributes) {
        record("tagPurchased", itemName, itemId, itemType, itemPrice, attributes);
    }

    public static void setPushRegistrationId(String registrationId) {
        record("setPushRegistrationId", registrationId);
    }
}
