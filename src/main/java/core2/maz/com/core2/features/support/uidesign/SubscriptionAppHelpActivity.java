/*
 * Hosts one of the two help forms in a single container, choosing by the boolean
 * "subscriptionHelp" intent extra: subscription help by default, app help when the extra is false.
 * onCreate reads that flag before the toolbar title, the analytics screen name and the fragment
 * choice use it, so getArguments must stay ahead of them. The close icon finishes the activity.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;

public class SubscriptionAppHelpActivity extends AppCompatActivity {

    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;
    @BindView(R.id.toolBarClose)
    MazImageView toolBarClose;
    @BindView(R.id.toolbarContainer)
    Toolbar toolbarContainer;
    /**
     * Defaults to true, so an intent without the extra opens subscription help.
     */
    private boolean isSubscription = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the keyboard stays hidden when the screen opens even
        // though the forms hold text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_app_help);
        ButterKnife.bind(this);
        getArguments();
        setToolbar();
        logGAScreenEvent();
        init();
    }

    private void logGAScreenEvent() {
        GoogleAnalyaticHandler.logScreenView(getString(isSubscription ? R.string.kSubscriptionsHelp : R.string.kAppHelp), "");
    }

    private void getArguments() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("subscriptionHelp")) {
            // For example, an extra of false loads AppHelpFragment; the false default applies only
            // if the extra exists with a non-boolean type.
            isSubscription = intent.getBooleanExtra("subscriptionHelp", false);
        }

    }

    /**
     * Initialize tool bar
     */
    private void setToolbar() {
        AppUtils.setToolBarAndStatusBarColor(toolbarContainer, this);
        setSupportActionBar(toolbarContainer);
        if (getSupportActionBar() != null) {
            // The action bar title is blanked and hidden because tvToolbarTitle shows the title
            // instead.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        }
        tvToolbarTitle.setText(getString(isSubscription ? R.string.kSubscriptionsHelp : R.string.kAppHelp));
        ColorUtils.setLightThemeColors(tvToolbarTitle, toolBarClose, null, null);
    }

    private void init() {
        loadHelpFragment(isSubscription ? new SubscriptionHelpFragment() : new AppHelpFragment());
    }

    private void loadHelpFragment(Fragment helpFragment) {
        // replace swaps out whatever is in the container, and allowing state loss lets the commit
        // go through even after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, helpFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle drops the saved fragment and view state, so after recreation
        // onCreate rebuilds a blank form with a fresh fragment.
        outState.clear();
    }

    @OnClick({R.id.toolBarClose})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolBarClose:
                // Closing simply finishes the activity; no email is sent and nothing typed is
                // kept.
                finish();
                break;
        }
    }
}
