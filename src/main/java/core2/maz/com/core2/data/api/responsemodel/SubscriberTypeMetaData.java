/*
 * Holds login-type settings: a list of names, a list of integer types and a map from integer keys
 * to lists of placeholder strings. Getters return and setters store the collections themselves, so
 * edits through either side show up in this object; all three start null.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;
import java.util.HashMap;

public class SubscriberTypeMetaData {

    private ArrayList<String> loginTypeNames;
    private HashMap<Integer, ArrayList<String>> loginTypePlaceHolders;

    private ArrayList<Integer> loginTypes;

    public ArrayList<String> getLoginTypeNames() {
        return loginTypeNames;
    }

    public void setLoginTypeNames(ArrayList<String> loginTypeNames) {
        this.loginTypeNames = loginTypeNames;
    }

    public HashMap<Integer, ArrayList<String>> getLoginTypePlaceHolders() {
        return loginTypePlaceHolders;
    }

    public void setLoginTypePlaceHolders(HashMap<Integer, ArrayList<String>> loginTypePlaceHolders) {
        this.loginTypePlaceHolders = loginTypePlaceHolders;
    }

    public ArrayList<Integer> getLoginTypes() {
        return loginTypes;
    }

    public void setLoginTypes(ArrayList<Integer> loginTypes) {
        this.loginTypes = loginTypes;
    }
}
