/*
 * Read-only holder for a header image, its alt text, a UnifiedLoginStrings bundle and its own
 * UnifiedLoginColor set. None of the fields has a setter, and each getter returns null when its
 * value is absent.
 */
package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.UnifiedLoginColor;
import core2.maz.com.core2.data.model.UnifiedLoginStrings;

public class NewSubResponse {
    private String headerImage;
    private UnifiedLoginStrings strings;
    private String headerImageAltTag;
    private UnifiedLoginColor colors;

    public UnifiedLoginStrings getStrings() {
        return strings;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public String getHeaderImageAltTag() {
        return headerImageAltTag;
    }

    public UnifiedLoginColor getColors() {
        return colors;
    }
}
