/*
 * Pages through the items with a state pager adapter that is built anew on each showItems call, so
 * a reload replaces every page. Each page gets the list, its index, the section position and the
 * menu identifier. Opening the default item turns to its page instead of opening it.
 */
package core2.maz.com.core2.ui.themes.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.ui.themes.ThemeFragment;

import java.util.ArrayList;

/**
 * The detail theme: the items one page each, with picture, title and summary; the section's
 * default item is the page shown first.
 */
public class DetailViewFragment extends ThemeFragment {
    private ViewPager viewPager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_pager, container, false);
        viewPager = view.findViewById(R.id.themePager);
        setUpRefresh(view);
        showItems();
        // Set only after the adapter exists; a missing deep link gives -1 and so the first page.
        viewPager.setCurrentItem(Math.max(positionOf(selectedIdentifier), 0), false);
        return view;
    }

    @Override
    protected void showItems() {
        // The adapter captures this list; a later reload builds a new adapter rather than changing
        // this one.
        final ArrayList<Menu> pages = menus;
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return DetailViewItemFreagment.newInstance(pages, position, sectionPosition, identifier);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
    }

    @Override
    protected void openDefault() {
        // Uses the detail variant of the default-item handling, which is also given the section
        // position.
        DefaultSectionUtils.openDefaultSectionHandlingDetail(getActivity(), menus, sectionPosition, this);
    }

    @Override
    public void openDefaultSection(Menu menu, int position) {
        // Jumps to the item's page without animation instead of routing it to another screen.
        viewPager.setCurrentItem(position, false);
    }
}
