/*
 * Builds one subscriber login form, choosing the layout and its input fields from a numeric login
 * type and a secondary bbType passed in through the fragment arguments. newInstance packs four
 * values into a Bundle, onCreate copies them into fields, onCreateView inflates the matching
 * layout and onViewCreated then styles and wires its views, so this lifecycle order must hold.
 * Colors and field hints come from cached metadata in CachingManager and are applied only when
 * that metadata is present. Pressing Enter or the keyboard Done action on a form's last field
 * sends a local broadcast with the action "doneCalled". setUserVisibleHint logs an analytics
 * screen view when the page becomes visible.
 */
package core2.maz.com.core2.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.UnifiedLoginColor;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.LocationUtils;

import java.util.ArrayList;

/**
 * One login form page; each instance stays fixed to the loginType and bbType found in its
 * arguments.
 */
public class PrintSubLogin1 extends Fragment {


    /**
     * Selects the form. Types 1, 2, 3, 5 and 6 have their own layouts. Type 4 and any unknown
     * value fall back to the type 1 layout. Defaults to 1 when the argument is absent.
     */
    private int loginType;
    /**
     * Index into AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES used to build the analytics screen name; -1
     * means no screen view is logged.
     */
    private int indexPosition;

    /**
     * Header text shown above the form and inserted, upper-cased, into the analytics screen name;
     * becomes null if the argument is missing, since getString then returns null.
     */
    private String headerTitle = "";

    /**
     * Sets every value that onCreate and setUserVisibleHint read, so fragments built here never
     * fall back to the argument defaults. Arguments survive recreation by the FragmentManager,
     * unlike constructor parameters.
     */
    public static PrintSubLogin1 newInstance(int loginType, int bbType, int indexPosition, String headerTitle) {
        PrintSubLogin1 f = new PrintSubLogin1();
        Bundle b = new Bundle();
        b.putInt("loginType", loginType);
        b.putInt("bbType", bbType);
        b.putInt("indexPosition", indexPosition);
        b.putString("headerTitle", headerTitle);

        f.setArguments(b);
        return f;
    }

    /**
     * Secondary variant used only together with isBloomberg(). With loginType 1, value 1 picks the
     * print_sub_login_b layout and its own Done handling, while value 2, the default, shows a
     * region label image.
     */
    private int bbType;

