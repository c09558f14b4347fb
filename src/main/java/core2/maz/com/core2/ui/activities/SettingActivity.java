/*
 * Builds the settings screen from cached feed data, stored preferences and build flags, showing or
 * hiding each row and wiring switches that save preferences as they change. onCreate binds the
 * views and hands off to initializeViews, which fills the screen once. onResume refreshes only the
 * login/logout pair and the country name, and onActivityResult refreshes them after the login
 * screen returns. All row taps go through one bound onClick that opens dialogs, other screens,
 * external links or background tasks. The restore row has its own touch listener, which shares a
 * handler, a runnable and the timeComplete flag with the unlock dialog.
 */
package core2.maz.com.core2.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.responsemodel.Ccpa;
import core2.maz.com.core2.data.api.responsemodel.Legal;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.autocache.ClearAutoCacheAsyncTask;
import core2.maz.com.core2.features.debug.DebugOptionActivity;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.support.uidesign.SubscriptionAppHelpActivity;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.SettingUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;

import java.io.File;

/**
 * All views and screen state are touched only on the main thread, except the file deletion inside
 * DeletePdfAsynkTask's background step.
 */
public class SettingActivity extends AppCompatActivity {
    /**
     * Set in initializeViews; handleRestorePurchases relies on it being assigned before the first
     * tap on the restore row.
     */
    private PurchaseHelper helper;
    @BindView(R.id.textViewSettingTermsAndCondition)
    TextView terms;
    @BindView(R.id.textViewSettingPrivacyPolicy)
    TextView privacyPolicy;
    @BindView(R.id.textViewSettingLogIn)
    TextView login;
    @BindView(R.id.textViewSettingLogout)
    TextView logout;
    @BindView(R.id.tv_countryName)
    TextView tv_countryName;
    @BindView(R.id.tv_location)
    TextView tv_location;

    @BindView(R.id.tv_subscriptions)
    TextView tv_subscriptions;
    @BindView(R.id.sc_captions)
    SwitchCompat sc_captions;
    @BindView(R.id.tv_captions_on)
    TextView tv_captions_on;
    @BindView(R.id.tv_save_content)
    TextView tv_save_content;
    @BindView(R.id.tv_subscription_settings)
    TextView tv_subscription_settings;
    @BindView(R.id.toolbarContainer)
    Toolbar toolbarContainer;
    @BindView(R.id.scAutoCache)
    SwitchCompat scAutoCache;
    @BindView(R.id.scDownloadVideo)
    SwitchCompat scDownloadVideo;

    @BindView(R.id.scCcpa)
    SwitchCompat scCcpa;
    @BindView(R.id.linLay_location)
    LinearLayout linLay_location;
    @BindView(R.id.tvClearCache)
    TextView tvClearCache;
    @BindView(R.id.view_create_account)
    View view_create_account;

    @BindView(R.id.rel_create_account)
    RelativeLayout rel_create_account;
    @BindView(R.id.tvFAQ)
    TextView tvFAQ;

    @BindView(R.id.view_faq)
    View viewFAQ;
    @BindView(R.id.tvCcpa)
    TextView tvCcpa;
    @BindView(R.id.viewCcpa)
    View viewCcpa;
    @BindView(R.id.tvLegal)
    TextView tvLegal;
    @BindView(R.id.linLayCcpa)
    LinearLayout linLayCcpa;
    @BindView(R.id.line_view_up_DownloadVVideo)
    View line_view_up_DownloadVVideo;
    @BindView(R.id.linLayDownloadVideos)
    LinearLayout linLayDownloadVideos;
    @BindView(R.id.viewLegal)
    View viewLegal;
    @BindView(R.id.linLayLegal)
    LinearLayout linLayLegal;
    @BindView(R.id.tvAppHelp)
    TextView tvAppHelp;
    @BindView(R.id.linLay_cations)
    LinearLayout linLay_cations;

    @BindView(R.id.viewSubHeader)
    View viewSubHeader;
    @BindView(R.id.tv_maz)
    TextView tv_maz;
    @BindView(R.id.tvSubscriptionHelp)
    TextView tvSubscriptionHelp;
    @BindView(R.id.deletePdf)
    TextView deletePdf;

