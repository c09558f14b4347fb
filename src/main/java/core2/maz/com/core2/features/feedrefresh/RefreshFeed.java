package core2.maz.com.core2.features.feedrefresh;

import core2.maz.com.core2.data.model.Menu;

/**
 * Told when a feed refresh of a menu has finished, so the screen showing it can reload.
 */
public interface RefreshFeed {
    void finishRefresh(Menu parent);
}
