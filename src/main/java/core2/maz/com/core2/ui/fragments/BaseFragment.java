package core2.maz.com.core2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.chooser.ImageChooserFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.modular.ModularFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The container of one section tab of MainActivity. It shows the top of the tab's fragment stack
 * (MainActivity.mStacks): first the section's theme fragment, then the sub-sections pushed on it.
 * Theme fragments are made with their no-argument constructor and the ARG_* arguments below.
 */
public class BaseFragment extends Fragment {

    /** String: the title shown in the toolbar while the fragment is on top. */
    public static final String ARG_TITLE = "title";
    /** ArrayList&lt;Menu&gt; (Serializable), may be null: the items to show. */
    public static final String ARG_MENUS = "menus";
    /** String: identifier of the menu (section or sub-section) whose items are shown. */
    public static final String ARG_IDENTIFIER = "identifier";
    /** String: the layout string that chose the theme ("mosaic", "videoGrid", ...). */
    public static final String ARG_LAYOUT = "layout";
    /** int: the tab (section) position the fragment is shown in. */
    public static final String ARG_SECTION_IDENTIFIER = "sectionIdentifier";
    /** String, may be null: identifier of the item to select (a deep link's item). */
    public static final String ARG_SELECTED_IDENTIFIER = "selectedIdentifier";

    private static final String KEY_SECTION = "baseSection";
    private static final String KEY_POSITION = "basePosition";

    private Stack<Fragment> stack;
    private int position;

    /**
     * The stack is the tab's entry of MainActivity.mStacks; it is kept by reference so that deep
     * links can push on a tab that is not attached yet.
     */
    public static BaseFragment newInstance(String sectionIdentifier, int position, Stack<Fragment> stack) {
        BaseFragment fragment = new BaseFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SECTION, sectionIdentifier);
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);
        fragment.stack = stack;
        fragment.position = position;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (stack.isEmpty()) {
            Menu section = AppFeedManager.getItem(getArguments().getString(KEY_SECTION));
            if (section == null) return;
            stack.push(newThemeFragment(section.getTitle(), AppFeedManager.getMenus(section.getIdentifier()),
                    section.getLayout(), section.getIdentifier(), null));
        }
        show(stack.peek());
    }

    /**
     * Shows a fragment of the stack again (the stack itself is not changed).
     */
    public void replaceFragment(Fragment fragment) {
        show(fragment);
    }

    /**
     * Pushes the theme fragment of a sub-section and shows it.
     */
    public void replaceFragment(String title, int position, ArrayList<Menu> menus, String layout, String identifier) {
        push(newThemeFragment(title, menus, layout, identifier, null));
    }

    /**
     * Same for a "module" sub-section, whose stories are read by its identifier.
     */
    public void replaceFragment(String title, int position, ArrayList<Menu> menus, String layout, Menu menu, MainActivity activity) {
        replaceFragment(title, position, menus, layout, menu.getIdentifier());
    }

    /**
     * Pushes the sub-section menuIdentifier with the item selectedIdentifier selected (deep links).
     */
    public void replaceFragment(String title, int position, ArrayList<Menu> menus, String layout, String selectedIdentifier,
                                MainActivity activity, String menuIdentifier) {
        push(newThemeFragment(title, menus, layout, menuIdentifier, selectedIdentifier));
    }

    /**
     * Live and simulated-live sub-sections ("liveSimLiveSubSection"); selectedPosition is -1 from
     * every caller.
     */
    public void replaceFragment(String title, int position, ArrayList<Menu> menus, String layout, String identifier, int selectedPosition) {
        replaceFragment(title, position, menus, layout, identifier);
    }

    /**
     * Pushes one segment of a deep-link path, so that back follows the path.
     */
    public void replaceAndFragment(String title, String identifier, int position, ArrayList<Menu> menus, String layout, MainActivity activity) {
        replaceFragment(title, position, menus, layout, identifier);
    }

    /**
     * A menu already on top (the tab's root made while a deep link was on its way) is replaced
     * rather than stacked twice.
     */
    private void push(Fragment fragment) {
        if (!stack.isEmpty() && stack.peek().getArguments() != null && fragment.getArguments().getString(ARG_IDENTIFIER) != null
                && fragment.getArguments().getString(ARG_IDENTIFIER).equals(stack.peek().getArguments().getString(ARG_IDENTIFIER)))
            stack.pop();
        stack.push(fragment);
        show(fragment);
    }

    /**
     * Before the view exists nothing is done: onViewCreated shows the top of the stack.
     */
    private void show(Fragment fragment) {
        if (getView() == null) return;
        getChildFragmentManager().beginTransaction().replace(R.id.baseFragmentContainer, fragment).commitAllowingStateLoss();
        MainActivity activity = (MainActivity) getActivity();
        if (fragment.getArguments() != null)
            activity.setTitle(fragment.getArguments().getString(ARG_TITLE), position);
        activity.handleBackButton(position, null);
    }

    private Fragment newThemeFragment(String title, ArrayList<Menu> menus, String layout, String identifier, String selectedIdentifier) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        Fragment fragment;
        if ("liveSimLiveSubSection".equals(layout)) {
            fragment = new VideoFragment();
            args.putSerializable("list", menus);
            args.putInt("section_identifier", position);
            args.putBoolean("liveSimLiveSubSection", true);
        } else {
            fragment = themeFragment(layout);
            args.putSerializable(ARG_MENUS, menus);
            args.putString(ARG_IDENTIFIER, identifier);
            args.putString(ARG_LAYOUT, layout);
            args.putInt(ARG_SECTION_IDENTIFIER, position);
            args.putString(ARG_SELECTED_IDENTIFIER, selectedIdentifier);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The theme of a layout string; "mosaic", "videoGrid" and unknown layouts use RecyclerFragment.
     */
    public static Fragment themeFragment(String layout) {
        switch (layout == null ? "" : layout) {
            case "grid":
                return new GridFragment();
            case "carousel":
                return new CarouselFragment();
            case "module":
                return new ModularFragment();
            case "detail":
                return new DetailViewFragment();
            case "imageChooser":
                return new ImageChooserFragment();
            case "podcast":
                return new PodCastFragment();
            default:
                return new RecyclerFragment();
        }
    }
}
