package core2.maz.com.core2.data.model;

/**
 * Links print subscriber credentials to the app user.
 */
public class GetPrintSubStatusRequestModel extends BaseModel {

    private PrintSubCredentialModel credentials;

    public void setCredentials(PrintSubCredentialModel credentials) {
        this.credentials = credentials;
    }
}
