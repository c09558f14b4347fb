/*
 * Debug screen for two log files, analytics and Localytics. Each file can be emailed or cleared,
 * and a staging logging flag can be toggled for each. onCreate binds every text view to this
 * activity as its click listener, then shows each flag's stored state. onClick sends each tap to
 * the email, toggle or clear branch by view id. Flag changes go through PersistentManager and are
 * shown at once in the matching status view.
 */
package core2.maz.com.core2.features.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import core2.maz.com.core2.R;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.DirectoryUtils;

import java.io.File;

public class DebugAnalyticsActivity  extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbarContainer;
    private TextView toolbar_title;
    private TextView tv_mail_analytics_logs, tv_mail_localytics_logs;
    private TextView tv_copy_session_logs, tv_copy_localytics_session_logs;
    private TextView tv_analytics_test_alert_status, tv_localytics_test_enable_status;
    private TextView tv_clear_session_logs, tv_clear_localytics_session_logs;

    /**
     * The views must be looked up before setToolbarUI and the status setters run, because those
     * methods write to the fields straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_analytics_option_layout);
        toolbarContainer = (Toolbar) findViewById(R.id.toolbarContainer);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        setToolbarUI();
        tv_mail_analytics_logs = (TextView) findViewById(R.id.tv_mail_analytics_logs);
        tv_mail_analytics_logs.setOnClickListener(this);
        tv_mail_localytics_logs =  (TextView)findViewById(R.id.tv_mail_localytics_logs);
        tv_mail_localytics_logs.setOnClickListener(this);
        tv_copy_session_logs = (TextView) findViewById(R.id.tv_copy_session_logs);
        tv_copy_session_logs.setOnClickListener(this);
        tv_copy_localytics_session_logs = (TextView) findViewById(R.id.tv_copy_localytics_session_logs);
        tv_copy_localytics_session_logs.setOnClickListener(this);
        tv_analytics_test_alert_status = (TextView) findViewById(R.id.tv_analytics_test_alert_status);
        tv_analytics_test_alert_status.setOnClickListener(this);
        tv_localytics_test_enable_status = (TextView) findViewById(R.id.tv_localytics_test_enable_status);
        tv_localytics_test_enable_status.setOnClickListener(this);
        tv_clear_session_logs = (TextView) findViewById(R.id.tv_clear_session_logs);
        tv_clear_session_logs.setOnClickListener(this);
        tv_clear_localytics_session_logs = (TextView) findViewById(R.id.tv_clear_localytics_session_logs);
        tv_clear_localytics_session_logs.setOnClickListener(this);
        setAnalyticsTestAlertStatus();
        setLocalyticsAlertStaus();
    }

    private void setToolbarUI() {
        AppUtils.setToolBarAndStatusBarColor(toolbarContainer, this);
        setSupportActionBar(toolbarContainer);
        // The built-in title is blanked because the custom toolbar_title view shows the header
        // text.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        toolbar_title.setText(getString(R.string.analytics_header_text));
        ColorUtils.setLightThemeColors(toolbar_title, null, null, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle means nothing is restored on recreation, and onCreate rebuilds the
        // screen from the stored flags.
        outState.clear();
    }

    @Override
    public void onClick(View view) {
        // Both mail buttons share this branch, and the view id picks which log file is read and
        // which subject line is used.
        if(view.getId() == R.id.tv_mail_analytics_logs || view.getId() == R.id.tv_mail_localytics_logs) {
            File fileObject = view.getId() == R.id.tv_mail_analytics_logs?DirectoryUtils.getAnalyticsLogFileObject(): DirectoryUtils.getLocalyticsLogFileObject();
            String subject = view.getId() == R.id.tv_mail_analytics_logs?"Analytics Logs Report":"Localytics Logs Report";
            // The whole log file is read into one string and sent as the email body, not as an
            // attachment.
            String fileContent = FileManager.readStream(fileObject);
            sendAnalyticsContentThroughEmail(fileContent, subject);
        }else if (view.getId() == R.id.tv_copy_session_logs || view.getId() == R.id.tv_analytics_test_alert_status) {
            if(PersistentManager.isAnalyticsLoggedEnableOnStaging()){
                PersistentManager.setAnalyticsLoggedEnableOnStaging(false);
                tv_analytics_test_alert_status.setText(getResources().getString(R.string.test_alert_disabled));
            }else{
                PersistentManager.setAnalyticsLoggedEnableOnStaging(true);
                tv_analytics_test_alert_status.setText(getResources().getString(R.string.test_alert_enabled));
            }
        }else if (view.getId() == R.id.tv_copy_localytics_session_logs || view.getId() == R.id.tv_localytics_test_enable_status) {
            if(PersistentManager.isLocalyticsLogsEnableOnStaging()){
                PersistentManager.setLocalyticsLogsEnableOnStaging(false);
                tv_localytics_test_enable_status.setText(getResources().getString(R.string.test_alert_disabled));
            }else{
                PersistentManager.setLocalyticsLogsEnableOnStaging(true);
                tv_localytics_test_enable_status.setText(getResources().getString(R.string.test_alert_enabled));
            }
        } else if (view.getId()==R.id.tv_clear_session_logs || view.getId()==R.id.tv_clear_localytics_session_logs) {
            // The view id picks the file, its contents are reset through FileManager, and a toast
            // confirms the reset.
            File fileObject = view.getId() == R.id.tv_clear_session_logs ? DirectoryUtils.getAnalyticsLogFileObject() : DirectoryUtils.getLocalyticsLogFileObject();
                FileManager.restFileContent(fileObject);
                Toast.makeText(view.getContext(), getResources().getString(R.string.clear_records),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled, and it closes the screen.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the stored analytics flag as enabled or disabled text, and is called once from
     * onCreate.
     */
    private void setAnalyticsTestAlertStatus(){
        if(PersistentManager.isAnalyticsLoggedEnableOnStaging()){
            tv_analytics_test_alert_status.setText(getResources().getString(R.string.test_alert_enabled));
        }else{
            tv_analytics_test_alert_status.setText(getResources().getString(R.string.test_alert_disabled));
        }
    }

    /**
     * Shows the stored Localytics flag in the same way for its own status view.
     */
    private void setLocalyticsAlertStaus(){
        if(PersistentManager.isLocalyticsLogsEnableOnStaging()){
            tv_localytics_test_enable_status.setText(getResources().getString(R.string.test_alert_enabled));
        }else{
            tv_localytics_test_enable_status.setText(getResources().getString(R.string.test_alert_disabled));
        }
    }

    /**
     * Sends the text through an ACTION_SEND chooser, so the user picks which app sends it, and the
     * body carries the log contents.
     */
    private void sendAnalyticsContentThroughEmail(String emailBody, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);
        startActivity(Intent.createChooser(intent, "Choose an Email client :"));
    }
}