    @BindView(R.id.line_view)
    View line_view;
    @BindView(R.id.progressBarDialog)
    RelativeLayout progressContainer;
    @BindView(R.id.linLayLogin)
    LinearLayout linLayLogin;
    @BindView(R.id.linLaySettings)
    LinearLayout linLaySettings;
    @BindView(R.id.linLaySubscription)
    LinearLayout linLaySubscription;
    @BindView(R.id.tv_legal)
    TextView tv_legal;
    @BindView(R.id.linLay_data)
    LinearLayout linLay_data;
    @BindView(R.id.tv_help)
    TextView tv_help;
    @BindView(R.id.tv_data)
    TextView tv_data;
    /**
     * Chosen once by getFaqUrl. A null or empty value hides the FAQ row, and the FAQ click opens
     * whatever is stored here.
     */
    private String faqUrl = null;
    private BConnectPreference bConnectPreference;
    /**
     * Default country as it was when the screen was built. onBackPressed compares it with the
     * stored value to decide whether to report a country change.
     */
    private String oldCountry = "";
    /**
     * Set by timeRunnable once the restore row has been held for 3 seconds; while true, releasing
     * the row does not restore purchases. It is reset only by the unlock dialog's Cancel, or by
     * its OK when the device is online.
     */
    boolean timeComplete = false;
    Runnable timeRunnable;
    /**
     * Created by the field initialiser while the activity is built on the main thread, so
     * timeRunnable runs on the UI thread and may show a dialog.
     */
    Handler mHandler = new Handler();

