/*
 * Base class for content fragments that declares callbacks for item clicks, saves, deep links,
 * refresh state and missing articles. It also provides helpers that show or hide the banner and
 * the call-to-action bar on MainActivity. The helpers reach MainActivity through the parent
 * fragment's activity, except one hideCta call that uses this fragment's own activity. So these
 * fragments must sit inside a parent fragment hosted by MainActivity.
 */
package core2.maz.com.core2.ui.fragments;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

public abstract class AbstractBaseFragment extends Fragment {
    public abstract void onClickMenuItem(int menuPosition, String markUp);

    public abstract void onSaveMenuItemClick(int menuPosition, String markUp, boolean isUnSaveAction);

    public abstract void onDeepLinkTypeForOther(String deepLinkId, int deepLinkType);

    public abstract void onDeepLinkEventType(String deepLinkId);

    public abstract void onDeepLinkForHPub(String id);

    public abstract RefreshModel getDisplayedItems();

    public abstract void articleDoesNotExistOpenContentUrl(String url, String categoryUrl);

    /**
     * On smartphones the banner shows only when the item has a banner id and the device is in
     * portrait; otherwise it is hidden. On other devices orientation is ignored and only the
     * banner id matters.
     */
    public void displayBannerHandling(Menu selectedMenu, int position) {
        if (AppUtils.isSmartPhone(getContext())) {
            if (selectedMenu != null && selectedMenu.getBannerId() != null && AppUtils.isDeviceInPortraitView()) {
                ((MainActivity) getParentFragment().getActivity()).showBanner(position, selectedMenu);
            } else {
                ((MainActivity) getParentFragment().getActivity()).hideBanner(position);
            }
        } else if (selectedMenu != null && selectedMenu.getBannerId() != null) {
            ((MainActivity) getParentFragment().getActivity()).showBanner(position, selectedMenu);
        } else {
            ((MainActivity) getParentFragment().getActivity()).hideBanner(position);
        }

    }

    /**
     * The loop skips ad and header entries and breaks after the first other entry, so only that
     * entry's type is checked, while selectedMenu is what gets passed on. Example: [ad, header,
     * article] decides by the article. A list made only of ads and headers does nothing.
     */
    public void displayCtaHandling(ArrayList<Menu> menus, Menu selectedMenu, int position, boolean isClickEvent, boolean isMenuOpen) {
        if (AppUtils.isEmpty(menus)) return;
        for (Menu menu : menus) {
            if ("ad".equalsIgnoreCase(menu.getType()) || "header".equalsIgnoreCase(menu.getType()))
                continue;
            if (AppConstants.isBloomberg()) {
                ((MainActivity) getParentFragment().getActivity()).handleCta(selectedMenu, position, false, false);
            } else {


                // For a non-menu entry, a click shows the CTA and passes isMenuOpen along. Without
                // a click, the CTA shows in portrait and is hidden in landscape.
                if (!"menu".equalsIgnoreCase(menu.getType())) {
                    if (isClickEvent)
                        ((MainActivity) getParentFragment().getActivity()).handleCta(selectedMenu, position, false, isMenuOpen);
                    else {
                        if (AppUtils.isDeviceInPortraitView()) {
                            ((MainActivity) getParentFragment().getActivity()).handleCta(selectedMenu, position, false, false);
                        } else {
                            ((MainActivity) getActivity()).hideCta(position);
                        }
                    }
                } else {
                    // For a menu entry, a closed menu hides the CTA and an open menu shows it on a
                    // click. An open menu with no click leaves the CTA as it is.
                    if (isMenuOpen) {
                        if (isClickEvent)
                            ((MainActivity) getParentFragment().getActivity()).handleCta(selectedMenu, position, false, isMenuOpen);
                    } else {
                        ((MainActivity) getParentFragment().getActivity()).hideCta(position);
                    }
                }
            }
            break;
        }
    }

    /**
     * A list counts as a feed when its first entry is not menu, pdf or apdf. A null or empty list
     * returns false.
     */
    protected boolean isFeedOpen(ArrayList<Menu> menus) {
        return menus != null && menus.size() > 0 &&
                !"menu".equalsIgnoreCase(menus.get(0).getType()) &&
                !"pdf".equalsIgnoreCase(menus.get(0).getType()) &&
                !"apdf".equalsIgnoreCase(menus.get(0).getType());
    }
}
