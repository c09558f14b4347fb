package core2.maz.com.core2.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.recycler.adapters.MosaicFragmentAdapter;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

/**
 * The Saved section: the saved items (ApplicationCache) in the mosaic layout, in saved mode, so
 * their save icon removes them. Refreshes when a save changes or the list comes from the server.
 */
public class SaveFragment extends Fragment {

    /**
     * Set when a reader closed after a signed-out user removed its last saved item; the section
     * then offers login (with user sync on) when it shows again.
     */
    public static boolean isLaunchLoginActivity;

    private RecyclerView recyclerView;
    private View emptyView;

    private final BroadcastReceiver saveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAdapter();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_save, container, false);
        recyclerView = view.findViewById(R.id.saveRecyclerView);
        emptyView = view.findViewById(R.id.textViewNoSavedItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(saveReceiver, new IntentFilter(SaveDeleteUtils.ACTION_UPDATE_SAVE_UI));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLaunchLoginActivity) {
            isLaunchLoginActivity = false;
            if (AppUtils.isUserSyncOn() && getActivity() instanceof MainActivity) {
                AppUtils.launchLoginActivity(getActivity(), true, false);
            }
        }
        refreshAdapter();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(saveReceiver);
        super.onStop();
    }

    /** Shows the saved list as it is now; does nothing while the section is not on screen. */
    public void refreshAdapter() {
        if (recyclerView == null || getActivity() == null) return;
        ArrayList<ItemNAd> items = new ArrayList<ItemNAd>(CachingManager.getSaveItemList());
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        Menu first = items.isEmpty() ? null : (Menu) items.get(0);
        int[] size = AppUtils.getHeightAndWidth(first == null ? 0 : first.getWidth(), first == null ? 0 : first.getHeight());
        recyclerView.setAdapter(new MosaicFragmentAdapter(getActivity(), items, AppUtils.prepareModel(items),
                0, size[1] * 10 / 7, this, true, null));
    }
}
