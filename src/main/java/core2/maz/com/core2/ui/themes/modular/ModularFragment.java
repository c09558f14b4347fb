package core2.maz.com.core2.ui.themes.modular;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;

import java.util.ArrayList;

/**
 * The module theme: the stories of a module feed as mosaic rows, a "2up" story side by side with
 * its pair and every other story on a row of its own.
 */
public class ModularFragment extends RecyclerFragment {

    @Override
    protected boolean isVideoGrid() {
        return false;
    }

    @Override
    protected ArrayList<Menu> loadMenus() {
        ArrayList<Menu> stories = AppFeedManager.getModularMenuList(identifier);
        ArrayList<ModuleResponseModel> modules = AppFeedManager.getModuleList(identifier);
        if (stories == null || modules == null) return super.loadMenus();
        // Stories come in module order, a 2up story followed by its pair (pattern types 5 pair, 4 single).
        int index = 0;
        for (ModuleResponseModel module : modules) {
            if (module == null || module.getStories() == null) continue;
            for (StoryResponseModel story : module.getStories()) {
                boolean isPair = "2up".equalsIgnoreCase(story.getaType()) && story.getPair() != null;
                stories.get(index).setPatternType(isPair ? 5 : 4);
                index += isPair ? 2 : 1;
            }
        }
        return stories;
    }

    @Override
    public RefreshModel getDisplayedItems() {
        return new RefreshModel(null, menus, parent, this);
    }
}
