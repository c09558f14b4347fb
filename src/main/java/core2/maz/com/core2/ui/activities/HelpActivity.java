/*
 * Runs a paged onboarding tour in a view pager with a slower scroll, logging a numbered analytics
 * screen view for each page the user reaches. Buttons on the pages jump to fixed page indexes,
 * skip ahead to page index 3, close the tour, or finish with a result flag that names one of three
 * subscription options. Back presses are ignored, so the user can leave only through those
 * buttons.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.ui.adapter.HelpPagerAdapter;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.customviews.ViewPagerCustomDuration;

public class HelpActivity extends Activity{
    ViewPagerCustomDuration viewFlipper;
    /**
     * Set while skipAll steps through the pages so that the intermediate onPageSelected events are
     * not logged; the final step logs page 4 and resets it.
     */
    private boolean isSkippedPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        AppUtils.setStatusBarColor(this);
        initializeView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    private void initializeView()
    {
        viewFlipper = findViewById(R.id.helpFlipper);
        viewFlipper.setScrollDurationFactor(2);
        viewFlipper.setAdapter(new HelpPagerAdapter(this));
        viewFlipper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(!isSkippedPressed){
                    // Page indexes start at zero, so index 1 is logged as "Onboarding 2".
                    GoogleAnalyaticHandler.logScreenView("Onboarding " + (position+1),"");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The page listener is not called for the page shown first, so that screen view is logged
        // here.
        GoogleAnalyaticHandler.logScreenView("Onboarding 1","");
    }

    public void takeTour(View v)
    {
        viewFlipper.setCurrentItem(1);
    }

    public void page2Next(View v)
    {
        viewFlipper.setCurrentItem(2);
    }
    public void page3Next(View v)
    {
        viewFlipper.setCurrentItem(3);
    }
    public void skipAll(View v)
    {
        Handler handler = new Handler();
        // Steps one page at a time from the current index up to 3, each post delayed by 100 ms
        // times its loop index. Starting from page 1, it posts moves to pages 2 and 3 at 100 and
        // 200 ms, so the pager animates through each page.
        for(int i =viewFlipper.getCurrentItem(); i< 3; i++){
            isSkippedPressed = true;
            final int pageIndex = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewFlipper.setCurrentItem(pageIndex+1);
                    // Only arriving at index 3 logs, and only once, as "Onboarding 4".
                    if(isSkippedPressed && viewFlipper.getCurrentItem() == 3){
                        GoogleAnalyaticHandler.logScreenView("Onboarding " + (viewFlipper.getCurrentItem()+1),"");
                        isSkippedPressed = false;
                    }
                }
            },i*100);
        }
    }


    /**
     * Finishes without setting a result.
     */
    public void startNow(View v)
    {
        finish();
    }

    /**
     * Each subOption method finishes with RESULT_OK and a single true boolean extra, sub1, sub2 or
     * sub3, that names the button chosen.
     */
    public void subOption1(View v)
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("sub1", true);
        setResult(RESULT_OK,returnIntent);
        finish();
    }
    public void subOption2(View v)
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("sub2", true);
        setResult(RESULT_OK,returnIntent);
        finish();
    }
    public void subOption3(View v)
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("sub3", true);
        setResult(RESULT_OK,returnIntent);
        finish();
    }
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the onboarding screens
    }

}
