package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * The locally stored purchases, kept as JSON in the preferences.
 */
public class PurchaseRecord {

    private ArrayList<PurchaseBean> purchasesList;

    public ArrayList<PurchaseBean> getPurchasesList() {
        return purchasesList;
    }

    public void setPurchasesList(ArrayList<PurchaseBean> purchasesList) {
        this.purchasesList = purchasesList;
    }
}
