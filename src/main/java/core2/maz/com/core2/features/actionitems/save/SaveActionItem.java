/*
 * Immutable carrier that bundles a Menu with its list position and four boolean flags; it holds no
 * logic, and each value is fixed at construction and read back through its matching getter.
 */
package core2.maz.com.core2.features.actionitems.save;

import core2.maz.com.core2.data.model.Menu;

public class SaveActionItem {

    private final Menu menu;
    private final int position;
    private final boolean isSkip;
    private final boolean isDetail;
    private final boolean isWeb;
    private final boolean isWebView;


    /**
     * No argument is checked, so a null menu is stored as given and later returned by getMenu.
     */
    public SaveActionItem(Menu menu, int position, boolean isSkip, boolean isDetail, boolean isWeb, boolean isWebView) {
        this.menu = menu;
        this.position = position;
        this.isSkip = isSkip;
        this.isDetail = isDetail;
        this.isWeb = isWeb;
        this.isWebView = isWebView;
    }

    public Menu getMenu() {
        return menu;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSkip() {
        return isSkip;
    }

    public boolean isDetail() {
        return isDetail;
    }

    public boolean isWeb() {
        return isWeb;
    }

    public boolean isWebView() {
        return isWebView;
    }

}
