/*
 * Holds three PrivacyItemData sections named partner, third_party and maz. All are read-only here.
 */
package core2.maz.com.core2.data.api.responsemodel;

public class PrivacyData {

    private PrivacyItemData partner;
    private PrivacyItemData third_party;
    private PrivacyItemData maz;

    public PrivacyItemData getPartner() {
        return partner;
    }

    public PrivacyItemData getThird_party() {
        return third_party;
    }

    public PrivacyItemData getMaz() {
        return maz;
    }

    /**
     * Prints each section through PrivacyItemData.toString, and prints the text null for an absent
     * section.
     */
    @Override
    public String toString() {
        return "PrivacyData{" +
                "partner=" + partner +
                ", third_party=" + third_party +
                ", maz=" + maz +
                '}';
    }

}
