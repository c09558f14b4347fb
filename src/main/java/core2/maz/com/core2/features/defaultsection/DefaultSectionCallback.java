package core2.maz.com.core2.features.defaultsection;

import core2.maz.com.core2.data.model.Menu;

/**
 * Opens the menu marked default in a list; position is its index in that list.
 */
public interface DefaultSectionCallback {
    void openDefaultSection(Menu menu, int position);
}
