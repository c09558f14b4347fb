package core2.maz.com.core2.data.api.responsemodel;

/**
 * The legal link of the settings screen.
 */
public class Legal {

    private String legalLabel;

    private String legalUrl;

    public String getLegalLabel() {
        return legalLabel;
    }

    public String getLegalUrl() {
        return legalUrl;
    }
}
