/*
 * Holds the pushed item's fields with uneven accessors: identifier and contentUrl can be set and
 * read, title only read, and type and url only set, so those two are not read back through this
 * class.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * The item a push notification points to (the "item" object of its payload).
 */
public class ItemNotification implements Serializable {

    private String identifier;

    private String title;

    private String type;

    private String contentUrl;

    private String url;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getTitle() {
        return title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
