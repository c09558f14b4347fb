package core2.maz.com.core2.data.api.responsemodel;

/**
 * A font entry of the app feed: the role it is used for ("primary", "header" or "secondary"), the
 * font file's name among the app's assets, and for the header role its colour and capitals.
 */
public class FontItemModel {

    private String type;

    private String name;

    private String color;

    private boolean caps;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public boolean isCaps() {
        return caps;
    }
}
