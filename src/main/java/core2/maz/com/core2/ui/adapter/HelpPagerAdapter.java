/*
 * Builds the onboarding tour pages, one for each OnBoarding constant, each inflated from that
 * constant's layout. Every page tries to load a font from assets. Positions 0 to 2 also set letter
 * spacing and fixed tour text, and position 3 only applies the font to its text and headings. If
 * the font cannot be created, the pages keep their default typeface.
 */
package core2.maz.com.core2.ui.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.OnBoarding;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.customviews.LetterSpacingTextView;

public class HelpPagerAdapter extends PagerAdapter {
    private Activity mContext;

    /**
     * Asset path passed to Typeface.createFromAsset; it must exist in the app's assets.
     */
    private String fontName = "BWHaasHead-55Roman.otf";

    public HelpPagerAdapter(Activity activity) {
        this.mContext = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        // The position indexes the enum in declaration order, so getCount and page order follow
        // the enum; the view ids looked up below must exist in that constant's layout.
        OnBoarding customPagerEnum = OnBoarding.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(customPagerEnum.getLayoutResId(), collection, false);
        Typeface tf = null;
        // The font is created again for each page instantiated; a failure is caught and printed,
        // leaving tf null, which the checks below skip.
        if(!AppUtils.isEmpty(mContext)) {
            try {
                tf = Typeface.createFromAsset(mContext.getAssets(), fontName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The branches go by position rather than by constant, so reordering the enum changes
        // which block runs; positions above 3 get no text setup.
        if(position == 0){

            TextView welcomeText = (TextView) layout.findViewById(R.id.welcomeText);
            LetterSpacingTextView mainText = (LetterSpacingTextView) layout.findViewById(R.id.mainText);
            mainText.setSpacing(3);
            mainText.setText("Please take a quick tour of some of the new features we’ve added to make your experience better than ever.");
            if(!AppUtils.isEmpty(tf)) {
                welcomeText.setTypeface(tf);
                mainText.setTypeface(tf);
            }
        } else if(position == 1){

            LetterSpacingTextView mainText2 = (LetterSpacingTextView) layout.findViewById(R.id.mainText2);
            mainText2.setSpacing(3);
            mainText2.setText("The new “BW IQ” section delivers fresh, must-read Businessweek content everyday.");
            if(!AppUtils.isEmpty(tf)) {
                mainText2.setTypeface(tf);
            }
        } else if(position == 2){

            LetterSpacingTextView mainText3 = (LetterSpacingTextView) layout.findViewById(R.id.mainText3);
            mainText3.setSpacing(3);
            mainText3.setText("The “Issues” section is where to access weekly issues, now perfectly formatted for your mobile or tablet screens.");
            if(!AppUtils.isEmpty(tf)) {
                mainText3.setTypeface(tf);
            }
        }
        else if(position == 3){

            TextView startText = (TextView) layout.findViewById(R.id.startText);
            TextView startHead1 = (TextView) layout.findViewById(R.id.head1);
            TextView startHead2 = (TextView) layout.findViewById(R.id.head2);
            TextView startHead3 = (TextView) layout.findViewById(R.id.head3);
            if(!AppUtils.isEmpty(tf)) {
                startText.setTypeface(tf);
                startHead1.setTypeface(tf);
                startHead2.setTypeface(tf);
                startHead3.setTypeface(tf);
            }
        }
        // The page must be added to the container and returned, because isViewFromObject matches
        // the two by identity.
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return OnBoarding.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
