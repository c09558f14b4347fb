/*
 * Menu screen offering four actions to existing subscribers, styled with colors from cached
 * subscription UI metadata that override built-in defaults. The first two buttons open
 * PrintSubActivity with type 1 or 2 and the tapped label as its header. The third opens
 * BBAnywhereSub. All three use request 811, and an OK result from any of them makes this screen
 * also return OK and close. The fourth starts a purchase restore through PurchaseHelper, shows a
 * toast and closes.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionUiMetaData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;

public class BloombergExistingSubscriberActivity extends AppCompatActivity implements View.OnClickListener {

    private SubscriptionUiMetaData subscriptionUiMetaData;

    LinearLayout linearBg;
    TextView titleText;

    TextView type1,type2,type3,type4;
    PurchaseHelper helper;

    /**
     * The metadata is read from the cache when the instance is constructed, before onCreate, and
     * is not refreshed afterwards.
     */
    public BloombergExistingSubscriberActivity() {
        subscriptionUiMetaData = CachingManager.getSubscriptionUiMetaData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloomberg_existing_subscriber);

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar,this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        TextView toolbarText = findViewById(R.id.toolbar_title);
        ImageView imageView = findViewById(R.id.backBBExisting);
        initializeView();
        ColorUtils.setLightThemeColors(toolbarText,imageView,null,null);
        helper = PurchaseHelper.getInstance();
    }

    @Override
    protected void onResume() {
        // The screen name is the title view's text, upper-cased.
        GoogleAnalyaticHandler.logScreenView("Authenticated Access | " + titleText.getText().toString().toUpperCase(), "");
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super drops the framework's saved state for this screen.
        outState.clear();
    }

    private void initializeView() {

        int strokeWidth = (int) AppUtils.dipToPixels(this, 1);
        int color = Color.parseColor("#F1F1F5");
        int color2 = Color.parseColor("#FFFFFF");
        int strokeColor = Color.parseColor("#E3E3E4");
        int textColor = Color.parseColor("#000000");

        // Each default color is replaced only when the metadata supplies a value. The background
        // color is checked only for null; the other colors must also be non-empty.
        if (subscriptionUiMetaData != null) {

            if (subscriptionUiMetaData.getBgColor() != null) {
                color = CachingManager.getColor(subscriptionUiMetaData.getBgColor());
            }
            if (subscriptionUiMetaData.getHighlightColor() != null && !subscriptionUiMetaData.getHighlightColor().isEmpty()) {
                color2 = CachingManager.getColor(subscriptionUiMetaData.getHighlightColor());
            }
            if (subscriptionUiMetaData.getBorderColor() != null && !subscriptionUiMetaData.getBorderColor().isEmpty()) {
                strokeColor = CachingManager.getColor(subscriptionUiMetaData.getBorderColor());
            }
            if (subscriptionUiMetaData.getHeaderTextColor() != null && !subscriptionUiMetaData.getHeaderTextColor().isEmpty()) {
                textColor = CachingManager.getColor(subscriptionUiMetaData.getHeaderTextColor());
            }
            if (subscriptionUiMetaData.getButtonTextColor() != null && !subscriptionUiMetaData.getButtonTextColor().isEmpty()) {
                CachingManager.getColor(subscriptionUiMetaData.getButtonTextColor());
            }

        }


        linearBg = findViewById(R.id.linearBg);
        linearBg.setBackgroundColor(color);
        titleText = findViewById(R.id.titleText);
        titleText.setTextColor(textColor);

        type1 = findViewById(R.id.type1);
        // All four buttons get the same tap styling, border width, border color and fill color.
        AppUtils.setColorForBBTap(type1);
        // The cast requires each button's background to be a GradientDrawable.
        GradientDrawable gradientDrawable1 = (GradientDrawable) type1.getBackground().getCurrent();
        gradientDrawable1.setStroke(strokeWidth, strokeColor);
        gradientDrawable1.setColor(color2);


        type2 = findViewById(R.id.type2);
        AppUtils.setColorForBBTap(type2);
        GradientDrawable gradientDrawable2 = (GradientDrawable) type2.getBackground().getCurrent();
        gradientDrawable2.setStroke(strokeWidth, strokeColor);
        gradientDrawable2.setColor(color2);


        type3 = findViewById(R.id.type3);
        AppUtils.setColorForBBTap(type3);
        GradientDrawable gradientDrawable3 = (GradientDrawable) type3.getBackground().getCurrent();
        gradientDrawable3.setStroke(strokeWidth, strokeColor);
        gradientDrawable3.setColor(color2);


        type4 = findViewById(R.id.type4);
        AppUtils.setColorForBBTap(type4);
        GradientDrawable gradientDrawable4 = (GradientDrawable) type4.getBackground().getCurrent();
        gradientDrawable4.setStroke(strokeWidth, strokeColor);
        gradientDrawable4.setColor(color2);

        // When the AppConstants.isAmazon flag is set, only the fourth button's label changes; its
        // click still goes to handleRestorePurchases.
        if(AppConstants.isAmazon) {
            type4.setText("Restore Amazon Purchases");
        }

        type1.setOnClickListener(this);
        type2.setOnClickListener(this);
        type3.setOnClickListener(this);
        type4.setOnClickListener(this);

    }

    public void doneCall(View view) {
        finish();
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Any view id other than the four buttons is ignored.
        switch (viewId) {
            case R.id.type1:
                handleType1();
                break;
            case R.id.type2:
                handleType2();
                break;
            case R.id.type3:
                handleType3();
                break;
            case R.id.type4:
                handleRestorePurchases();
                break;
        }

    }

    private void handleType2() {
        Intent intent = new Intent(this, PrintSubActivity.class);
        intent.putExtra("type", 2);
        // The trimmed button label is passed as the header title, so changing a label also changes
        // the next screen's header.
        intent.putExtra("headerTitle", type2.getText().toString().trim());
        startActivityForResult(intent, 811);
    }



    private void handleType1() {
        Intent intent = new Intent(this, PrintSubActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("headerTitle", type1.getText().toString().trim());
        startActivityForResult(intent, 811);
    }

    private void handleType3() {
        Intent intent = new Intent(this, BBAnywhereSub.class);
        startActivityForResult(intent, 811);
    }


    private void handleRestorePurchases() {
        // The toast and finish follow the fetchAllPurchases call directly, with no callback
        // awaited here.
        helper.fetchAllPurchases("",true);
        Toast.makeText(this, "Restore operation finished", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 811 closes this screen; any other result just falls
        // through to super.
        if (resultCode == Activity.RESULT_OK && requestCode == 811) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
