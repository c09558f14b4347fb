package core2.maz.com.core2.ui.themes.chooser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.ThemeFragment;
import core2.maz.com.core2.utills.AppUtils;

/**
 * The image-chooser theme: one full-width picture per item; up to three items share the screen
 * height, more get rows of a fixed height.
 */
public class ImageChooserFragment extends ThemeFragment {
    private static final int FILL_SCREEN_COUNT = 3;
    private static final int ROW_HEIGHT_DP = 200;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_list, container, false);
        recyclerView = view.findViewById(R.id.themeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setUpRefresh(view);
        showItems();
        return view;
    }

    @Override
    protected void showItems() {
        // The rows that fill the screen are sized from the list's height, known once it is laid out.
        recyclerView.post(() -> {
            if (getActivity() == null) return;
            recyclerView.setAdapter(new ImageChooserAdapter(getActivity(), menus, sectionPosition, this,
                    AppUtils.getDisplayMetrics(getActivity()).widthPixels, FILL_SCREEN_COUNT,
                    Math.round(AppUtils.dipToPixels(getContext(), ROW_HEIGHT_DP))));
        });
    }

    /** The rows fill the screen: the list stays still. */
    public void fixedRecyclerView() {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /** Whether scrolling the list collapses the main screen's toolbar. */
    public void fixedCoordinatorLayout(boolean isScrollable) {
        recyclerView.setNestedScrollingEnabled(isScrollable);
    }

    /** Keeps the main screen's toolbar shown. */
    public void fixToolbar() {
        if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).expandToolbar(sectionPosition);
    }
}