    /**
     * Copies the arguments into fields before onCreateView and onViewCreated run, because both
     * branch on loginType and bbType. This requires arguments to be set, as newInstance does.
     */
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginType = getArguments().getInt("loginType", 1);
        bbType = getArguments().getInt("bbType", 2);
        indexPosition = getArguments().getInt("indexPosition", -1);
        headerTitle = getArguments().getString("headerTitle");

    }

    /**
     * May be called before onCreate, so the index and title are read straight from the arguments
     * instead of from the fields. A view is logged only when the page becomes visible and has an
     * index. With title "Print" the name is "Authenticated Access | PRINT | " followed by the
     * entry at indexPosition; with an empty title the "PRINT | " part is left out.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(getArguments() != null) {
            indexPosition = getArguments().getInt("indexPosition", -1);
            headerTitle = getArguments().getString("headerTitle");
        }
        // Whenever indexPosition is not -1, it must be a valid index into
        // SUBSCRIBER_LOGIN_TYPE_NAMES.
        if (isVisibleToUser && indexPosition != -1) {
            if(TextUtils.isEmpty(headerTitle)){
                GoogleAnalyaticHandler.logScreenView("Authenticated Access | " + AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES[indexPosition], "");

            }else {
                GoogleAnalyaticHandler.logScreenView("Authenticated Access | " + headerTitle.toUpperCase() + " | " + AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES[indexPosition], "");
            }
        }
    }

    /**
     * Styles and wires the layout chosen in onCreateView. General steps run first (background,
     * header, tip images, zip visibility), then one block per loginType. Views are looked up
     * through the host activity rather than the passed view, so the ids must be resolvable in the
     * activity's hierarchy.
     */
    public void onViewCreated(final View view, final Bundle savedInstanceState) {


        // Picks the root container using the same mapping as onCreateView. Types 2, 3, 5 and 6
        // have their own containers, and type 1 with bbType 1 under isBloomberg() has the B
        // container. Everything else, including type 4, uses linLay_printSub1.
        LinearLayout llmain = null;

//PrintLinearLayoutMode:this is used for login screen and and its associtaed viws
        if (loginType == 1 && bbType == 1 && AppConstants.isBloomberg()) {
            llmain = (LinearLayout) getActivity().findViewById(R.id.linLay_printSubB);
        } else if (loginType == 2) {
            llmain = (LinearLayout) getActivity().findViewById(R.id.linLay_printSub2);
        } else if (loginType == 3) {
            llmain = (LinearLayout) getActivity().findViewById(R.id.linLay_printSub3);
        } else if (loginType == 5) {
            llmain = (LinearLayout) getActivity().findViewById(R.id.linLay_printSub5);
        } else if (loginType == 6) {
            llmain = (LinearLayout) getActivity().findViewById(R.id.linLay_printSub6);
        } else {
            llmain = (LinearLayout) getActivity().findViewById(R.id.linLay_printSub1);
        }
        final RelativeLayout rel_print_sub_header = (RelativeLayout) getActivity().findViewById(R.id.rel_print_sub_header);
        final Button btnSubscribe = (Button) getActivity().findViewById(R.id.button_subscriber_login);

        // Cached login UI metadata; when it is empty, the layout's default colors stay.
        final LoginUiMetaData loginUiMetaData = CachingManager.getLoginUiMetaData();

        // The background is applied only when both the metadata and its color block exist. Type 3
        // also paints its scroll view with the same color.
        if(!AppUtils.isEmpty(loginUiMetaData) && !AppUtils.isEmpty(loginUiMetaData.getUnifiedLoginColor())) {
            final UnifiedLoginColor unifiedLoginColor = loginUiMetaData.getUnifiedLoginColor();
            llmain.setBackgroundColor(CachingManager.getColor(unifiedLoginColor.getBgColor()));
            if(loginType == 3 ){
                ScrollView scrollViewLogin3 = (ScrollView)getActivity().findViewById(R.id.scrollView);
                scrollViewLogin3.setBackgroundColor(CachingManager.getColor(unifiedLoginColor.getBgColor()));
            }
        }

        // Under isBloomberg() the header bar is hidden. Neither the title nor the header and
        // button text colors are applied there.
        if(AppConstants.isBloomberg()) {
            rel_print_sub_header.setVisibility(View.GONE);
        } else {
            rel_print_sub_header.setVisibility(View.VISIBLE);
            final TextView headerTxt = (TextView) getActivity().findViewById(R.id.headerText);
            headerTxt.setText(headerTitle);
            // Each color is applied only when its own value is non-empty, so a partial color block
            // leaves the other defaults untouched.
            if(!AppUtils.isEmpty(loginUiMetaData) && !AppUtils.isEmpty(loginUiMetaData.getUnifiedLoginColor()) && !AppUtils.isEmpty(loginUiMetaData.getUnifiedLoginColor().getHeaderTextColor())) {
                headerTxt.setTextColor(CachingManager.getColor(loginUiMetaData.getUnifiedLoginColor().getHeaderTextColor()));
            }

            if(!AppUtils.isEmpty(loginUiMetaData) && !AppUtils.isEmpty(loginUiMetaData.getUnifiedLoginColor()) && !AppUtils.isEmpty(loginUiMetaData.getUnifiedLoginColor().getButtonTextColor())) {
                btnSubscribe.setTextColor(CachingManager.getColor(loginUiMetaData.getUnifiedLoginColor().getButtonTextColor()));
            }

        }


        //PrintShowTipImageLabelMode:this is used to decide if the label image on login fields should be shown
        if (AppConfig.SUBSCRIBER_SHOW_TIPIMAGE && !AppConstants.isBloomberg()) {

            // Only types 1 and 3 have a tip image here; other types ignore
            // SUBSCRIBER_SHOW_TIPIMAGE.
            if (loginType == 1) {
                ImageView imgTip1 = (ImageView) getActivity().findViewById(R.id.imageLogin1);
                imgTip1.setVisibility(View.VISIBLE);
            }
            if (loginType == 3) {
                ImageView imgTip2 = (ImageView) getActivity().findViewById(R.id.imageLogin3);
                imgTip2.setVisibility(View.VISIBLE);
            }
        }

        //PrintHideZipcodeLoginPrint:this is used to show hide the zipcode view in login screen
        if (AppConfig.subHideZipCode && loginType == 1 && !AppConstants.isBloomberg()) {
            // Hiding the zip field must happen before the type 1 block below, which checks the
            // field's visibility to decide which field gets the Done handler.
            EditText editText = (EditText) getActivity().findViewById(R.id.zipCode1);
            editText.setVisibility(View.GONE);
        }
        //using same layout as type 1
        if (loginType == 4 && !AppConstants.isBloomberg()) {
            // Type 4 always hides the zip field, leaving the account number as the last field, so
            // the Done handler is attached there.
            EditText editText = (EditText) getActivity().findViewById(R.id.zipCode1);
            editText.setVisibility(View.GONE);
            EditText etAccNum = (EditText) getActivity().findViewById(R.id.accNum);
            etAccNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // The event's action is not checked, so any ENTER key event, or the IME Done
                    // action with a null event, triggers the broadcast. Returning false leaves the
                    // action unconsumed, so the TextView's default editor-action handling still
                    // runs.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                            (actionId == EditorInfo.IME_ACTION_DONE)) {
                        // The intent carries no extras; only its action identifies the event to
                        // receivers registered with LocalBroadcastManager.
                        Intent intent = new Intent("doneCalled");
                        LocalBroadcastManager.getInstance(PrintSubLogin1.this.getActivity().getApplicationContext()).sendBroadcast(intent);
                    }
                    return false;
                }
            });
        }
        if (loginType == 1) {

            if (!AppConstants.isBloomberg()) {

                ArrayList<String> loginTypePlaceHolders = new ArrayList<>();
                // Placeholders are fetched with the login type as the argument (1 here). Slot 0 is
                // the account number hint and slot 1 the zip hint. A non-empty list must hold at
                // least two entries, since both are read. An empty entry keeps the layout's own
                // hint.
                if (CachingManager.getSubscriberTypeMetaData() != null && CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders() != null) {
                    loginTypePlaceHolders = CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders().get(1);

                    if (loginTypePlaceHolders != null && !loginTypePlaceHolders.isEmpty()) {
                        EditText etAccNum = (EditText) getActivity().findViewById(R.id.accNum);
                        EditText etZipCode = (EditText) getActivity().findViewById(R.id.zipCode1);

                        if (!TextUtils.isEmpty(loginTypePlaceHolders.get(0))) {
                            etAccNum.setHint(loginTypePlaceHolders.get(0));
                        }
                        if (!TextUtils.isEmpty(loginTypePlaceHolders.get(1))) {
                            etZipCode.setHint(loginTypePlaceHolders.get(1));
                        }
                    }
                }
            }


            // With bbType 1 the Done action on the account number field submits the form, and the
            // tip image shows the uslabel drawable.
            if (AppConstants.isBloomberg() && bbType == 1) {
                EditText etAccNum = (EditText) getActivity().findViewById(R.id.accNum);
                etAccNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                                (actionId == EditorInfo.IME_ACTION_DONE)) {

                            Intent intent = new Intent("doneCalled");
                            LocalBroadcastManager.getInstance(PrintSubLogin1.this.getActivity().getApplicationContext()).sendBroadcast(intent);
                            return false;
                        }
                        return false;
                    }
                });
                ImageView imgTip1 = (ImageView) getActivity().findViewById(R.id.imageLogin1);
                imgTip1.setVisibility(View.VISIBLE);
                imgTip1.setImageResource(R.drawable.uslabel);
            }

            // The label depends on the continent of the stored default country. "ASIA" shows
            // asian_label and "EUROPE" shows euro_label. A null or any other continent hides the
            // image again.
            if (AppConstants.isBloomberg() && bbType == 2) {
                ImageView imgTip1 = (ImageView) getActivity().findViewById(R.id.imageLogin1);
                imgTip1.setVisibility(View.VISIBLE);
                String con = LocationUtils.getContinentFromCountryCode(BConnectPreference.get().getDefaultCountryAlpha());
                if (con != null && con.equals("ASIA")) {
                    imgTip1.setImageResource(R.drawable.asian_label);
                } else if (con != null && con.equals("EUROPE")) {
                    imgTip1.setImageResource(R.drawable.euro_label);
                } else {
                    imgTip1.setVisibility(View.GONE);
                }
            }

            // Runs for every type 1 page without isBloomberg() and for isBloomberg() pages whose
            // bbType is not 1, so bbType 1 keeps only the handler set above. The Done handler goes
            // on whichever field is last visible. For example, with subHideZipCode true the zip
            // field was made GONE above, so the account number field gets it.
            if (!AppConstants.isBloomberg() || (AppConstants.isBloomberg() && bbType != 1)) {
                EditText etAccNum = (EditText) getActivity().findViewById(R.id.accNum);
                EditText etZipCode = (EditText) getActivity().findViewById(R.id.zipCode1);
                if (etZipCode.getVisibility() == View.VISIBLE) {
                    etZipCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                                    (actionId == EditorInfo.IME_ACTION_DONE)) {

                                Intent intent = new Intent("doneCalled");
                                LocalBroadcastManager.getInstance(PrintSubLogin1.this.getActivity().getApplicationContext()).sendBroadcast(intent);
                            }
                            return false;
                        }

                    });
                } else {
                    etAccNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId,
                                                      KeyEvent event) {
                            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                                    (actionId == EditorInfo.IME_ACTION_DONE)) {
                                Intent intent = new Intent("doneCalled");
                                LocalBroadcastManager.getInstance(PrintSubLogin1.this.getActivity().getApplicationContext()).sendBroadcast(intent);
                            }
                            return false;
                        }
                    });
                }
            }

        }

        if (loginType == 3) {
            // The email field is the one that triggers submission for type 3.
            EditText editText = (EditText) getActivity().findViewById(R.id.email3);
            // Under isBloomberg(), an authenticated user's stored email is prefilled.
            if (AppConstants.isBloomberg() && PersistentManager.isUserAuthenticationDone()) {
                editText.setText(PersistentManager.getFBEmail());
            }
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {

                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                            (actionId == EditorInfo.IME_ACTION_DONE)) {

                        Intent intent = new Intent("doneCalled");
                        LocalBroadcastManager.getInstance(PrintSubLogin1.this.getActivity().getApplicationContext()).sendBroadcast(intent);
                    }
                    return false;
                }
            });
            if (!AppConstants.isBloomberg()) {
                if(CachingManager.getSubscriberTypeMetaData() != null && CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders() != null) {
                    ArrayList<String> loginTypePlaceHolders = new ArrayList<>();
                    // Type 3 placeholders fill slots 0 to 7 with the first name, last name, two
                    // address lines, city, state, zip and country hints, and slot 8 with the email
                    // hint. A non-empty list must hold all nine entries, since each is read.
                    loginTypePlaceHolders = CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders().get(3);

                    if(loginTypePlaceHolders != null && !loginTypePlaceHolders.isEmpty()){
                        EditText etFirstName = (EditText) getActivity().findViewById(R.id.firstName);
                        EditText etLastName = (EditText) getActivity().findViewById(R.id.lastName);
                        EditText etAdd1 = (EditText) getActivity().findViewById(R.id.address1);
                        EditText etAdd2 = (EditText) getActivity().findViewById(R.id.address2);
                        EditText etCity = (EditText) getActivity().findViewById(R.id.city);
                        EditText etState = (EditText) getActivity().findViewById(R.id.state);
                        EditText etZip = (EditText) getActivity().findViewById(R.id.zipCode);
                        EditText etCountry = (EditText) getActivity().findViewById(R.id.country);

                        if (!TextUtils.isEmpty(loginTypePlaceHolders.get(0))) {
                            etFirstName.setHint(loginTypePlaceHolders.get(0));
                        }
                        if (!TextUtils.isEmpty(loginTypePlaceHolders.get(1))) {
                            etLastName.setHint(loginTypePlaceHolders.get(1));
                        }
                        if (!TextUtils.isEmpty(loginTypePlaceHolders.get(2))) {
                            etAdd1.setHint(loginTypePlaceHolders.get(2));
                        }
                        if (!TextUtils.isEmpty(loginTypePlaceHolders.get(3))) {
                            etAdd2.setHint(loginTypePlaceHolders.get(3));
                        }
                        if (!TextUtils.isEmpty(loginTypePlaceHolders.get(4))) {
                            etCity.setHint(loginTypePlaceHolders.get(4));
                        }
                        if (!TextUtils.isEmpty(loginTypePlaceHolders.get(5))) {
                            etState.setHint(loginTypePlaceHolders.get(5));
                        }
                        if (!TextUtils.isEmpty(loginTypePlaceHolders.get(6))) {
                            etZip.setHint(loginTypePlaceHolders.get(6));
                        }
                        if (!TextUtils.isEmpty(loginTypePlaceHolders.get(7))) {
                            etCountry.setHint(loginTypePlaceHolders.get(7));
                        }
                        if (!TextUtils.isEmpty(loginTypePlaceHolders.get(8))) {
                            editText.setHint(loginTypePlaceHolders.get(8));
                        }
                    }

                }
            }

        }

        if (loginType == 2) {

            // The type 2 form is email plus zip; the zip field comes last and triggers submission.
            EditText editText = (EditText) getActivity().findViewById(R.id.email2);
            EditText editText1 = (EditText) getActivity().findViewById(R.id.zipCode2);
            editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {

                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                            (actionId == EditorInfo.IME_ACTION_DONE)) {
                        Intent intent = new Intent("doneCalled");
                        LocalBroadcastManager.getInstance(PrintSubLogin1.this.getActivity().getApplicationContext()).sendBroadcast(intent);
                    }
                    return false;
                }
            });

            // Under isBloomberg() an authenticated user's stored email is prefilled here as well.
            if (AppConstants.isBloomberg() && PersistentManager.isUserAuthenticationDone()) {
                editText.setText(PersistentManager.getFBEmail());
            }

            if (!AppConstants.isBloomberg()) {
                if(CachingManager.getSubscriberTypeMetaData() != null && CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders() != null) {
                    ArrayList<String> loginTypePlaceHolders = new ArrayList<>();
                    // Slot 0 is the email hint and slot 1 the zip hint; a non-empty list must hold
                    // both.
                    loginTypePlaceHolders = CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders().get(2);

                    if (loginTypePlaceHolders != null && !loginTypePlaceHolders.isEmpty()) {


                        if (!TextUtils.isEmpty(loginTypePlaceHolders.get(0))) {
                            editText.setHint(loginTypePlaceHolders.get(0));
                        }
                        if (!TextUtils.isEmpty(loginTypePlaceHolders.get(1))) {
                            editText1.setHint(loginTypePlaceHolders.get(1));
                        }

                    }
                }
            }


        }
        //PrintSubLogin5Marketing:This is used to show login screen
        //which has user name and password
        if (loginType == 5 && !AppConstants.isBloomberg()) {

            // Type 5 pairs a user name with a password, takes placeholders from slot 5 and submits
            // from the password field. Under isBloomberg() the type 5 layout is still inflated,
            // but none of this setup runs.
            EditText editText = (EditText) getActivity().findViewById(R.id.user);
            EditText editText1 = (EditText) getActivity().findViewById(R.id.password);

            if(CachingManager.getSubscriberTypeMetaData() != null && CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders() != null) {
                ArrayList<String> loginTypePlaceHolders = new ArrayList<>();
                loginTypePlaceHolders = CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders().get(5);
                if(loginTypePlaceHolders != null && !loginTypePlaceHolders.isEmpty()) {
                    if (!TextUtils.isEmpty(loginTypePlaceHolders.get(0))) {
                        editText.setHint(loginTypePlaceHolders.get(0));

                    }
                    if(!TextUtils.isEmpty(loginTypePlaceHolders.get(1))) {
                        editText1.setHint(loginTypePlaceHolders.get(1));
                    }
                }
            }
            editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {

                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                            (actionId == EditorInfo.IME_ACTION_DONE)) {
                        Intent intent = new Intent("doneCalled");
                        LocalBroadcastManager.getInstance(PrintSubLogin1.this.getActivity().getApplicationContext()).sendBroadcast(intent);
                    }
                    return false;
                }
            });
        }

        //PrintSubLogin6Marketing:This is used to show login screen
        //which has email and password
        if (loginType == 6 && !AppConstants.isBloomberg()) {

            // Type 6 mirrors type 5 with the email and password6 fields, taking placeholders from
            // slot 6; the password field triggers submission.
            EditText editText = (EditText) getActivity().findViewById(R.id.email);
            EditText editText1 = (EditText) getActivity().findViewById(R.id.password6);

            if(CachingManager.getSubscriberTypeMetaData() != null && CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders() != null) {
                ArrayList<String> loginTypePlaceHolders = new ArrayList<>();
                loginTypePlaceHolders = CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders().get(6);
                if(loginTypePlaceHolders != null && !loginTypePlaceHolders.isEmpty()) {
                    if (!TextUtils.isEmpty(loginTypePlaceHolders.get(0))) {
                        editText.setHint(loginTypePlaceHolders.get(0));

                    }
                    if(!TextUtils.isEmpty(loginTypePlaceHolders.get(1))) {
                        editText1.setHint(loginTypePlaceHolders.get(1));
                    }
                }
            }
            editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {

                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                            (actionId == EditorInfo.IME_ACTION_DONE)) {
                        Intent intent = new Intent("doneCalled");
                        LocalBroadcastManager.getInstance(PrintSubLogin1.this.getActivity().getApplicationContext()).sendBroadcast(intent);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Chooses the layout from loginType and bbType. Branch order matters only for type 1, where
     * the B layout needs both isBloomberg() and bbType 1. Type 4, type 1 otherwise, and any
     * unknown value all inflate printsub_login1. attachToRoot is false because the FragmentManager
     * adds the returned view to the container itself.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (loginType == 2) {
            return inflater.inflate(R.layout.printsub_login2, container,
                    false);
        } else if (loginType == 3) {
            return inflater.inflate(R.layout.printsub_login3, container,
                    false);
        } else if (loginType == 1 && AppConstants.isBloomberg() && bbType == 1) {
            return inflater.inflate(R.layout.print_sub_login_b, container,
                    false);
        } else if (loginType == 5) {
            return inflater.inflate(R.layout.printsub_login5, container,
                    false);

        } else if (loginType == 6) {
            return inflater.inflate(R.layout.printsub_login6, container,
                    false);

        }
        return inflater.inflate(R.layout.printsub_login1, container,
                false);

    }
}
