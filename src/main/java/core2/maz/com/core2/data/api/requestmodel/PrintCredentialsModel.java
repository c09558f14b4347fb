package core2.maz.com.core2.data.api.requestmodel;

/**
 * A print subscriber's email and password, to find or create their app account.
 */
public class PrintCredentialsModel {

    private String email;

    private String password;

    public PrintCredentialsModel(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
