/*
 * Extends BaseModel with a printsub flag, two optional Boolean flags and a UserModel.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

public class RegisterUserModel extends BaseModel implements Serializable {

    /**
     * A primitive, so it reads false when never set, unlike force and external.
     */
    private boolean printsub;

    /**
     * A boxed Boolean, so force and external can be null when unset. Code that unboxes getForce()
     * or getExternal() directly, as in an if test, throws a NullPointerException on null.
     */
    private Boolean force;

    private Boolean external;

    private UserModel app_user;

    public boolean isPrintsub() {
        return printsub;
    }

    public void setPrintsub(boolean printsub) {
        this.printsub = printsub;
    }

    public UserModel getApp_user() {
        return app_user;
    }

    public void setApp_user(UserModel app_user) {
        this.app_user = app_user;
    }

    public Boolean getForce() {
        return force;
    }

    public void setForce(Boolean force) {
        this.force = force;
    }

    public Boolean getExternal() {
        return external;
    }

    public void setExternal(Boolean external) {
        this.external = external;
    }

    @Override
    public String toString() {
        return "RegisterUserModel{" +
                "printsub=" + printsub +
                ", force=" + force +
                ", external=" + external +
                ", app_user=" + app_user +
                '}';
    }
}