    @BindView(R.id.linLay_testing)
    LinearLayout linLay_testing;
    @BindView(R.id.tv_testing_option)
    TextView tv_testing_option;
    @BindView(R.id.restore)
    TextView restore;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        ButterKnife.bind(this);
        GoogleAnalyaticHandler.logScreenView("Settings", "");
        initializeViews(savedInstanceState);
    }

    private void initializeViews(Bundle savedInstanceState) {
        setToolbarUI();
        bConnectPreference = BConnectPreference.get();
        // Captured before the user can open the location screen, so it serves as the baseline for
        // onBackPressed.
        oldCountry = bConnectPreference.getDefaultCountry();
        handleUserSyncVisibility();
        handleMCData();
        faqUrl = getFaqUrl();
        helper = PurchaseHelper.getInstance();
        // The data section shows when the feed is geo-fenced, the country is set automatically, or
        // a default country has been stored. With no cached feed it stays hidden whatever the
        // preferences say.
        if (CachingManager.getAppFeed() != null) {
            if (CachingManager.getAppFeed().isGeoFence() || bConnectPreference.getIsSetAutomatic() || !TextUtils.isEmpty(bConnectPreference.getDefaultCountry())) {
                linLay_data.setVisibility(View.VISIBLE);
            } else {
                linLay_data.setVisibility(View.GONE);
            }
        } else {
            linLay_data.setVisibility(View.GONE);
        }

        // Each of these helpers applies its initial switch state before attaching the listener, so
        // filling the screen never writes preferences back.
        setAutoCacheValue();
        setDownloadVideoValue();
        setCaptionsValue();
        setCcpaValue();
        setLegalValue();
        if (AppConfig.isRemovePoweredByMaz) {
            tv_maz.setVisibility(View.GONE);
        } else {
            tv_maz.setVisibility(View.VISIBLE);
        }

        if (!AppConfig.IS_STAGING) {
            linLay_testing.setVisibility(View.GONE);

        } else {
            linLay_testing.setVisibility(View.VISIBLE);
        }

        if (faqUrl != null && !faqUrl.isEmpty()) {
            tvFAQ.setVisibility(View.VISIBLE);
            viewFAQ.setVisibility(View.VISIBLE);
        } else {
            tvFAQ.setVisibility(View.GONE);
            viewFAQ.setVisibility(View.GONE);
        }

        // onResume runs this same check again right after onCreate, so both places must stay in
        // step.
        if (PersistentManager.isUserAuthenticationDone()) {
            hideLogin();
        } else {
            showLogin();
        }
        // The Facebook SDK is initialised only on the first creation and only when the app id
        // string resource is non-empty.
        if (savedInstanceState == null) {
            String appId = getString(R.string.kFacebookAppId);
            if (!appId.isEmpty()) {
                FacebookSdk.sdkInitialize(getApplicationContext());
            }
        }
        showDeleteDownloadIssuesOption();
        // Posted by the touch listener on ACTION_DOWN. If the finger is still down 3000 ms later,
        // it marks the hold complete and opens the unlock dialog.
        timeRunnable = new Runnable() {
            @Override
            public void run() {
                timeComplete = true;
                displaySecretUnlock();
            }
        };
        // The touch listener, not the click binding, drives the restore row (see onTouch's return
        // value).
        restore.setOnTouchListener(buttonOnTouchListener);

       // The subscription section is hidden only when both the feed's subscriptions and the print
       // login type names are missing or empty. Either one being present shows it.
       if(!isSubOptionAvailable()  && !isPrintSubOptionAvailable()){
           linLaySubscription.setVisibility(View.GONE);
       }
       else {
           linLaySubscription.setVisibility(View.VISIBLE);
       }
    }

    /**
     * Amazon builds prefer kAmazonFAQUrl and other builds prefer kAndroidFAQUrl. Either one falls
     * back to the shared kFAQUrl when its own string is empty, and that fallback may itself be
     * empty, which hides the FAQ row.
     */
    private String getFaqUrl() {
        boolean isAmazon = AppConstants.isAmazon;
        if (isAmazon) {
            if (!AppUtils.isEmpty(getResources().getString(R.string.kAmazonFAQUrl))) {
                return getResources().getString(R.string.kAmazonFAQUrl);
            }
        } else {
            if (!AppUtils.isEmpty(getResources().getString(R.string.kAndroidFAQUrl))) {
                return getResources().getString(R.string.kAndroidFAQUrl);
            }
        }
        return getResources().getString(R.string.kFAQUrl);
    }

    /**
     * Shows the delete row when the Pdfs folder has any entry, or when Hpubs holds at least one
     * subfolder with entries. Example: Hpubs with folder A (empty) and folder B (two files) counts
     * through B. Hpubs holding only plain files does not count, because listFiles returns null for
     * them.
     */
    private void showDeleteDownloadIssuesOption() {
        File pdfFolder = FileManager.getFolderOnExternalDirectory("Pdfs");
        File folderOnExternalDirectory = FileManager.getFolderOnExternalDirectory("Hpubs");

        boolean hasInnerHPubs = false;
        // listFiles returns null when the path is not a directory or cannot be read, hence the
        // null checks here and below.
        File files[] = folderOnExternalDirectory.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null && file.listFiles() != null && file.listFiles().length > 0) {
                    hasInnerHPubs = true;
                    break;
                }
            }
        }
        if ((pdfFolder.listFiles() != null && pdfFolder.listFiles().length > 0) || hasInnerHPubs) {
            deletePdf.setVisibility(View.VISIBLE);
            line_view.setVisibility(View.VISIBLE);
        } else {
            deletePdf.setVisibility(View.GONE);
            line_view.setVisibility(View.GONE);
        }
    }

    private boolean isSubOptionAvailable() {
        return CachingManager.getAppFeed()!=null && CachingManager.getAppFeed().getSubscriptions()!=null && !CachingManager.getAppFeed().getSubscriptions().isEmpty();
    }
    private boolean isPrintSubOptionAvailable() {
        return CachingManager.getSubscriberTypeMetaData()!=null && CachingManager.getSubscriberTypeMetaData().getLoginTypeNames()!=null && !CachingManager.getSubscriberTypeMetaData().getLoginTypeNames().isEmpty();
    }


    /**
     * Until the user has changed the switch once (isAutoCacheUserEnabled false), it shows on
     * regardless of the stored value, so auto-download defaults to on.
     */
    private void setAutoCacheValue() {
        if (!PersistentManager.isAutoCacheUserEnabled()) {
            scAutoCache.setChecked(true);
        } else {
            scAutoCache.setChecked(PersistentManager.isAutoCacheEnabled());
        }
        // Attached after setChecked, so the initial state does not trigger it.
        scAutoCache.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a real touch. Only a user tap therefore marks the
                // choice as user-made and logs analytics, while the enabled value is saved on
                // every change.
                if (buttonView.isPressed()) {
                    if (!PersistentManager.isAutoCacheUserEnabled()) {
                        PersistentManager.setIsAutoCacheUserEnabled(true);
                    }
                }
                PersistentManager.setIsAutoCacheEnabled(isChecked);
                if (buttonView.isPressed()) {
                    GoogleAnalyaticHandler.logEventToGA("Settings", "Auto-Download", isChecked ? "Turn On" : "Turn Off");
                }

            }
        });
    }

    /**
     * Same pattern as auto-cache, for video downloads. The row and its divider appear only when
     * the build has MRSS enabled.
     */
    private void setDownloadVideoValue() {
        if (AppConfig.isHasMRSS) {
            line_view_up_DownloadVVideo.setVisibility(View.VISIBLE);
            linLayDownloadVideos.setVisibility(View.VISIBLE);
            if (!PersistentManager.isDownloadVideoUserEnabled()) {
                scDownloadVideo.setChecked(true);
            } else {
                scDownloadVideo.setChecked(PersistentManager.isDownloadVideoEnabled());
            }
            scDownloadVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        if (!PersistentManager.isDownloadVideoUserEnabled()) {
                            PersistentManager.setIsDownloadVideoUserEnabled(true);
                        }
                    }
                    PersistentManager.setIsDownloadVideoEnabled(isChecked);
                    if (buttonView.isPressed()) {
                        GoogleAnalyaticHandler.logEventToGA("Settings", "Video-Download", isChecked ? "Turn On" : "Turn Off");
                    }

                }
            });
        } else {
            line_view_up_DownloadVVideo.setVisibility(View.GONE);
            linLayDownloadVideos.setVisibility(View.GONE);
        }
    }

    /**
     * Once the user has chosen, the stored caption value wins. Before that, the switch follows
     * Utils.isCaptionsEnabled. Unlike the download switches, changes here are not logged to
     * analytics.
     */
    private void setCaptionsValue() {
        if (CachingManager.isCcMenu()) {
            linLay_cations.setVisibility(View.VISIBLE);
            if (PersistentManager.isCaptionUserEnabled()) {
                sc_captions.setChecked(PersistentManager.isCaptionsEnabled());
            } else {
                sc_captions.setChecked(Utils.isCaptionsEnabled(this));
            }
            sc_captions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        if (!PersistentManager.isCaptionUserEnabled()) {
                            PersistentManager.setIsCaptionUserEnabled(true);
                        }
                    }
                    PersistentManager.setIsCaptionsEnabled(isChecked);
                }
            });
        } else {
            linLay_cations.setVisibility(View.GONE);
        }
    }

    /**
     * With a mail id, the row shows the do-not-sell label and the switch. Without one, it shows
     * the plain CCPA label, hides the switch, and a tap on the label shows the CCPA message
     * instead (see onClick).
     */
    private void setCcpaValue() {
        Ccpa ccpa = CachingManager.getCcpa();
        if (!AppUtils.isEmpty(ccpa)) {
            linLayCcpa.setVisibility(View.VISIBLE);
            viewCcpa.setVisibility(View.VISIBLE);
            if (!AppUtils.isEmpty(ccpa.getCcpaMailId())) {
                tvCcpa.setText(getString(R.string.txt_do_not_sell_data));
                scCcpa.setVisibility(View.VISIBLE);
            }else{
                tvCcpa.setText(getString(R.string.txt_ccpa));
                scCcpa.setVisibility(View.GONE);
            }
            scCcpa.setChecked(PersistentManager.isCcpaEnabled());
            // Any change is saved. Only turning it on, while the freshly re-read CCPA data has a
            // mail id, opens an email through SettingUtils.sendEmail; turning it off sends
            // nothing.
            scCcpa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PersistentManager.setIsCcpaEnabled(isChecked);
                    Ccpa ccpa = CachingManager.getCcpa();
                    if (isChecked && !AppUtils.isEmpty(ccpa.getCcpaMailId())) {
                        SettingUtils.sendEmail(SettingActivity.this, ccpa.getCcpaMailId());
                    }
                }
            });
        } else {
            linLayCcpa.setVisibility(View.GONE);
            viewCcpa.setVisibility(View.GONE);
        }
    }

    /**
     * The legal row shows when cached legal data exists. Its label is replaced only when the data
     * carries a non-empty one, otherwise the layout's text stays.
     */
    private void setLegalValue() {
        Legal legal = CachingManager.getLegal();

        if (!AppUtils.isEmpty(legal)) {
            linLayLegal.setVisibility(View.VISIBLE);
            viewLegal.setVisibility(View.VISIBLE);
            if (!AppUtils.isEmpty(legal.getLegalLabel())) {
                tvLegal.setText(legal.getLegalLabel());
            }
        } else {
            linLayLegal.setVisibility(View.GONE);
            viewLegal.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The action bar title is blanked so that the separate toolbar_title view carries the heading
     * text.
     */
    private void setToolbarUI() {
        AppUtils.setToolBarAndStatusBarColor(toolbarContainer, this);
        setSupportActionBar(toolbarContainer);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        toolbar_title.setText(getString(R.string.txt_settings));
        ColorUtils.setLightThemeColors(toolbar_title, null, toolbarContainer, null);
    }

    private void handleUserSyncVisibility() {
        if (AppUtils.isUserSyncOn()) {
            linLayLogin.setVisibility(View.VISIBLE);
        } else {
            linLayLogin.setVisibility(View.GONE);
        }
    }

    /**
     * Fills row labels from string resources. showLogin later sets the login label to the same
     * create-account text again.
     */
    private void handleMCData() {
        tv_save_content.setText(getString(R.string.kSaveContentText));
        login.setText(getString(R.string.kCreateAccountText));
        logout.setText(getString(R.string.kLogOutText));
        tv_subscriptions.setText(getString(R.string.kSubscriptionsText));
        tv_subscription_settings.setText(getString(R.string.kSubscriptionsSettingsText));
        tvSubscriptionHelp.setText(getString(R.string.kSubscriptionsHelp));
        tv_help.setText(getString(R.string.kHelpText));
        tvFAQ.setText(getString(R.string.kFaqText));
        tvAppHelp.setText(getString(R.string.kAppHelp));
        deletePdf.setText(getString(R.string.kDeleteIssuesText));
        tv_data.setText(getString(R.string.kDataText));
        tv_location.setText(getString(R.string.kLocationText));
        tv_legal.setText(getString(R.string.kLegalText));
        privacyPolicy.setText(getString(R.string.kSettingsPrivacyPolicy));
        terms.setText(getString(R.string.kTermsOfServiceText));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PersistentManager.isUserAuthenticationDone()) {
            hideLogin();
        } else {
            showLogin();
        }
        if (!TextUtils.isEmpty(bConnectPreference.getDefaultCountry())) {
            tv_countryName.setText(bConnectPreference.getDefaultCountry());
        }
        GlobalPlayerManager.sendPausePlayer(this);
    }

    @OnClick({R.id.tvClearCache, R.id.textViewSettingLogIn, R.id.textViewSettingLogout, R.id.tvFAQ, R.id.tvCcpa, R.id.tvAppHelp, R.id.tvLegal, R.id.textViewSettingTermsAndCondition,
            R.id.restore, R.id.textViewSettingPrivacyPolicy, R.id.tv_subscription_settings, R.id.linLay_location, R.id.tv_maz, R.id.tvSubscriptionHelp, R.id.deletePdf, R.id.tv_testing_option})
    public void onClick(View view) {
        Intent i = new Intent(SettingActivity.this, LoginActivity.class);
        Bundle b = new Bundle();
        switch (view.getId()) {
            case R.id.deletePdf:
                // Bulk deletion is refused while AppFeedManager.progressMap has entries; the user
                // is told to delete downloads one by one instead.
                if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty()) {
                    Toast.makeText(this, "Delete by tapping \'x\' next to individual downloads till all active downloads are complete.", Toast.LENGTH_LONG).show();
                } else {
                    new DeletePdfAsynkTask().execute();
                }
                break;
            case R.id.linLay_location:
                Intent intent = new Intent(SettingActivity.this, LocationActivity.class);
                // This result code is not matched in onActivityResult. A country change is picked
                // up from the stored preference in onResume and onBackPressed.
                startActivityForResult(intent, 9867);
                break;
            case R.id.restore:
                handleRestorePurchases();
                break;
            case R.id.textViewSettingLogIn:
                // Launched for a result with code 10003, which onActivityResult matches to refresh
                // the login state.
                b.putBoolean("isFirstSave", true);
                i.putExtras(b);
                i.putExtra("is_comimg_from_setting", true);
                startActivityForResult(i, 10003);
                break;
            case R.id.tv_subscription_settings:
                Intent intentSub = new Intent(SettingActivity.this, SubscriptionActivity.class);
                intentSub.putExtra("isSettings",true);
                startActivity(intentSub);
                break;
            case R.id.textViewSettingLogout:
                handleLogout();
                break;
            case R.id.tvFAQ:
                AppUtils.openIntentForURL(SettingActivity.this, faqUrl);
                break;
            case R.id.textViewSettingPrivacyPolicy:
                // Opened only when the login UI metadata supplies a non-empty policy link; the
                // terms case below follows the same rule.
                String policyUrl = CachingManager.getLoginUiMetaData().getUnifiedLoginUrls().getPolicyUrl();
                if (!AppUtils.isEmpty(policyUrl)) {
                    AppUtils.openIntentForURL(SettingActivity.this, policyUrl);
                }
                break;
            case R.id.tv_testing_option:
                launchActivity(this ,DebugOptionActivity.class,null);
                break;
            case R.id.textViewSettingTermsAndCondition:
                String termsUrl = CachingManager.getLoginUiMetaData().getUnifiedLoginUrls().getTermsUrl();
                if (!AppUtils.isEmpty(termsUrl)) {
                    AppUtils.openIntentForURL(SettingActivity.this, termsUrl);
                }
                break;
            case R.id.tvAppHelp:
                launchSubAppHelpActivity(false);
                break;
            case R.id.tvSubscriptionHelp:
                launchSubAppHelpActivity(true);
                break;
            case R.id.tvClearCache:
                handleClearCache();
                break;
            // Acts only when there is no mail id. In that case the row has no switch and shows the
            // CCPA message.
            case R.id.tvCcpa:
                Ccpa ccpa = CachingManager.getCcpa();
                if (AppUtils.isEmpty(ccpa.getCcpaMailId())) {
                    showAlert(ccpa.getCcpaMessage());
                }
                break;
            case R.id.tvLegal:
                Legal legal = CachingManager.getLegal();
                // Opens the link only when legal data exists and its URL is non-empty.
                if (!AppUtils.isEmpty(legal) && !AppUtils.isEmpty(legal.getLegalUrl()))
                    AppUtils.openIntentForURL(SettingActivity.this, legal.getLegalUrl());
                break;
            case R.id.tv_maz:
                AppUtils.openIntentForURL(SettingActivity.this, "http://poweredby.example/");
                break;
        }

    }

    /**
     * The flag is true for the subscription-help row and false for the app-help row; both open the
     * same screen.
     */
    private void launchSubAppHelpActivity(boolean isSubHelp) {
        Intent intent = new Intent(SettingActivity.this, SubscriptionAppHelpActivity.class);
        intent.putExtra("subscriptionHelp", isSubHelp);
        startActivity(intent);
    }

    /**
     * Asks before clearing. OK logs the event and starts ClearAutoCacheAsyncTask on the
     * thread-pool executor, so it does not wait behind other serially queued AsyncTasks. Cancel
     * only closes the dialog.
     */
    private void handleClearCache() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.txt_clearcache)
                .setMessage(R.string.txt_clear_cache_message)
                .setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        GoogleAnalyaticHandler.logEventToGA("Settings", "Delete Cache", "Delete Cache");
                        new ClearAutoCacheAsyncTask(SettingActivity.this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }).setNegativeButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * The logout API is called only after the user confirms; Dismiss just closes the dialog.
     */
    private void handleLogout() {
        new AlertDialog.Builder(this)
                .setTitle("Log Out")
                .setMessage("Are you sure you want to log out?")
                .setPositiveButton("Log Out", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        makeLogoutApiCall();
                    }
                }).setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    private void showAlert(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                }).show();
    }

    /**
     * On success, the login option is shown again and a confirmation alert appears. On error the
     * screen is left unchanged.
     */
    private void makeLogoutApiCall() {
        ApiManager.logoutFromApp(SettingActivity.this, new OnApiSuccessListener() {
            @Override
            public void onSuccess() {
                showLogin();
                showAlert(getString(R.string.txt_logout_success));
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Login state: shows create-account, hides logout and resets the label text.
     */
    private void showLogin() {
        login.setVisibility(View.VISIBLE);
        logout.setVisibility(View.GONE);
        login.setText(getResources().getString(R.string.kCreateAccountText));
    }

    /**
     * Logged-in state: the opposite of showLogin.
     */
    private void hideLogin() {
        login.setVisibility(View.GONE);
        logout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the login screen (code 10003) with authentication
        // completed swaps the buttons and pulls the user's saved articles from the server.
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            if (PersistentManager.isUserAuthenticationDone()) {
                hideLogin();
                ApiManager.getSaveArticlesFromServer(null, null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The comparison ignores case. Example: "US" stored at start and "us" now gives a plain
        // RESULT_OK; "US" then "CA" adds countryChanged=true. A null stored value makes
        // equalsIgnoreCase false, so it is also reported as changed.
        if (oldCountry.equalsIgnoreCase(bConnectPreference.getDefaultCountry())) {
            setResult(RESULT_OK);
        } else {
            Intent ibn = new Intent();
            ibn.putExtra("countryChanged", true);
            setResult(RESULT_OK, ibn);
        }
        super.onBackPressed();
    }

    // A short tap on restore restores purchases; holding it for 3 seconds opens the secret unlock dialog.
    private View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Starts the 3-second hold timer.
                    mHandler.postDelayed(timeRunnable, 3000);
                    break;
                case MotionEvent.ACTION_UP:
                    // A release before the timer fired counts as a short tap and restores
                    // purchases.
                    if (!timeComplete) {
                        handleRestorePurchases();
                    }
                    // Drops the pending runnable, so releasing early never opens the unlock
                    // dialog.
                    mHandler.removeCallbacks(timeRunnable);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture only stops the timer, with no restore.
                    mHandler.removeCallbacks(timeRunnable);
                    break;


            }
            // Returning true consumes every event, so the view's own click handling is not
            // reached. The bound restore click case therefore never runs from touches, and restore
            // runs only from ACTION_UP here.
            return true;
        }
    };

    /**
     * The toast is shown as soon as fetchAllPurchases returns.
     */
    private void handleRestorePurchases() {
        helper.fetchAllPurchases("Settings", true);
        Toast.makeText(this, "Restore operation finished", Toast.LENGTH_SHORT).show();
    }

    private void launchActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent i = new Intent(context, cls);
        if (bundle != null) {
            i.putExtras(bundle);
        }
        startActivity(i);
    }

    /**
     * Runs from timeRunnable after a long hold and asks for a code in a single-line field.
     */
    public void displaySecretUnlock() {
        float scale = getResources().getDisplayMetrics().density;
        final EditText input = new EditText(this);
        input.setMaxLines(1);
        input.setSingleLine();
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.kAppName))
                .setMessage("Enter your code here")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString();
                        if (AppUtils.isInternetAvailableOnDevice()) {
                            // The unlock call is made only when the device is online. Offline, the
                            // dialog closes without a call and timeComplete stays true, so short
                            // taps still do not restore.
                            ApiManager.makeSecretUnlockCall(text, true, null, false);
                            timeComplete = false;

                        }

                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        timeComplete = false;
                        dialog.cancel();
                    }
                })
                .create();

        // Dialog padding is given in dp and converted with the display density. Example: at
        // density 2.0 the field gets 38 px left, 10 px top, 28 px right and 10 px bottom.
        int eachSide = (int) (5 * scale);
        alertDialog.setView(input, (int) (19 * scale), eachSide, (int) (14 * scale), eachSide);
        // The runnable can fire after the user has left. Showing a dialog on a finishing
        // activity's window would fail, so it is skipped then.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Deletes downloaded PDFs and the Hpubs folder off the main thread, with a progress overlay
     * shown meanwhile.
     */
    private class DeletePdfAsynkTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressContainer.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Any exception is swallowed, so onPostExecute always hides the row and reports
                // the issues as deleted, even after a partial failure.
                AppUtils.deletePdf();
                AppUtils.deleteRecursive(FileManager.getFolderOnExternalDirectory("Hpubs"));

            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The delete row and its divider are hidden without re-checking the folders;
            // showDeleteDownloadIssuesOption runs again only when the screen is rebuilt.
            deletePdf.setVisibility(View.GONE);
            line_view.setVisibility(View.GONE);
            progressContainer.setVisibility(View.GONE);
            UiUtil.showAlertDialog(SettingActivity.this, "Cached Issues Deleted", false);
        }

    }

}
