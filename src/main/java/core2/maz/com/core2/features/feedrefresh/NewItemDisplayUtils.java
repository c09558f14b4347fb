/*
 * Shows a new-items button over the current tab's top fragment when the stored feed holds content
 * that the fragment is not yet showing. showNewItems first runs shouldShowView. That method takes
 * the top fragment of the selected tab's back stack, stores it and its displayed-items model in
 * two static fields, and compares the model with the menus AppFeedManager now holds for the same
 * parent. Only when they differ does displayNewItemView read those static fields to inflate and
 * attach the button. Clicking the button removes it and asks the model's refresh feed to finish
 * the refresh for that parent.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.chooser.ImageChooserFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.modular.ModularFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class NewItemDisplayUtils {
    private static final String TAG = "NewItemDisplayUtils";
    /**
     * shouldShowView sets this field and the one below, and displayNewItemView and the button's
     * click handler read them. The latest check therefore decides which fragment and parent the
     * button refreshes.
     */
    static RefreshModel refreshModel;
    static Fragment fragRefresh;

    public static void showNewItems(MainActivity activity) throws ClassCastException, NullPointerException {
        if (shouldShowView(activity))
            displayNewItemView(activity);
    }

    private static void displayNewItemView(Context context) throws ClassCastException, NullPointerException {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, so addView below gives it RelativeLayout's
        // default layout params, which makes the cast to RelativeLayout.LayoutParams valid.
        final View popupView = inflater.inflate(R.layout.view_new_item, null);

        final RelativeLayout parent = fragRefresh.getView().findViewById(R.id.rl_adapter_parent);

        if (parent != null) {
            // The button id doubles as a marker: if this parent already holds a button, no second
            // copy is added.
            if (parent.findViewById(R.id.btn_new_item) == null) {
                parent.addView(popupView);
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) popupView.getLayoutParams();
                // Layout margins are in pixels, so the 8 is not scaled by screen density.
                rl.topMargin = 8;
                rl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                popupView.setLayoutParams(rl);

                popupView.findViewById(R.id.btn_new_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parent.removeView(popupView);
                        // The handler reads the static model when it is clicked, so it uses the
                        // result of the most recent check rather than the one current when the
                        // button was inflated.
                        refreshModel.getRefreshFeed().finishRefresh(refreshModel.getParent());
                    }
                });
            }
        }
    }

    private static boolean shouldShowView(MainActivity activity) {
        boolean isModified = false;
        HashMap<Integer, Stack<Fragment>> mStacks = activity.mStacks;
        TabLayout tabLayout = activity.tabLayout;
        Fragment fragment = null;
        // The back stacks are keyed by tab position, and only the top (last) fragment of the
        // selected tab is examined.
        if (mStacks.get(tabLayout.getSelectedTabPosition()).size() > 0) {
            fragment = mStacks.get(tabLayout.getSelectedTabPosition()).elementAt(mStacks.get(tabLayout.getSelectedTabPosition()).size() - 1);
            if (fragment != null) {
                // The model is cleared first, so a fragment type matching none of the checks is
                // not compared.
                fragRefresh = fragment;
                refreshModel = null;
                if (fragment instanceof RecyclerFragment)
                    refreshModel = ((RecyclerFragment) fragment).getDisplayedItems();
                else if (fragment instanceof ModularFragment)
                    refreshModel = ((ModularFragment) fragment).getDisplayedItems();
                else if (fragment instanceof PodCastFragment)
                    refreshModel = ((PodCastFragment) fragment).getDisplayedItems();
                else if (fragment instanceof ImageChooserFragment)
                    refreshModel = ((ImageChooserFragment) fragment).getDisplayedItems();
                else if (fragment instanceof DetailViewFragment)
                    refreshModel = ((DetailViewFragment) fragment).getDisplayedItems();
                else if (fragment instanceof CarouselFragment)
                    refreshModel = ((CarouselFragment) fragment).getDisplayedItems();
                else if (fragment instanceof GridFragment)
                    refreshModel = ((GridFragment) fragment).getDisplayedItems();
            }

            if (refreshModel != null) {
                if (refreshModel.getItemNAds() != null) {
                    Menu menu = refreshModel.getParent();
                    ArrayList<Menu> oldMenuList = AppFeedManager.getMenus(menu.getIdentifier());
                    ArrayList<ItemNAd> newMenuList = Utils.prepareListForAdapter(oldMenuList, menu);
                    // prepareListForAdapter builds the adapter list from the stored menus, so a
                    // built list longer than the displayed one means items were added. For
                    // example, 12 built entries against 10 displayed sets the flag.
                    if (newMenuList.size() > refreshModel.getItemNAds().size()) {
                        isModified = true;
                    } else {
                        // When the count has not grown, each stored menu identifier must still
                        // appear among the displayed menus. A single missing identifier marks the
                        // view as out of date.
                        if (oldMenuList != null) {
                            for (Menu oldMenu : oldMenuList) {
                                boolean found = false;
                                for (ItemNAd newMenu : refreshModel.getItemNAds()) {
                                    // Only displayed items that are menus are compared; ads are
                                    // skipped.
                                    if (newMenu instanceof Menu && oldMenu.getIdentifier().equals(((Menu) newMenu).getIdentifier())) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    isModified = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (isModified)
                        return true;
                }


                // Fragments that expose plain menus get the same test. Here the size check
                // compares the stored menus directly with the displayed menus.
                if (refreshModel.getMenus() != null) {
                    Menu menu = refreshModel.getParent();
                    ArrayList<Menu> oldMenuList = AppFeedManager.getMenus(menu.getIdentifier());
                    if (oldMenuList != null) {
                        if (oldMenuList.size() > refreshModel.getMenus().size()) {
                            isModified = true;
                        } else {
                            for (Menu oldMenu : oldMenuList) {
                                boolean found = false;
                                for (Menu newMenu : refreshModel.getMenus()) {
                                    if (oldMenu.getIdentifier().equals(newMenu.getIdentifier())) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    isModified = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return isModified;
    }
}
