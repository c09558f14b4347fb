/*
 * Renders one carousel page. onCreateView reads the list, index and flags that the adapter put in
 * its arguments, loads an image sized for 80% of the screen width, squashes the view vertically to
 * 0.8, and shows a play icon for video or audio items. A tap sends the menu at its index through
 * ThemeClickUtils. As a DefaultSectionCallback it also answers deep-link, save and missing-article
 * callbacks. Each time the page becomes visible it starts default-section handling with itself as
 * the callback.
 */
package core2.maz.com.core2.ui.themes.carousel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

public class CarouselItemFragment extends AbstractBaseFragment implements View.OnClickListener, DefaultSectionCallback {
    private View view;
    private MazImageView imageView;
    private ArrayList<Menu> menus;
    private int position;
    private boolean isComingFromSave;
    private int sectionIdentifier;
    private ProgressBar progressBar;
    private ImageView playVideo;
    private boolean mazIdFeedTypeSave;
    private String mazIdIdentifier;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.carousel_item_layout, container, false);
        imageView = view.findViewById(R.id.articleIcon);
        progressBar = view.findViewById(R.id.progressBar);
        // Requires the arguments set by the adapter's getFragment; if they are missing,
        // getArguments() returns null and this line throws.
        menus = (ArrayList<Menu>) getArguments().getSerializable("menus");
        position = getArguments().getInt("position");
        sectionIdentifier = getArguments().getInt("sectionIdentifier");
        mazIdIdentifier = getArguments().getString("mazIdFeedIdentifier");
        isComingFromSave = getArguments().getBoolean("isComingFromSave", false);
        playVideo = view.findViewById(R.id.imageViewCarouselPlayVideo);
        // The index comes from the pager position and must be within the list passed in the same
        // bundle.
        final Menu menu = menus.get(position);
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics((MainActivity) getActivity());
        // For example, a 1080px-wide screen gives 864, the width used to pick the closest image
        // size.
        int screenWidth = displayMetrics.widthPixels * 80 / 100;
        String imageURL = ImageCoverHandler.getBestImageUrl(
                menu.getSizes(), screenWidth, menu.getImage());
        // getContext() is null once the fragment is detached, so the image load is skipped then.
        if (getContext() != null) {
            ImageCoverHandler.loadImage(menu.getImage(), imageURL, imageView);
        }
        imageView.setContentDescription(menu.getImageAltTag());
        // Every page starts at 80% height; scaleImage changes this afterwards.
        view.setScaleY(0.8f);
        view.setOnClickListener(this);

        // The type match ignores case, so "VID" or "Audio" also shows the play icon.
        if ("vid".equalsIgnoreCase(menus.get(position).getType()) || "audio".equalsIgnoreCase(menu.getType())) {
            playVideo.setVisibility(View.VISIBLE);
        } else {
            playVideo.setVisibility(View.GONE);
        }
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        Menu menu1 = menus.get(position);
        ThemeUtils.checkForOffline(menu1.getIdentifier(), menu1.getType(), view, view,
                null, null, null);
        return view;
    }

    public void scaleImage(float scaleImage) {
        // menus and view are both set in onCreateView, so a non-null list means the view exists;
        // before that the call does nothing.
        if (menus != null) {
            view.setScaleY(scaleImage);
            view.invalidate();
        }
    }

    private void onRowClickedEvent(final Menu menu, int position) {
        ThemeClickUtils.onRowClickedEvent(getActivity(), menu, position, menus,
                null, isComingFromSave, true,
                true, mazIdIdentifier, sectionIdentifier, getParentFragment(), false);
    }

    @Override
    public void onClick(View v) {
        // Only opens the item if the stored index still falls inside the list.
        if(this.position < menus.size() && this.position >=0){
            onRowClickedEvent(menus.get(position), position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 60 is ignored; a result for any other code finishes the host
        // activity.
        if (requestCode == 60) {
            // No action needed
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onClickMenuItem(int historyId, String identifier) {
        try {
            if (menus != null && menus.size() > 0) {
                // Finds the item by identifier and gets -1 when it is absent; any exception is
                // logged and not passed on.
                int position = AppUtils.getPositionByIdentifierForMenus(menus, identifier);
                if (position > -1) {
                    onRowClickedEvent(menus.get(position), position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "Exception  : " + e.getStackTrace().toString());
        }
    }

    @Override
    public void onSaveMenuItemClick(int position, String identifier, boolean isSaved) {
        Menu menu = AppFeedManager.getItem(identifier);
        // Needs a parent fragment attached to an activity; the save action reports back to this
        // fragment.
        SaveUtils.onSavedIconClickEvent(getParentFragment().getActivity(), this, new SaveActionItem(menu, position,
                isSaved, true, false, false));

    }

    @Override
    public void onDeepLinkForHPub(String interaction) {
        if (!TextUtils.isEmpty(interaction)) {
            // The context is cast to MainActivity, so this page must be hosted by that activity.
            DeepLinkUtils.handleDeeplink(((MainActivity) getContext()), interaction);
        }
    }

    @Override
    public void onDeepLinkEventType(String eventUrl) {
        if (!TextUtils.isEmpty(eventUrl)) {
            DeepLinkUtils.handleDeeplink(((MainActivity) getContext()), eventUrl);
        }
    }

    @Override
    public void onDeepLinkTypeForOther(String contentUrl, int historyId) {
        // historyId is used directly as the index into menus.
        if (historyId > -1 && menus != null && menus.size() > 0) {
            ThemeClickUtils.finalEndCaseHandling(getActivity(), menus.get(historyId), menus, null, isComingFromSave, true,
                    true, false, mazIdIdentifier, sectionIdentifier, getParentFragment());
        }
    }

    @Override
    public RefreshModel getDisplayedItems() {
        return null;
    }

    @Override
    public void openDefaultSection(Menu menu, int historyId) {

    }

    public void openDefaultSectionHandling() {
        // Passes this fragment as the callback, so the default-section result returns through the
        // callback methods above.
        DefaultSectionUtils.openDefaultSectionHandlingDetail(getActivity(), menus, sectionIdentifier, this);
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String title) {
        if (getActivity() != null && !TextUtils.isEmpty(contentUrl)) {
            MainActivity.callInternalWebActivity(contentUrl, (MainActivity) getActivity(), title);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every change to visible, so paging back to this page repeats the handling. It is
        // skipped until onCreateView has filled the list.
        if (isVisibleToUser && menus != null && !menus.isEmpty()) {
            openDefaultSectionHandling();
        }
    }


}
