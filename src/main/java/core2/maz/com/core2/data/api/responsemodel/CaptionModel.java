package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * A closed-caption track of a video: its file URL and language.
 */
public class CaptionModel implements Serializable {

    private String url;

    private String lang;

    public String getUrl() {
        return url;
    }

    public String getLang() {
        return lang;
    }
}
