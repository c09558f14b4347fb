package core2.maz.com.core2.ui.themes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

/**
 * What the section themes share: their arguments (BaseFragment.ARG_*), the items of the shown
 * menu (a child of BaseFragment), pull-to-refresh, and the section's banner, CTA and default item.
 */
public abstract class ThemeFragment extends AbstractBaseFragment implements RefreshFeed, DefaultSectionCallback {
    protected String title;
    /** Position of the section's tab, the key of the main screen's per-section state. */
    protected int sectionPosition;
    /** Identifier of the menu whose items are shown. */
    protected String identifier;
    protected String layout;
    /** A deep link's item, to be shown first. */
    protected String selectedIdentifier;
    protected Menu parent;
    protected ArrayList<Menu> menus;
    private SwipeRefreshLayout swipeRefreshLayout;

    // The feed may arrive after the section was created; an empty theme then shows it.
    private final BroadcastReceiver feedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppUtils.isEmpty(menus)) reload();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        title = args.getString(BaseFragment.ARG_TITLE);
        sectionPosition = args.getInt(BaseFragment.ARG_SECTION_IDENTIFIER);
        identifier = args.getString(BaseFragment.ARG_IDENTIFIER);
        selectedIdentifier = args.getString(BaseFragment.ARG_SELECTED_IDENTIFIER);
        parent = AppFeedManager.getItem(identifier);
        layout = args.getString(BaseFragment.ARG_LAYOUT);
        if (layout == null && parent != null) layout = parent.getLayout();
        menus = loadMenus();
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(feedReceiver, new IntentFilter(AppFeedManager.FEED_REFRESHED));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(feedReceiver);
        super.onDestroy();
    }

    /**
     * The menu's items as the feed holds them now (a MazID section's from the user's lists), else
     * the list handed in.
     */
    @SuppressWarnings("unchecked")
    protected ArrayList<Menu> loadMenus() {
        ArrayList<Menu> list = MazIdUtils.isMazIdFeedType(parent, false) ? MazIdUtils.getMazIdFeedItems(parent) : AppFeedManager.getMenus(identifier);
        if (list == null) list = (ArrayList<Menu>) getArguments().getSerializable(BaseFragment.ARG_MENUS);
        return list != null ? list : new ArrayList<>();
    }

    /** Binds the current items to the views. */
    protected abstract void showItems();

    protected void reload() {
        parent = AppFeedManager.getItem(identifier);
        menus = loadMenus();
        if (getView() != null) showItems();
    }

    /** Pull-to-refresh fetches the menu's feed again when the layout has a swipeRefresh. */
    protected void setUpRefresh(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        if (swipeRefreshLayout == null) return;
        final PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed(this);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (parent != null) pullToRefreshFeed.startPullToRefresh(parent);
            else swipeRefreshLayout.setRefreshing(false);
        });
    }

    @Override
    public void finishRefresh(Menu menu) {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isEmpty(menus)) reload();
        onShown();
    }

    /**
     * The section shows this theme: its banner and CTA, and its default item opens once when its
     * tab is the selected one.
     */
    protected void onShown() {
        if (!(getActivity() instanceof MainActivity) || getParentFragment() == null) return;
        displayBannerHandling(parent, sectionPosition);
        displayCtaHandling(menus, parent, sectionPosition, false, false);
        if (((MainActivity) getActivity()).isTabSelectedIsSame(sectionPosition)) openDefault();
    }

    protected void openDefault() {
        DefaultSectionUtils.openDefaultSectionHandlingMenu(getActivity(), menus, this);
    }

    @Override
    public void openDefaultSection(Menu menu, int position) {
        onRowClickedEvent(menu, position);
    }

    /** Opens a tapped item of the menu list through the shared theme routing. */
    public void onRowClickedEvent(Menu menu, int position) {
        ThemeClickUtils.onRowClickedEvent(getActivity(), menu, position, menus, null, false, true,
                false, identifier, sectionPosition, this, false);
    }

    /** Position of an item in the list the rows are opened from, -1 when it is not there. */
    protected int positionOf(String itemIdentifier) {
        return AppUtils.getPositionByIdentifierForMenus(menus, itemIdentifier);
    }

    @Override
    public void onClickMenuItem(int position, String itemIdentifier) {
        int index = positionOf(itemIdentifier);
        Menu menu = AppFeedManager.getItem(itemIdentifier);
        if (index > -1 && menu != null) onRowClickedEvent(menu, index);
    }

    @Override
    public void onSaveMenuItemClick(int position, String itemIdentifier, boolean isSkip) {
        Menu menu = AppFeedManager.getItem(itemIdentifier);
        if (menu != null && getActivity() != null)
            SaveUtils.onSavedIconClickEvent(getActivity(), this, new SaveActionItem(menu, position, isSkip, false, false, false));
    }

    @Override
    public void onDeepLinkTypeForOther(String itemIdentifier, int position) {
        Menu menu = AppFeedManager.getItem(itemIdentifier);
        if (menu != null && getActivity() != null)
            ThemeClickUtils.finalEndCaseHandling(getActivity(), menu, menus, null, false, true, false, false,
                    identifier, sectionPosition, this);
    }

    @Override
    public void onDeepLinkEventType(String url) {
        onDeepLinkForHPub(url);
    }

    @Override
    public void onDeepLinkForHPub(String url) {
        if (!TextUtils.isEmpty(url) && getActivity() instanceof MainActivity)
            DeepLinkUtils.handleDeeplink((MainActivity) getActivity(), url);
    }

    @Override
    public RefreshModel getDisplayedItems() {
        return new RefreshModel(null, menus, parent, this);
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String itemTitle) {
        if (getActivity() instanceof MainActivity && !TextUtils.isEmpty(contentUrl))
            MainActivity.callInternalWebActivity(contentUrl, (MainActivity) getActivity(), itemTitle);
    }
}
