/*
 * Plain data holder pairing a URL string with a sub-metadata string, each readable and replaceable
 * through its own getter and setter.
 */
package core2.maz.com.core2.data.api.responsemodel;

public class Content {
    String subMetaData;
    String url;

    public String getSubMetaData() {
        return subMetaData;
    }

    public void setSubMetaData(String subMetaData) {
        this.subMetaData = subMetaData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
