package core2.maz.com.core2.ui.themes.videogrid;

import core2.maz.com.core2.data.model.Menu;

/**
 * Told which card of a video-grid row was tapped.
 */
public interface ChildClickedInterface {
    void childPosition(Menu parent, int position);
}
