/*
 * Builds a debug screen where each row shows one section's label path, joined with " / ", above a
 * nested vertical list of that section's menus. The menus are taken from the module list of the
 * section's last identifier, converted through CachingManager, when that item's layout is
 * "module". Otherwise they come from AppFeedManager.getMenus. Each nested list gets a
 * SectionListOfferAdapter and a link prefix built from the app name and the section's identifier
 * path, which that adapter completes when a menu is tapped.
 */
package core2.maz.com.core2.features.debug;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SectionContentModel;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.customviews.SimpleDividerIncludingLastItemDecoration;

import java.util.ArrayList;

public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {

    /**
     * Kept as the reference the caller passed in, so binding and counting read the caller's list
     * directly.
     */
    private ArrayList<SectionContentModel> dataList;
    private Context mContext;

    public RecyclerViewDataAdapter(Context context, ArrayList<SectionContentModel> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_list_item, null);
        ItemRowHolder mh = new ItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(ItemRowHolder itemRowHolder, int i) {
        // The label path becomes the row title; for example, labels [News, World] give "News /
        // World".
        String labels = TextUtils.join(" / ", dataList.get(i).getLabelList());

        final String sectionName = labels;

        itemRowHolder.itemTitle.setText(sectionName);

        ArrayList<Menu> menuArrayList = null;

        // The item for the last identifier decides where the menus come from, and "module" is
        // compared ignoring case. If a module section has a null or empty module list,
        // menuArrayList stays null and is passed on as null to the nested adapter.
        if ("module".equalsIgnoreCase(AppFeedManager.getItem(dataList.get(i).getLastIdentifier()).getLayout())) {
            ArrayList<ModuleResponseModel> moduleMenuArrayList = AppFeedManager.getModuleList(dataList.get(i).getLastIdentifier());
            if (moduleMenuArrayList != null && moduleMenuArrayList.size() > 0)
                menuArrayList = CachingManager.getMenuList(moduleMenuArrayList);
        } else
            menuArrayList = AppFeedManager.getMenus(dataList.get(i).getLastIdentifier());

        String _lurl = mContext.getString(R.string.kAppName)+"://item/" + TextUtils.join("/", dataList.get(i).getIdentifierList()) + "?item=";

        SectionListOfferAdapter itemListDataAdapter = new SectionListOfferAdapter(mContext, menuArrayList, _lurl);

        itemRowHolder.recycler_view_list.setHasFixedSize(true);

        // A fresh layout manager and adapter are set on every bind, so a recycled row never keeps
        // the menus of the row it showed before.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        itemRowHolder.recycler_view_list.setLayoutManager(layoutManager);
        // addItemDecoration appends to the decorations already present, so the divider is added
        // only when the holder has none yet.
        if (itemRowHolder.recycler_view_list.getItemDecorationCount() == 0)
            itemRowHolder.recycler_view_list.addItemDecoration(new SimpleDividerIncludingLastItemDecoration(mContext.getResources()));
        itemRowHolder.recycler_view_list.setAdapter(itemListDataAdapter);
        // Nested scrolling is off so the inner list does not scroll by itself inside the outer
        // list.
        itemRowHolder.recycler_view_list.setNestedScrollingEnabled(false);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when AppUtils.isEmpty reports the list empty; otherwise returns the list size.
        return (!AppUtils.isEmpty(dataList)&&dataList.size()>0 ? dataList.size() : 0);
    }

    /**
     * Resolves the title view and the nested RecyclerView once, when the row is inflated, so
     * binding does not repeat the lookups.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView itemTitle;

        protected RecyclerView recycler_view_list;


        public ItemRowHolder(View view) {
            super(view);

            this.itemTitle = (TextView) view.findViewById(R.id.itemTitle);
            this.recycler_view_list = (RecyclerView) view.findViewById(R.id.recycler_view_list);
        }

    }

}
