/*
 * Lists one section's menus by title in a debug screen. Tapping a row shows a toast and stores a
 * notification-style JSON payload through PersistentManager.setFirstNotificationTypeRequest. The
 * payload holds "l_url", which is the prefix passed in at construction followed by the menu
 * identifier, and a fixed "message". It also holds an "item" object built from the tapped menu's
 * content URL, identifier, type and source URL.
 */
package core2.maz.com.core2.features.debug;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class SectionListOfferAdapter extends RecyclerView.Adapter<SectionListOfferAdapter.SingleItemRowHolder> {

    private ArrayList<Menu> itemsList;
    private Context mContext;
    /**
     * When created by RecyclerViewDataAdapter this ends in "?item=", so appending an identifier
     * completes the link.
     */
    private String _lurl = "";

    public SectionListOfferAdapter(Context context, ArrayList<Menu> itemsList, String lurl) {
        this.itemsList = itemsList;
        this.mContext = context;
        _lurl = lurl;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_notification_row_item, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {

        Menu singleItem = itemsList.get(i);

        holder.tv_title_name.setText(singleItem.getTitle());
    }

    @Override
    public int getItemCount() {
        // Returns 0 when AppUtils.isEmpty reports the list empty; otherwise returns the list size.
        return (!AppUtils.isEmpty(itemsList)&&itemsList.size()>0 ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView tv_title_name;

        public SingleItemRowHolder(View view) {
            super(view);
            tv_title_name = (TextView) itemView.findViewById(R.id.tv_title_name);
            // The holder is its own click listener, so every tap on the row goes to onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The row is taken from the holder's position at click time, not the position it had
            // when it was bound.
            Menu oneItem = itemsList.get(getAdapterPosition());
            Toast.makeText(mContext, "Copy payload : " + oneItem.getTitle(), Toast.LENGTH_SHORT).show();

            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("l_url", _lurl +oneItem.getIdentifier());
                jsonObject.put("message", "Testing");

                ItemNotification item = new ItemNotification();
                item.setContentUrl(itemsList.get(getAdapterPosition()).getContentUrl());
                item.setIdentifier(oneItem.getIdentifier());
                item.setType(oneItem.getType());
                item.setUrl(oneItem.getSourceUrl());

                Gson gson = new Gson();
                String json = gson.toJson(item);

                // Gson's output is parsed back into a JSONObject so that "item" nests as an object
                // rather than as a quoted string.
                jsonObject.put("item", new JSONObject(json));

                // The whole payload is stored as one JSON string.
                PersistentManager.setFirstNotificationTypeRequest(jsonObject.toString());

            } catch (Exception e) {
                // Any failure while building or storing the payload is caught, so a tap never
                // throws; the toast has already been shown by then.
                Log.e(getClass().getSimpleName(), "");
            }

        }

    }

}
