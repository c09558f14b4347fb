package core2.maz.com.core2.data.model;

import core2.maz.com.core2.R;

/**
 * The pages of the help tour, in order, each with its layout.
 */
public enum OnBoarding {

    WELCOME(R.layout.help_welcome),
    NEW_SECTION(R.layout.help_new_section),
    ISSUES(R.layout.help_issues),
    START(R.layout.help_start);

    private final int layoutResId;

    OnBoarding(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public int getLayoutResId() {
        return layoutResId;
    }
}
