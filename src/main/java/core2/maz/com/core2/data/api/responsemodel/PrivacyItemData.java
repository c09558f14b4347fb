package core2.maz.com.core2.data.api.responsemodel;

/**
 * One privacy section of the consent screen: its text, and a link (label, url).
 */
public class PrivacyItemData {

    private String text;

    private String label;

    private String url;

    public String getText() {
        return text;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "PrivacyItemData{" +
                "text='" + text + '\'' +
                ", label='" + label + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
