/*
 * Read-only holder for a header text, a submit text and a nested PrivacyData. None of the fields
 * has a setter.
 */
package core2.maz.com.core2.data.api.responsemodel;

public class GdprData {

    private String header_text;
    private String submit_text;
    private PrivacyData privacy;

    public String getHeader_text() {
        return header_text;
    }

    public String getSubmit_text() {
        return submit_text;
    }

    public PrivacyData getPrivacy() {
        return privacy;
    }

    /**
     * Prints all three fields. Privacy is printed through PrivacyData.toString, and the literal
     * text null appears when a value is absent.
     */
    @Override
    public String toString() {
        return "GdprData{" +
                "header_text='" + header_text + '\'' +
                ", submit_text='" + submit_text + '\'' +
                ", privacy=" + privacy +
                '}';
    }
}
