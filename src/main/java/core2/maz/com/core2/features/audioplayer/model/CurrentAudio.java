/*
 * A mutable holder for the identifier, title, logo URL, logo alt text and published date of an
 * audio item. The constructor fills every field, and each field can be replaced later through its
 * setter.
 */
package core2.maz.com.core2.features.audioplayer.model;

public class CurrentAudio {
    /**
     * The published date is kept as text exactly as given; nothing here parses or validates any
     * field.
     */
    private String identifier,
            title,
            logoUrl,
            logoAltTag,
            publishedDate;

    /**
     * All five parameters are Strings, so swapping two of them still compiles; keep the argument
     * order at call sites.
     */
    public CurrentAudio(String identifier, String title, String logoUrl, String logoAltTag, String publishedDate) {
        this.identifier = identifier;
        this.title = title;
        this.logoUrl = logoUrl;
        this.logoAltTag = logoAltTag;
        this.publishedDate = publishedDate;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLogoAltTag() {
        return logoAltTag;
    }

    public void setLogoAltTag(String logoAltTag) {
        this.logoAltTag = logoAltTag;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }
}
