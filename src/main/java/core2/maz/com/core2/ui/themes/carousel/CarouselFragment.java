/*
 * Shows the section's items in a ViewPager with side padding, so the neighbouring pages stay
 * visible. A scroll listener rescales the images of the two pages on either side of the scroll:
 * the page leaving shrinks toward SIDE_SCALE while the page arriving grows to full size. The pager
 * starts on the deep-linked item when there is one and leaves opening the default item to its
 * pages.
 */
package core2.maz.com.core2.ui.themes.carousel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.ui.themes.ThemeFragment;

/**
 * The carousel theme: one page per item, the neighbours peeking at the sides at 80% height and
 * growing to full height as they scroll to the middle.
 */
public class CarouselFragment extends ThemeFragment {
    private static final float SIDE_SCALE = 0.8f;
    private ViewPager viewPager;
    private CarouselFragmentAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_pager, container, false);
        viewPager = view.findViewById(R.id.themePager);
        // For example, a 1080-pixel-wide screen gives 108 pixels of padding on each side, leaving
        // 864 for the centred page; with clipToPadding off, the neighbours draw into that margin.
        int side = getResources().getDisplayMetrics().widthPixels / 10;
        viewPager.setClipToPadding(false);
        viewPager.setPadding(side, 0, side, 0);
        adapter = new CarouselFragmentAdapter(getContext(), menus, sectionPosition, getChildFragmentManager(), false, identifier);
        viewPager.setAdapter(adapter);
        // positionOf gives -1 when there is no deep-linked item or it is not in the list, and max
        // turns that into the first page.
        viewPager.setCurrentItem(Math.max(positionOf(selectedIdentifier), 0), false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // offset runs from 0 to 1 as page position slides out. At 0.5 both pages are
                // scaled 0.9; at 1 the leaving page is 0.8 and the arriving one 1.0.
                scale(position, 1 - (1 - SIDE_SCALE) * offset);
                scale(position + 1, SIDE_SCALE + (1 - SIDE_SCALE) * offset);
            }
        });
        // Posted so that it runs after the pager has laid out and registered the current page's
        // fragment.
        viewPager.post(() -> scale(viewPager.getCurrentItem(), 1));
        setUpRefresh(view);
        return view;
    }

    private void scale(int position, float scale) {
        // A page that is not yet created, or already destroyed, gives no fragment or no view and
        // is skipped.
        Fragment page = adapter.getRegisteredFragment(position);
        if (page instanceof CarouselItemFragment && page.getView() != null)
            ((CarouselItemFragment) page).scaleImage(scale);
    }

    @Override
    protected void showItems() {
        // The same adapter is kept and given the new list, and the current page is brought back to
        // full size once it rebinds.
        adapter.notifyAdapter(menus);
        viewPager.post(() -> scale(viewPager.getCurrentItem(), 1));
    }

    // Each page opens the section's default item itself when it becomes visible.
    @Override
    protected void openDefault() {
    }
}
