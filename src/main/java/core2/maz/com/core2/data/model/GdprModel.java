package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * The user's data-privacy consents, sent with the user on registration.
 */
public class GdprModel implements Serializable {

    private boolean consent;

    private boolean third_party;

    public GdprModel(boolean consent, boolean thirdPartyConsent) {
        this.consent = consent;
        this.third_party = thirdPartyConsent;
    }
}
