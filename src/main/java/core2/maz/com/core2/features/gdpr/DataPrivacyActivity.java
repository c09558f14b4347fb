/*
 * Builds a consent screen from cached GDPR data. It has up to three sections (partner, third party
 * and Maz), and the Maz section is always hidden; each section pairs a switch with a text whose
 * label is a coloured link that opens PrivacyWebActivity. The activity implements PrivacyView,
 * passes itself to PrivacyPresenter and forwards every switch change to checkToEnableSubmitButton.
 * The view methods report each switch state, counting a hidden section as checked, and enable or
 * disable the submit button. Submitting stores consent flags in PersistentManager and returns
 * RESULT_OK; in skip mode, back and the skip menu item ask first, then log out and return
 * RESULT_CANCELED.
 */
package core2.maz.com.core2.features.gdpr;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.api.responsemodel.PrivacyData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.UiUtil;

/**
 * Class DataPrivacyActivity
 * <p>
 * <p>
 * Where page contains <br>. 1. Maz privacy data <br>. 2. Publisher app privacy data list <br> *
 */
public class DataPrivacyActivity extends AppCompatActivity implements PrivacyView, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "DataPrivacyActivity";
    private PrivacyPresenter presenter;

    /**
     * Read from the "skip" extra. When true, the cancel text is hidden, the skip menu item is
     * shown, and back opens the skip confirmation instead of closing.
     */
    private boolean isSkip = false;
    /**
     * Progress dialog shown while logging out; it is dismissed on both success and error.
     */
    private Dialog dialog;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolBarHeader)
    MazImageView toolBarHeader;

    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    @BindView(R.id.headerImage)
    ImageView headerImage;

    @BindView(R.id.headerText)
    TextView headerText;

    @BindView(R.id.submit_button)
    Button submit_button;

    @BindView(R.id.rel_publisher)
    RelativeLayout rel_publisher;

    @BindView(R.id.rel_third_party)
    RelativeLayout rel_third_party;

    @BindView(R.id.rel_maz)
    RelativeLayout rel_maz;

    @BindView(R.id.view1)
    View view1;

    @BindView(R.id.view2)
    View view2;

    @BindView(R.id.sc_privacy_publisher)
    SwitchCompat sc_privacy_publisher;

    @BindView(R.id.sc_privacy_maz)
    SwitchCompat sc_privacy_maz;

    @BindView(R.id.txt_privacy_maz)
    TextView txt_privacy_maz;

    @BindView(R.id.txt_privacy_publisher)
    TextView txt_privacy_publisher;

    @BindView(R.id.sc_privacy_third_party)
    SwitchCompat sc_privacy_third_party;

    @BindView(R.id.txt_privacy_third_party)
    TextView txt_privacy_third_party;

    /**
     * Launch extras, kept so that a successful submit hands them back unchanged in the result
     * intent.
     */
    private Bundle bundle;

    /**
     * From the "type" extra. A value of 2 limits the page to the third-party section and stores
     * only the third-party consent on submit; any other value, including the default 0, shows the
     * full page.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_data_privacy);
        ButterKnife.bind(this);
        // Extras are read only when both the intent and its extras are non-empty; otherwise isSkip
        // stays false, type stays 0 and bundle stays null.
        if (!AppUtils.isEmpty(getIntent()) && !AppUtils.isEmpty(getIntent().getExtras())) {
            bundle = getIntent().getExtras();
            isSkip = getIntent().getExtras().getBoolean("skip");
            type = getIntent().getExtras().getInt("type");

        }

        // If no GDPR data is cached, the header, texts and initial disabled submit state are not
        // applied, and no section is hidden by setPrivacyTexts.
        GdprData data = CachingManager.getGdprData();
        presenter = new PrivacyPresenter(this);

        AppUtils.setStatusBarColor(this);
        setToolbar();
        ColorUtils.setLightThemeColors(null, null, null, tv_cancel);

        if (isSkip) {
            tv_cancel.setVisibility(View.GONE);
        }
        setListeners();

        if (!AppUtils.isEmpty(data)) {
            setHeaderTexts(data);
            setPrivacyTexts(data);
        }
        // Switch colours are applied even without GDPR data, because they come from the login UI
        // metadata and not from the GDPR response.
        initSwitchColors();

        // This runs after setPrivacyTexts so that it overrides the visibility chosen there; the
        // third-party section keeps whatever visibility that method gave it.
        if (type == 2) {//to show only third party privacy policy
            showOnlyThirdPartyPrivacy();
        }

    }

    /**
     * Hides the partner and Maz sections and both dividers. Because the isXxxChecked methods treat
     * hidden sections as checked, only the third-party switch can still report unchecked.
     */
    private void showOnlyThirdPartyPrivacy() {
        rel_publisher.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        rel_maz.setVisibility(View.GONE);

    }


    /**
     * Tints the toolbar with the feed's primary colour. The logo is loaded only when both the logo
     * and its URL are present, and its content description falls back to "logo" when there is no
     * alt tag.
     */
    private void setToolbar() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Feed appFeed = CachingManager.getAppFeed();
        if (!AppUtils.isEmpty(appFeed)) {
            toolbar.setBackgroundColor(CachingManager.getColor(appFeed.getPrimaryColor()));
            if (!AppUtils.isEmpty(appFeed.getLogo()) && !AppUtils.isEmpty(appFeed.getLogo().getUrl())) {
                toolBarHeader.setContentDescription(AppUtils.isEmpty(appFeed.getLogo().getImageAltTag()) ? "logo" : appFeed.getLogo().getImageAltTag());
                toolBarHeader.loadImage(appFeed.getLogo().getUrl());
            }
        }
    }

    /**
     * Submit starts disabled with the same look that disableSubmitButton applies. The cast
     * requires the button background to be a GradientDrawable.
     */
    private void setHeaderTexts(GdprData data) {
        headerText.setText(data.getHeader_text());
        headerText.setTextColor(Color.parseColor(CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getHeaderTextColor()));
        submit_button.setText(data.getSubmit_text());
        submit_button.setEnabled(false);
        ((GradientDrawable) submit_button.getBackground()).setColor(getResources().getColor(R.color.privacy_button_disable_color));

    }

    /**
     * Each section is shown only when its object and text are present, and "^" in the text is
     * replaced by the label, which defaults to "Privacy Policy". For example, text "Read our ^"
     * with label "Terms" becomes "Read our Terms", with the link on "Terms". A missing partner or
     * third-party entry hides view1; nothing happens at all if the privacy object is empty.
     */
    private void setPrivacyTexts(GdprData data) {
        if (!AppUtils.isEmpty(data.getPrivacy())) {
            PrivacyData privacyData = data.getPrivacy();
            if (!AppUtils.isEmpty(privacyData.getPartner())
                    && !AppUtils.isEmpty(privacyData.getPartner().getText())) {
                String partner = privacyData.getPartner().getText();
                String partnerLabel = "Privacy Policy";

                if (!AppUtils.isEmpty(privacyData.getPartner().getLabel())) {
                    partnerLabel = privacyData.getPartner().getLabel();
                }
                setPrivacyText(partner.replace("^", partnerLabel), partnerLabel,
                        privacyData.getPartner().getUrl(), txt_privacy_publisher);
            } else {
                rel_publisher.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
            }

            if (!AppUtils.isEmpty(privacyData.getThird_party())
                    && !AppUtils.isEmpty(privacyData.getThird_party().getText())) {
                String third_party = privacyData.getThird_party().getText();
                String third_partyLabel = "Privacy Policy";
                if (!AppUtils.isEmpty(privacyData.getThird_party().getLabel())) {
                    third_partyLabel = privacyData.getThird_party().getLabel();
                }
                setPrivacyText(third_party.replace("^", third_partyLabel), third_partyLabel,
                        privacyData.getThird_party().getUrl(), txt_privacy_third_party);
            } else {
                view1.setVisibility(View.GONE);
                rel_third_party.setVisibility(View.GONE);
            }


            if (!AppUtils.isEmpty(privacyData.getMaz())
                    && !AppUtils.isEmpty(privacyData.getMaz().getText())) {
                String maz = privacyData.getMaz().getText();
                String mazLabel = "Privacy Policy";
                if (!AppUtils.isEmpty(privacyData.getMaz().getLabel())) {
                    mazLabel = privacyData.getMaz().getLabel();
                }
                setPrivacyText(maz.replace("^", mazLabel), mazLabel,
                        privacyData.getMaz().getUrl(), txt_privacy_maz);
            } else {
                view2.setVisibility(View.GONE);
                rel_maz.setVisibility(View.GONE);
            }

            //the Maz privacy section is always hidden
            view2.setVisibility(View.GONE);
            rel_maz.setVisibility(View.GONE);
        }
    }


    /**
     * The state rows are matched in order, so unchecked uses the first colour and checked the
     * second. The thumb keeps the same inactive colour in both states, while the track switches to
     * the login button colour when checked; all three switches share these arrays.
     */
    private void initSwitchColors() {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };

        int[] thumbColors = new int[]{
                getResources().getColor(R.color.switch_inactive_thumb_color),
                getResources().getColor(R.color.switch_inactive_thumb_color),
        };

        int[] trackColors = new int[]{
                getResources().getColor(R.color.switch_inactive_track_color),
                Color.parseColor(CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getButtonColor()),
        };

        setSwitchColors(sc_privacy_publisher, states, thumbColors, trackColors);
        setSwitchColors(sc_privacy_third_party, states, thumbColors, trackColors);
        setSwitchColors(sc_privacy_maz, states, thumbColors, trackColors);

    }

    /**
     * The thumb and track drawables are wrapped before tinting so that DrawableCompat can apply a
     * ColorStateList on older platform versions.
     */
    private void setSwitchColors(SwitchCompat sc, int[][] states, int[] thumbColors, int[] trackColors) {
        DrawableCompat.setTintList(DrawableCompat.wrap(sc.getThumbDrawable()), new ColorStateList(states, thumbColors));
        DrawableCompat.setTintList(DrawableCompat.wrap(sc.getTrackDrawable()), new ColorStateList(states, trackColors));
    }

    private void setListeners() {
        sc_privacy_publisher.setOnCheckedChangeListener(this);
        sc_privacy_third_party.setOnCheckedChangeListener(this);
        sc_privacy_maz.setOnCheckedChangeListener(this);
    }

    /**
     * Makes the label inside the text a tappable link that opens PrivacyWebActivity with the URL
     * under the "url" extra; a tap does nothing when the URL is empty. If the label is not found
     * (index -1), the text is shown plain with no link or colour.
     */
    private void setPrivacyText(String privacyText, String privacy, String url, TextView privacyText_state) {

        SpannableString spannableString = new SpannableString(privacyText);
        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!AppUtils.isEmpty(url)) {
                    Intent intent = new Intent(DataPrivacyActivity.this, PrivacyWebActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("url", url);
                    intent.putExtras(extras);
                    startActivity(intent);

                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Only the underline is dropped; the link colour comes from the separate
                // ForegroundColorSpan below.
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };

        int privacyIndex = getIndexOfPrivacyPolicy(spannableString, privacy);
        if (privacyIndex >= 0) {
            // Both spans cover the same range, from privacyIndex to privacyIndex plus the label
            // length; for "Read our Terms" with label "Terms" that range is 9 to 14.
            spannableString.setSpan(clickableSpanTerms, privacyIndex, privacyIndex + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(CachingManager.
                    getColor(CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getButtonColor())),
                    privacyIndex, privacyIndex + privacy.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        privacyText_state.setText(spannableString);
        // LinkMovementMethod is required for the ClickableSpan to receive taps, and the
        // transparent highlight stops a coloured flash on tap.
        privacyText_state.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText_state.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Matches without regard to case and returns the last occurrence. For "Privacy Policy, see
     * privacy policy" with label "Privacy Policy", it returns 20, the start of the second
     * occurrence; it returns -1 when there is no match.
     */
    private int getIndexOfPrivacyPolicy(SpannableString spannableString, String pp) {

        String dataLowerCase = spannableString.toString().toLowerCase();
        String pp_lowerCase = pp.toLowerCase();
        return dataLowerCase.lastIndexOf(pp_lowerCase);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        // The skip item is shown only in skip mode. Its click is handled through the item's action
        // view rather than onOptionsItemSelected, so the menu layout must supply an action view.
        MenuItem item = menu.findItem(R.id.skip);
        if (isSkip) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSkipAlert();
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. The confirm button starts the logout,
     * and "Don't Skip" has no listener, so it only closes the dialog.
     */
    private void showSkipAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.txt_privacy_skip_heading);
        builder.setMessage(R.string.txt_privacy_skip_text);
        builder.setNegativeButton(R.string.txt_yes_skip,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        logoutFromApp();
                    }
                }).setNeutralButton("Don't Skip", null);

        builder.show();
    }

    /**
     * On success the screen finishes with RESULT_CANCELED so that the caller can tell a skip from
     * a submit; on error only the progress dialog closes and the screen stays open.
     */
    private void logoutFromApp() {
        dialog = UiUtil.showProgressDialog(this);
        ApiManager.logoutFromApp(this, new OnApiSuccessListener() {
            @Override
            public void onSuccess() {
                UiUtil.dismissDialog(dialog);
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onError() {
                UiUtil.dismissDialog(dialog);
            }
        });
    }

    @Override
    public boolean isPublisherPrivacyChecked() {

        // A hidden section counts as accepted, so its switch never blocks submit.
        return rel_publisher.getVisibility() != View.VISIBLE || sc_privacy_publisher.isChecked();
    }

    @Override
    public boolean isThirdPartyPrivacyChecked() {

        return rel_third_party.getVisibility() != View.VISIBLE || sc_privacy_third_party.isChecked();
    }

    @Override
    public boolean isMazPrivacyChecked() {

        return rel_maz.getVisibility() != View.VISIBLE || sc_privacy_maz.isChecked();
    }

    @Override
    public void disableSubmitButton() {
        submit_button.setEnabled(false);
        ((GradientDrawable) submit_button.getBackground()).setColor(getResources().getColor(R.color.privacy_button_disable_color));

    }

    @Override
    public void enableSubmitButton() {
        submit_button.setEnabled(true);
        ((GradientDrawable) submit_button.getBackground()).setColor(Color.parseColor(CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getButtonColor()));
        submit_button.setTextColor(Color.parseColor(CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getButtonTextColor()));
    }

    /**
     * Submit acts only while enabled. With type 2 it stores just the third-party consent;
     * otherwise it stores the general GDPR consent and also the third-party consent when that
     * section was visible, and so accepted on this screen.
     */
    @OnClick({R.id.submit_button, R.id.tv_cancel})
    void submitClick(View view) {
        switch (view.getId()) {
            case R.id.submit_button:
                if (submit_button.isEnabled()) {
                    //saving consent like privacy policy check box like as user checked.
                    if (type == 2) {
                        PersistentManager.setIsThirdPartyGdprConsent(true);
                    } else {
                        PersistentManager.setIsGdprConsent(true);

                        //if user accepted both GDPR and third party drive consent
                        //we don't need to notify again for third party
                        if (rel_third_party.getVisibility() == View.VISIBLE) {
                            PersistentManager.setIsThirdPartyGdprConsent(true);
                        }
                    }


                    // The result carries the original launch extras when there were any, so the
                    // caller can recover its own request data.
                    if (!AppUtils.isEmpty(bundle)) {
                        Intent i = new Intent();
                        i.putExtras(bundle);

                        setResult(RESULT_OK, i);
                    } else {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
                break;
            case R.id.tv_cancel:
                onBackPressed();
                break;
        }
    }

    /**
     * All three switches trigger the same re-evaluation of the submit button, whatever their new
     * state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.sc_privacy_maz:
                presenter.checkToEnableSubmitButton();
                break;
            case R.id.sc_privacy_publisher:
                presenter.checkToEnableSubmitButton();
                break;
            case R.id.sc_privacy_third_party:
                presenter.checkToEnableSubmitButton();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In skip mode the screen cannot be left by back alone; the user must confirm the skip,
        // which logs out.
        if (isSkip) {
            showSkipAlert();
        } else {
            super.onBackPressed();
        }

    }
}
