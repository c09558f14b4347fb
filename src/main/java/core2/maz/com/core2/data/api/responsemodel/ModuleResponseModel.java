package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * One module of a module-layout feed: its stories.
 */
public class ModuleResponseModel {

    private ArrayList<StoryResponseModel> stories;

    public ArrayList<StoryResponseModel> getStories() {
        return stories;
    }
}
