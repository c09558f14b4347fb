/*
 * Builds a flat list of every content path reachable in the cached app feed and shows it in a
 * RecyclerView, with a toolbar action that raises a local notification from a stored push payload.
 * onCreate styles the toolbar, then getAllContentListFromAppFeed walks the cached sections,
 * skipping those blocked for the default country. Through applyLoopOnSubMenuList it descends into
 * nested menus. Each resulting SectionContentModel carries parallel identifier and label lists
 * plus the identifier whose children are content, and the list is handed to
 * RecyclerViewDataAdapter. The push action reads the first stored notification request and passes
 * it to NotificationManager.
 */
package core2.maz.com.core2.features.debug;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SectionContentModel;
import core2.maz.com.core2.features.notification.NotificationManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.customviews.SimpleDividerIncludingLastItemDecoration;

import java.util.ArrayList;

import org.json.JSONObject;

public class DebugMenuItemListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Toolbar toolbarContainer;
    /**
     * Read by getAllContentListFromAppFeed for the country filter, so it must be assigned before
     * that method runs.
     */
    private BConnectPreference bConnectPreference;
    private TextView toolbar_title;

    /**
     * Order matters: toolbar_title is looked up before setToolbarUI writes to it, and
     * bConnectPreference is set before the list is built, because the country check dereferences
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_recycler_view_layout);

        toolbarContainer = findViewById(R.id.toolbarContainer);
        toolbar_title =  findViewById(R.id.toolbar_title);

        setToolbarUI();
        this.bConnectPreference=BConnectPreference.get();
        ArrayList<SectionContentModel> arrayList=getAllContentListFromAppFeed();
        recyclerView= findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        RecyclerViewDataAdapter recyclerViewDataAdapter = new RecyclerViewDataAdapter(this, arrayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(recyclerViewDataAdapter);
        recyclerView.addItemDecoration(new SimpleDividerIncludingLastItemDecoration(getResources()));


    }

    /**
     * Clearing after super drops everything the framework saved, view state included, so a
     * recreated activity starts empty and rebuilds its list from the cache in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items still fall through to the return of super's result rather than returning
        // true; home both requests back navigation and finishes the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                finish();
                break;
            case R.id.menu_push:
                sendNotification();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    /*
     ************************ Send Push Notification ************************
    */
    private void sendNotification() {
        // TextUtils.isEmpty treats both null and "" as no stored request, which shows the
        // validation toast instead of parsing.
        String itemPushJSON = PersistentManager.getFirstNotificationTypeRequest();
        if (TextUtils.isEmpty(itemPushJSON)) {
            Toast.makeText(DebugMenuItemListActivity.this, getResources().getString(R.string.validation_notification_msg), Toast.LENGTH_LONG).show();
        } else {
            try {
                // The payload must hold an object "item" and strings "message" and "l_url"; a
                // missing key or malformed JSON throws, lands in the catch below, and nothing is
                // shown apart from a log line.
                JSONObject obj = new JSONObject(itemPushJSON);
                // The nested object is turned back into a string so Gson can map it onto
                // ItemNotification.
                String item = obj.getJSONObject("item").toString();
                NotificationManager.showNotificationForSaveArticle(new Gson().fromJson(item, ItemNotification.class), obj.getString("message"), DebugMenuItemListActivity.this, obj.getString("l_url"));

            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Exception occur");
            }

        }
    }

    /**
     * Must run after toolbar_title is assigned. The action-bar title is blanked so only the custom
     * TextView shows the header.
     */
    private void setToolbarUI() {
        AppUtils.setToolBarAndStatusBarColor(toolbarContainer, this);
        setSupportActionBar(toolbarContainer);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        toolbar_title.setText(getString(R.string.toolbar_header_simulate_push_key));
        ColorUtils.setLightThemeColors(toolbar_title, null, null, null);
    }


    /*
     ****************************** Get All content From AppFeed ******************************
    */
    private ArrayList<SectionContentModel> getAllContentListFromAppFeed() {
        // One entry per path that ends at content; intermediate menus never get an entry of their
        // own.
        ArrayList<SectionContentModel> contentModelArrayList = new ArrayList<>();
        for (Menu sections : CachingManager.getSections()) {
            // A null block list means the section is shown everywhere; otherwise it is skipped
            // when the default country code is in the list.
            if (sections.getBlockCountries() == null || !(sections.getBlockCountries().contains(this.bConnectPreference.getDefaultCountryAlpha()))) {
                String sectionIdentifier = sections.getIdentifier();
                String sectionLabel = sections.getTitle();
                ArrayList<Menu> arrayList = null;

                // Module layouts have their module responses converted into Menu lists, while
                // other layouts read their menus directly; a null or empty result in either case
                // yields no entry for the section.
                if ("module".equalsIgnoreCase(sections.getLayout())) {
                    ArrayList<ModuleResponseModel> moduleResponseModelArrayList = AppFeedManager.getModuleList(sectionIdentifier);
                    if (moduleResponseModelArrayList != null && moduleResponseModelArrayList.size() > 0) {
                        arrayList = CachingManager.getMenuList(moduleResponseModelArrayList);
                    }

                } else {
                    arrayList = AppFeedManager.getMenus(sections.getIdentifier());
                }
                if (arrayList != null && arrayList.size() > 0) {
                    // Only the first child's type is checked, and it decides how the whole list is
                    // treated.
                    if ("menu".equalsIgnoreCase(arrayList.get(0).getType())) {
                        for (Menu menu : arrayList) {
                            // Each top-level menu gets a fresh model seeded with [section, menu];
                            // the recursion then shares and mutates this object, and the model
                            // itself is never added to the result.
                            SectionContentModel sectionContentModel = new SectionContentModel();
                            ArrayList<String> identifierList = sectionContentModel.getIdentifierList();
                            // A new model's lists are replaced with fresh ones when null or empty,
                            // so the seed always starts from an empty path.
                            if (identifierList == null || identifierList.size() == 0) {
                                identifierList = new ArrayList<>();
                            }
                            identifierList.add(sectionIdentifier);
                            identifierList.add(menu.getIdentifier());
                            sectionContentModel.setIdentifierList(identifierList);

                            ArrayList<String> labelList = sectionContentModel.getLabelList();
                            if (labelList == null || labelList.size() == 0) {
                                labelList = new ArrayList<>();
                            }
                            labelList.add(sectionLabel);
                            labelList.add(menu.getTitle());
                            sectionContentModel.setLabelList(labelList);
                            applyLoopOnSubMenuList(contentModelArrayList, sectionContentModel, menu);

                        }
                    } else {
                        // A section whose children are content becomes a single entry with the
                        // path [section] and that section as its last identifier.
                        SectionContentModel sectionContentModel = new SectionContentModel();
                        ArrayList<String> identifierList = sectionContentModel.getIdentifierList();
                        if (identifierList == null || identifierList.size() == 0) {
                            identifierList = new ArrayList<>();
                        }
                        identifierList.add(sectionIdentifier);
                        sectionContentModel.setIdentifierList(identifierList);

                        ArrayList<String> labelList = sectionContentModel.getLabelList();
                        if (labelList == null || labelList.size() == 0) {
                            labelList = new ArrayList<>();
                        }
                        labelList.add(sectionLabel);
                        sectionContentModel.setLabelList(labelList);
                        sectionContentModel.setLastIdentifier(sectionIdentifier);
                        contentModelArrayList.add(sectionContentModel);
                    }

                }
            }
        }
        Log.e("Size", "getNotificationData" + contentModelArrayList);
        return contentModelArrayList;
    }

    /*
     ****************************** Walk sub menus, collecting content paths ******************************
    */

    private void applyLoopOnSubMenuList(ArrayList<SectionContentModel> contentModelArrayList, SectionContentModel sectionContentModelTemp, Menu menuItem) {
        // Children are fetched exactly as at section level, keyed by this menu's identifier.
        String sectionIdentifier = menuItem.getIdentifier();
        ArrayList<Menu> arrayList = null;
        if ("module".equalsIgnoreCase(menuItem.getLayout())) {
            ArrayList<ModuleResponseModel> moduleResponseModelArrayList = AppFeedManager.getModuleList(sectionIdentifier);
            if (moduleResponseModelArrayList != null && moduleResponseModelArrayList.size() > 0) {
                arrayList = CachingManager.getMenuList(moduleResponseModelArrayList);
            }

        } else {
            arrayList = AppFeedManager.getMenus(menuItem.getIdentifier());
        }
        if (arrayList != null && arrayList.size() > 0) {
            if ("menu".equalsIgnoreCase(arrayList.get(0).getType())) {
                for (Menu menu : arrayList) {
                    // No copy is made: the caller's model is extended in place, so each child's
                    // identifier and title are appended to the shared path before recursing.
                    SectionContentModel sectionContentModel = sectionContentModelTemp;
                    ArrayList<String> identifierList = sectionContentModel.getIdentifierList();
                    if (identifierList == null || identifierList.size() == 0) {
                        identifierList = new ArrayList<>();
                    }
                    identifierList.add(menu.getIdentifier());
                    sectionContentModel.setIdentifierList(identifierList);

                    ArrayList<String> labelList = sectionContentModel.getLabelList();
                    if (labelList == null || labelList.size() == 0) {
                        labelList = new ArrayList<>();
                    }
                    labelList.add(menu.getTitle());
                    sectionContentModel.setLabelList(labelList);

                    applyLoopOnSubMenuList(contentModelArrayList, sectionContentModel, menu);
                }
                sectionContentModelTemp.getIdentifierList().remove(sectionContentModelTemp.getIdentifierList().size() - 1);
                sectionContentModelTemp.getLabelList().remove(sectionContentModelTemp.getLabelList().size() - 1);
            } else {
                // Leaf case: this menuItem's children are content, so the current path is recorded
                // with menuItem as its last identifier.
                SectionContentModel sectionContentModel2 = new SectionContentModel();
                ArrayList<String> identifierList2 = new ArrayList<>();
                // The lists are copied so that the removal below on the shared model does not
                // alter the recorded entry.
                identifierList2.addAll(sectionContentModelTemp.getIdentifierList());
                sectionContentModel2.setIdentifierList(identifierList2);

                ArrayList<String> labelList2 = new ArrayList<>();
                labelList2.addAll(sectionContentModelTemp.getLabelList());
                sectionContentModel2.setLabelList(labelList2);
                sectionContentModel2.setLastIdentifier(sectionIdentifier);
                contentModelArrayList.add(sectionContentModel2);
                // Removes the last identifier and label, which are the ones the caller appended
                // for this menuItem, restoring the parent's path for the next sibling. Example:
                // with path [S, M] and children A and B that hold content, A is appended to give
                // [S, M, A], recorded with last identifier A, and popped back to [S, M]; B then
                // follows the same steps. A child whose list is null or empty records nothing and
                // removes nothing.
                if (sectionContentModelTemp != null) {
                    if (sectionContentModelTemp.getLabelList() != null && sectionContentModelTemp.getLabelList().size() > 0) {
                        int index = sectionContentModelTemp.getLabelList().size() - 1;
                        ArrayList<String> labelList3 = sectionContentModelTemp.getLabelList();
                        labelList3.remove(index);
                        sectionContentModelTemp.setLabelList(labelList3);
                    }
                    if (sectionContentModelTemp.getIdentifierList() != null && sectionContentModelTemp.getIdentifierList().size() > 0) {
                        int index2 = sectionContentModelTemp.getIdentifierList().size() - 1;
                        ArrayList<String> identifierList3 = sectionContentModelTemp.getIdentifierList();
                        identifierList3.remove(index2);
                        sectionContentModelTemp.setIdentifierList(identifierList3);

                    }

                }
            }
        }
    }

    /**
     * Returning true makes the menu visible; the menu_push item it adds is handled in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_push, menu);
        return true;
    }
}
