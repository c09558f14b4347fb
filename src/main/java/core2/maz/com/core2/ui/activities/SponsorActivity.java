/*
 * Shows a sponsor splash screen built from the cached app feed, then hands off to onboarding, a
 * retry screen or the main screen. When the feed has a sponsor, initializeView fills in the
 * header, logo, background and optional action button and stores the display duration. onResume
 * then starts a timer that continues with code 614, while a tap on the action button continues
 * with code 615. Both paths, and the no-sponsor path, first pass through
 * checkDataPrivacyConditions, which may open the privacy screen using the code as its request
 * code; onActivityResult then resumes the matching branch. Notification extras received at launch
 * are forwarded to whichever screen comes next.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.SectionGradient;
import core2.maz.com.core2.data.model.Sponsor;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SponsorActivity extends AppCompatActivity {

    /**
     * Time in seconds for which the SponsorScreen will be visible.
     */
    private int time = -1;

    /*
     *Layout which holds container and background color.
     */
    private LinearLayout sponsorContainer;
    /*
     *Action button text which will be visible under sponsor
     */
    private TextView textViewSponsorAction;

    /*
     *Hold sponsor information
     */
    Sponsor sponsor;

    /*
     *ImageView which holds bgImage for sponsor
     */
    private MazImageView backgroundImage;

    /*
     *ImageView which holds image for sponsor
     */
    private MazImageView sponsorImage;

    /*
     *TextView header text which will be visible under sponsor
     */
    private TextView sponsorHeader;


    /*
    timer which holds the sponsor visible times.
     */
    private Timer timer;

    /*
     *flag which tells whether the screen comes from notification.
     */
    boolean isComeFromNotification = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sponsor);
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            isComeFromNotification = bundle.getBoolean("notification");
        }
        initializeView();
        AppUtils.setStatusBarColor(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super discards everything saved, so a recreated activity receives an
        // empty bundle and rebuilds the screen from the cached feed.
        outState.clear();
    }

    /**
     * Initialize Views.
     */
    private void initializeView() {
        sponsorImage = findViewById(R.id.sponsorLogo);
        sponsorHeader = findViewById(R.id.sponsorHeader);
        sponsorContainer = findViewById(R.id.sponsorContainer);
        textViewSponsorAction = findViewById(R.id.textViewSponsorAction);
        backgroundImage = findViewById(R.id.backgroundImage);
        ColorUtils.setLightThemeColors(sponsorHeader, null, null, textViewSponsorAction);
        // With no cached feed, or a feed without a sponsor, the screen is skipped at once through
        // the 614 path.
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed != null && appFeed.getSponsor() != null) {
            sponsor = appFeed.getSponsor();
            if (sponsor != null) {
                sponsorHeader.setText(sponsor.getHeader());
                sponsorImage.loadImage(sponsor.getImage());
                // Falls back to the literal "image" so the logo always has an accessibility
                // description.
                sponsorImage.setContentDescription(AppUtils.isEmpty(sponsor.getImageAltTag()) ? "image" : sponsor.getImageAltTag());
                // The duration is in seconds; onResume multiplies it by 1000 for the timer delay.
                time = sponsor.getDuration();
                setSponsorBackground(sponsor.getBgImageUrl(), sponsor.getBgImageAltTag());
                String sponsorActionText = sponsor.getActionText();
                // The button appears only when both a label and a non-empty action URL exist, so
                // the 615 path, reached only through this button, always has a sponsor whose URL
                // it can forward.
                if (!AppUtils.isEmpty(sponsorActionText) && sponsor.getActionUrl() != null && !sponsor.getActionUrl().isEmpty()) {
                    setSponsorActionButton(sponsorActionText);
                }
            }

            GoogleAnalyaticHandler.logEventToGA("Ads", "Sponsor Screen View", sponsor.getName());
        } else {
            //go to main activity
            checkDataPrivacyConditions(614);
        }
    }

    /**
     * For authenticated users, first-party consent is checked before third-party consent. Missing
     * consent with a non-empty partner list opens the privacy screen as type 0; otherwise, missing
     * third-party consent with a non-empty third-party list opens it as type 2. The status code
     * doubles as the request code, so onActivityResult can resume the same branch. When no consent
     * screen is needed, or the user is not authenticated, the branch runs immediately.
     */
    private void checkDataPrivacyConditions(int statusCode) {
        if (PersistentManager.isUserAuthenticationDone()){
            Intent privacyIntent = new Intent(this, DataPrivacyActivity.class);
            GdprData gdprData = CachingManager.getGdprData();
            boolean isInternalPrivacyHitRequired = false;
            int type = 0;
            if (!PersistentManager.isGdprConsent() && !AppUtils.isEmpty(gdprData)
                    && !AppUtils.isEmpty(gdprData.getPrivacy())
                    && !AppUtils.isEmpty(gdprData.getPrivacy().getPartner())) {
                isInternalPrivacyHitRequired = true;
                type = 0;

            } else if (!(PersistentManager.isThirdPartyGdprConsent()) && !AppUtils.isEmpty(gdprData)
                    && !AppUtils.isEmpty(gdprData.getPrivacy())
                    && !AppUtils.isEmpty(gdprData.getPrivacy().getThird_party())) {
                isInternalPrivacyHitRequired = true;
                type = 2;
            } else {
                handleStatusBasedCall(statusCode);//go to main activity
            }
            if (isInternalPrivacyHitRequired) {
                privacyIntent.putExtra("type", type);
                privacyIntent.putExtra("skip", true);
                startActivityForResult(privacyIntent, statusCode);
            }
        }else {
            handleStatusBasedCall(statusCode);
        }
    }

    /**
     * 614 continues normally and 615 continues with the sponsor's deep link; any other code does
     * nothing.
     */
    private void handleStatusBasedCall(int statusCode) {
        if (statusCode == 614) {
            handleSponsorNullCase();
        } else if (statusCode == 615) {
            handleSponsorActionCase();
        }
    }

    /**
     * Pending onboarding wins. Otherwise an empty section cache leads to RetryActivity, and only
     * with sections present does MainActivity open.
     */
    private void handleSponsorNullCase() {
        if (shouldShowOnBoarding()) {
            launchOnboardingActivity();
        } else {
            if (CachingManager.getSections().isEmpty()) {
                launchRetryActivity();
            } else {
                Intent intent = new Intent(SponsorActivity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task instead of
                // stacking a second instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (isComeFromNotification) {
                    intent.putExtras(getBundle());
                }
                startActivity(intent);
                finish();
            }
        }

    }


    /**
     * True only when onboarding has not been marked as shown and the feed carries onboarding
     * metadata; a missing feed counts as no onboarding.
     */
    private boolean shouldShowOnBoarding() {
        return !PersistentManager.IsOnBoardingFlowShown() && CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getOnboardingMetadata() != null;
    }

    /**
     * Mirrors handleSponsorNullCase but passes deeplinkAction and the sponsor's action URL to the
     * next screen; unlike the 614 path, it sets no CLEAR_TOP flags.
     */
    private void handleSponsorActionCase() {
        if (shouldShowOnBoarding()) {
            launchOnboardingActivityWithDeepLink();

        } else {
            if (CachingManager.getSections().isEmpty()) {
                launchRetryActivity();
            } else {
                Intent intent = new Intent(SponsorActivity.this, MainActivity.class);
                if (isComeFromNotification) {
                    intent.putExtras(getBundle());
                }
                intent.putExtra("deeplinkAction", true);
                intent.putExtra("actionUrl", sponsor.getActionUrl());
                startActivity(intent);
                finish();
            }

        }
    }

    private void launchRetryActivity() {
        Intent intent = new Intent(this, RetryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void launchOnboardingActivity() {
        startActivity(new Intent(this, OnBoardingReactActivity.class));
        finish();
    }

    /**
     * Onboarding receives the notification extras and the sponsor's deep-link extras in the same
     * intent.
     */
    void launchOnboardingActivityWithDeepLink() {
        Intent intent = new Intent(this, OnBoardingReactActivity.class);
        if (isComeFromNotification) {
            intent.putExtras(getBundle());
        }
        intent.putExtra("deeplinkAction", true);
        intent.putExtra("actionUrl", sponsor.getActionUrl());
        startActivity(intent);
        finish();
    }

    /**
     * This method checks what will be the background of sponsor, priority is as follows:
     * First is gradient,
     * Second is sponsor background color
     * Third is Simple image
     */
    private int getSponsorBackground() {

        // Returns 1 for a gradient, 0 for a non-empty color code and 2 otherwise, and
        // setSponsorBackground switches on these values. For example, a sponsor with both a
        // gradient and a color yields 1, so the color is ignored.
        SectionGradient sectionGradient = sponsor.getSponsorBGGradient();
        String colorCode = sponsor.getBgColor();
        return sectionGradient != null ? 1 : (!AppUtils.isEmpty(colorCode)) ? 0 : 2;
    }

    /**
     * This method will set the button to the sponsor with action text.
     */
    private void setSponsorActionButton(String actionText) {
        textViewSponsorAction.setVisibility(View.VISIBLE);
        textViewSponsorAction.setText(actionText);
        // A tap logs the event and then goes through the privacy gate with 615; an
        // ActivityNotFoundException raised while starting the next screen becomes a toast.
        textViewSponsorAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    GoogleAnalyaticHandler.logEventToGA("Ads", "Sponsor Screen Action", sponsor.getName() + " | " + sponsor.getActionText());
                    checkDataPrivacyConditions(615);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SponsorActivity.this, "No application can handle this request.\n"
                            + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Method which is used to set the information as per the color or image to that of container.
     */
    private void setSponsorBackground(String bgImageUrl, String bgImageAltTag) {

        // Only one of the three sources is applied; in the gradient and color cases the background
        // image view stays unloaded.
        switch (getSponsorBackground()) {
            case 1:
                sponsorContainer.setBackground(getGradientShape(sponsor.getSponsorBGGradient()));
                break;
            case 0:
                sponsorContainer.setBackgroundColor(CachingManager.getColor(sponsor.getBgColor()));
                break;
            default:
                backgroundImage.loadImage(bgImageUrl);
                backgroundImage.setContentDescription(AppUtils.isEmpty(bgImageAltTag) ? "image" : bgImageAltTag);
                break;
        }
    }

    /**
     * Method which builds the top-to-bottom gradient drawable for the container background.
     */
    private GradientDrawable getGradientShape(SectionGradient gradient) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for other strings.
        int setColorTop = Color.parseColor(gradient.getTop());
        int setColorBottom = Color.parseColor(gradient.getBottom());
        int[] colors = {setColorTop, setColorBottom};
        // The first array entry is drawn at the top edge and the second at the bottom.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        return gd;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, a duration of 5 schedules the callback 5000 ms later. A new Timer is
        // created on each resume because a cancelled Timer cannot schedule again, and since
        // onPause cancels it, returning to the screen restarts the full countdown.
        if (time != -1) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own background thread, not on the main thread.
                    checkDataPrivacyConditions(614);//go to main activity
                }
            }, time * 1000);
        }
    }

    @Override
    protected void onPause() {
        // Cancelling stops a pending hand-off while the screen is not in the foreground.
        if (timer != null) {
            timer.cancel();
        }
        super.onPause();
    }

    private Bundle getBundle() {
        // Called only when isComeFromNotification is true, which is set only when the launch
        // intent had extras, so getExtras() is non-null here.
        String articleId = getIntent().getExtras().getString("articleId");
        String contentUrl = getIntent().getExtras().getString("content_url");
        String notification_lurl = getIntent().getExtras().getString("notification_lurl");
        Bundle bundle = new Bundle();
        // The flag is set again so the next screen also treats the launch as coming from a
        // notification.
        bundle.putBoolean("notification", true);
        bundle.putString("articleId", articleId);
        bundle.putString("content_url", contentUrl);
        bundle.putString("notification_lurl", notification_lurl);
        return bundle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK resumes the branch chosen by the request code. RESULT_CANCELED always falls
        // back to the 614 branch, so cancelling the privacy screen after an action tap continues
        // without the deep link. Any other result code leaves the screen as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 614:
                    handleSponsorNullCase();
                    break;
                case 615:
                    handleSponsorActionCase();
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            handleSponsorNullCase();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
