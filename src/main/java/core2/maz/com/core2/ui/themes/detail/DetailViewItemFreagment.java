/*
 * Renders one item of the detail theme from the list and index stored in its arguments. It shows
 * the cover image sized for the screen width, a play mark for video and audio, the title, the HTML
 * summary and the offline state. A tap, and the callbacks that name an item by identifier, look
 * the item up in that same list and route it through ThemeClickUtils with the parent pager
 * fragment as the listener. Saving looks the item up in the app feed instead. The arguments must
 * come from newInstance, since onCreateView reads every key that it writes.
 */
package core2.maz.com.core2.ui.themes.detail;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

/**
 * One page of the detail theme; a tap opens its item through the shared theme routing.
 */
public class DetailViewItemFreagment extends AbstractBaseFragment {
    /**
     * These fields are filled from the arguments in onCreateView and stay null until the view is
     * created.
     */
    private ArrayList<Menu> menus;
    private int position;
    private int sectionIdentifier;
    private String parentIdentifier;

    /**
     * The whole list goes into each page's arguments, so a page can resolve identifiers and pass
     * the list on when routing.
     */
    public static DetailViewItemFreagment newInstance(ArrayList<Menu> menus, int position, int sectionIdentifier, String parentIdentifier) {
        DetailViewItemFreagment fragment = new DetailViewItemFreagment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("menus", menus);
        bundle.putInt("position", position);
        bundle.putInt("sectionIdentifier", sectionIdentifier);
        // The menu identifier is stored under the mazIdFeedIdentifier key, and onCreateView reads
        // the same key back.
        bundle.putString("mazIdFeedIdentifier", parentIdentifier);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_view_item, container, false);
        menus = (ArrayList<Menu>) getArguments().getSerializable("menus");
        position = getArguments().getInt("position");
        sectionIdentifier = getArguments().getInt("sectionIdentifier");
        parentIdentifier = getArguments().getString("mazIdFeedIdentifier");
        // The index must lie inside the list; the parent's adapter creates pages only below the
        // size of this same list.
        Menu menu = menus.get(position);
        MazImageView cover = view.findViewById(R.id.ivDetail);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The cover gets the item's image together with the URL chosen for the full screen width.
        ImageCoverHandler.loadImage(menu.getImage(), ImageCoverHandler.getBestImageUrl(menu.getSizes(), width, menu.getImage()), cover);
        cover.setContentDescription(menu.getImageAltTag());
        // The type check ignores case, so "VID" and "Audio" also show the play mark.
        view.findViewById(R.id.ivDetailPlay).setVisibility("vid".equalsIgnoreCase(menu.getType()) || "audio".equalsIgnoreCase(menu.getType()) ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tvDetailTitle)).setText(menu.getTitle());
        // When there is no summary, the field keeps whatever the layout gives it.
        if (menu.getSummary() != null)
            ((TextView) view.findViewById(R.id.tvDetailSummary)).setText(Html.fromHtml(menu.getSummary()));
        ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), view, view, null, null, null);
        // The listener captures this page's item and its index in the list.
        view.setOnClickListener(v -> onRowClickedEvent(menu, position));
        return view;
    }

    private void onRowClickedEvent(Menu menu, int index) {
        // The parent fragment, which owns the pager, is passed as the listener, so routing
        // callbacks reach the detail theme and not this page.
        ThemeClickUtils.onRowClickedEvent(getActivity(), menu, index, menus, null, false, true, false,
                parentIdentifier, sectionIdentifier, getParentFragment(), false);
    }

    @Override
    public void onClickMenuItem(int historyId, String identifier) {
        // historyId is not used. The item is found by identifier in this page's list, and nothing
        // happens when it is absent (-1).
        int index = AppUtils.getPositionByIdentifierForMenus(menus, identifier);
        if (index > -1) onRowClickedEvent(menus.get(index), index);
    }

    @Override
    public void onSaveMenuItemClick(int historyId, String identifier, boolean isSkip) {
        // Unlike the other callbacks, the item comes from the app feed, not from the page's list.
        Menu menu = AppFeedManager.getItem(identifier);
        if (menu != null)
            SaveUtils.onSavedIconClickEvent(getActivity(), this, new SaveActionItem(menu, historyId, isSkip, true, false, false));
    }

    @Override
    public void onDeepLinkTypeForOther(String identifier, int historyId) {
        int index = AppUtils.getPositionByIdentifierForMenus(menus, identifier);
        if (index > -1)
            ThemeClickUtils.finalEndCaseHandling(getActivity(), menus.get(index), menus, null, false, true, false, false,
                    parentIdentifier, sectionIdentifier, getParentFragment());
    }

    @Override
    public void onDeepLinkEventType(String url) {
        onDeepLinkForHPub(url);
    }

    @Override
    public void onDeepLinkForHPub(String url) {
        if (!TextUtils.isEmpty(url)) DeepLinkUtils.handleDeeplink((MainActivity) getActivity(), url);
    }

    @Override
    public RefreshModel getDisplayedItems() {
        // A single page offers nothing of its own to refresh.
        return null;
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String title) {
        if (getActivity() != null && !TextUtils.isEmpty(contentUrl))
            MainActivity.callInternalWebActivity(contentUrl, (MainActivity) getActivity(), title);
    }
}
