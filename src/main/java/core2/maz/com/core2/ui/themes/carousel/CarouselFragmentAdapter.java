/*
 * Supplies the pages of a carousel, building one CarouselItemFragment per menu and giving it the
 * whole list plus its own index through its arguments. instantiateItem and destroyItem keep a map
 * of live page fragments keyed by position, which getRegisteredFragment reads. notifyAdapter swaps
 * in a new list and bumps dataVersion. getItemId folds that version into each id, and
 * getItemPosition reports carousel pages as gone, so after a refresh the pager drops the old pages
 * and builds new ones instead of reusing cached fragments.
 */
package core2.maz.com.core2.ui.themes.carousel;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

public class CarouselFragmentAdapter extends FragmentPagerAdapter {
    private Context context;
    private ArrayList<Menu> menus;
    private int sectionIdentifier;
    private String mazIdIdentifier;
    private boolean isComingFromSave;
    /**
     * Holds only pages that are currently instantiated; destroyItem removes entries, so a lookup
     * for a page the pager has let go returns null.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    /**
     * Bumped by notifyAdapter so that item ids, and with them the fragment tags, change with each
     * new list.
     */
    private int dataVersion;


    public CarouselFragmentAdapter(Context context, ArrayList<Menu> menus, int sectionIdentifier, FragmentManager fm, boolean isComingFromSave, String mazIdFeedIdentifier) {
        super(fm);
        this.context = context;
        this.menus = menus;
        this.sectionIdentifier = sectionIdentifier;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdFeedIdentifier;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for a null or empty list; getCount reports 0 in that case, so the pager
        // should never ask.
        if (menus != null && !menus.isEmpty()) {
            return getFragment(position);
        }
        return null;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }


    public void notifyAdapter(ArrayList<Menu> menus) {
        this.menus = menus;
        dataVersion++;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Version in the upper 32 bits, position in the lower: version 2, position 3 gives 2 *
        // 2^32 + 3 = 8589934595. FragmentPagerAdapter builds its fragment tag from this id, so a
        // new version never matches an old cached fragment.
        return ((long) dataVersion << 32) + position;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and recreate every carousel page on
        // notifyDataSetChanged; any other object is reported at the fixed position 1.
        if (object instanceof CarouselItemFragment) {
            return POSITION_NONE;
        } else {
            return 1;
        }
    }

    @Override
    public int getCount() {
        return (!AppUtils.isEmpty(menus) && menus.size() > 0) ? menus.size() : 0;
    }

    public CarouselItemFragment getFragment(int position) {
        CarouselItemFragment fragment = new CarouselItemFragment();
        Bundle bundle = new Bundle();
        // Each page gets the entire list and its index rather than a single menu, because its
        // click handling passes the list along with the chosen item.
        bundle.putSerializable("menus", menus);
        bundle.putInt("position", position);
        bundle.putString("mazIdFeedIdentifier", mazIdIdentifier);
        bundle.putInt("sectionIdentifier", sectionIdentifier);
        bundle.putBoolean("isComingFromSave", isComingFromSave);
        fragment.setArguments(bundle);
        return fragment;
    }
}
