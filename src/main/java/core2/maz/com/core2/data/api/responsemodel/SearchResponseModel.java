package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * Search results and the text they were found for.
 */
public class SearchResponseModel {

    private String searchString;

    private ArrayList<SearchItemResponseModel> content;

    public String getSearchString() {
        return searchString;
    }

    public ArrayList<SearchItemResponseModel> getContent() {
        return content;
    }
}
