package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * A menu's item feed, as fetched and as stored on disk.
 */
public class ItemListResponseModel {

    private ArrayList<ItemResponseModel> items;

    public ItemListResponseModel(ArrayList<ItemResponseModel> items) {
        this.items = items;
    }

    public ArrayList<ItemResponseModel> getItems() {
        return items;
    }
}
