package core2.maz.com.core2.data.model;

/**
 * Model for urls of unified login
 */

public class UnifiedLoginUrls {

    private String terms;
    private String policy;

    public String getTermsUrl() {
        return terms;
    }

    public String getPolicyUrl() {
        return policy;
    }

}
