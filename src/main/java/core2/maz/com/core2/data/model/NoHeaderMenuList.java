/*
 * Bundle of a Menu list, an ItemNAd list and an int header count, all set once by the constructor
 * and read through getters. The fields are package-private, so code in the same package can still
 * change them directly.
 */
package core2.maz.com.core2.data.model;

import java.util.ArrayList;

public class NoHeaderMenuList {
    ArrayList<Menu> menus = null;
    int headerCount = 0;
    ArrayList<ItemNAd> itemNAds = null;

    public NoHeaderMenuList(ArrayList<Menu> menus, ArrayList<ItemNAd> itemNAds, int headerCount) {
       this.headerCount = headerCount;
       this.menus = menus;
       this.itemNAds = itemNAds;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public ArrayList<ItemNAd> getItemNAds() {
        return itemNAds;
    }
}
