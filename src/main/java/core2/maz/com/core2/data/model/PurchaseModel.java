/*
 * Extends ResponseModel with a list of content strings and a list of SubscriptionModel entries;
 * both lists are null until set and are stored as given.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PurchaseModel extends ResponseModel implements Serializable {

    private ArrayList<String> contents;

    private ArrayList<SubscriptionModel> subscriptions;

    /**
     * The singular getContent and setContent read and write the plural contents field.
     */
    public ArrayList<String> getContent() {
        return contents;
    }

    public void setContent(ArrayList<String> contents) {
        this.contents = contents;
    }

    public ArrayList<SubscriptionModel> getSubscriptions() {
        return subscriptions;
    }

    /**
     * Also prints success and error, fields inherited from ResponseModel.
     */
    @Override
    public String toString() {
        return "PurchaseModel{" +
                "success=" + success +
                ", error='" + error + '\'' +
                ", contents=" + contents +
                ", subscriptions=" + subscriptions +
                '}';
    }

    public void setSubscriptions(ArrayList<SubscriptionModel> subscriptions) {
        this.subscriptions = subscriptions;
    }
}
