/*
 * Carries one print subscriber's login data in one of two shapes: account credentials with a
 * numeric login type, or a name-and-address form with a string login type. Fields the chosen
 * constructor does not set stay null.
 */
package core2.maz.com.core2.data.model;

/**
 * A print subscriber's login data; which fields are set depends on the login type. The field
 * names are the keys of the stored subscriber data.
 */
public class SubscribeDataModel {

    private String login_type;
    private String account;
    private String zipCode;
    private String email;
    private String user;
    private String password;
    private String firstname;
    private String lastname;
    private String address1;
    private String address2;
    private String city;
    private String state;

    /**
     * The int login type is stored as its decimal string, so 2 becomes "2", the same form the
     * other constructor takes as is.
     */
    public SubscribeDataModel(int loginType, String account, String zipCode, String email, String user, String password) {
        this.login_type = String.valueOf(loginType);
        this.account = account;
        this.zipCode = zipCode;
        this.email = email;
        this.user = user;
        this.password = password;
    }

    /**
     * This form sets no account, user or password, so getPassword returns null for a model built
     * here.
     */
    public SubscribeDataModel(String loginType, String firstname, String lastname, String address1, String address2, String city, String state, String zipCode, String email) {
        this.login_type = loginType;
        this.firstname = firstname;
        this.lastname = lastname;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
