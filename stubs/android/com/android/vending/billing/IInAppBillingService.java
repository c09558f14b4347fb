/*
 * Stand-in for Google Play's In-app Billing v3 AIDL interface (com.android.vending), which no
 * registry serves: the interface as Java with the members the app calls. No Play store runs here,
 * so GoogleIapManager finds no billing service to bind and its store stays unset. A host that binds
 * one anyway reaches Stub.asInterface: a binder carrying its own store in this process gets that
 * store, any other binder gets Unpaid. Unpaid owns nothing, knows no products, and its buy intent
 * goes to no handler, so no purchase ever completes.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : new Unpaid(null);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * The store with nothing paid. With a context its buy intent is a real PendingIntent to the
     * store's purchase screen, which nothing here handles; without one it answers 3 (billing
     * unavailable).
     */
    class Unpaid extends Stub {
        private final Context context;

        public Unpaid(Context context) {
            this.context = context;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle bundle = answer(0);
            bundle.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            if (context == null) {
                return answer(3);
            }
            Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                    .putExtra("sku", sku).putExtra("type", type);
            Bundle bundle = answer(0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = answer(0);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return bundle;
        }

        private static Bundle answer(int responseCode) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", responseCode);
            return bundle;
        }
    }
}
