/*
 * Removes an item from a user's saved list and keeps the screen, player, server and device storage
 * in step. Each onSavedIconClickEvent overload runs the same sequence only when the device is
 * online. It takes the item at the given position out of the caller's list, tells the global
 * player to drop it, and logs the removal. It then asks the server to delete it, removes the local
 * saved copy, and deletes any downloaded audio or video file. The overloads differ in how they
 * refresh the UI afterwards: through a RecyclerView adapter, the carousel adapter, or a local
 * broadcast. setSaveStatus separately draws the save icon for one item.
 */
package core2.maz.com.core2.features.actionitems.save;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragmentAdapter;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.io.File;
import java.util.ArrayList;

public class SaveDeleteUtils {

    /**
     * Action and extra keys of the local broadcast sent by the identifier-based overload;
     * receivers register for ACTION_UPDATE_UI and read the identifier and the list under the two
     * extra keys.
     */
    public static final String ACTION_UPDATE_UI = "update_ui";
    public static final String EXTRA_VIEW_IDENTIFIER = "view_identifier";
    public static final String EXTRA_MENUS = "menu";


    //to remove saved items for itemnads
    public static ArrayList<ItemNAd> onSavedIconClickEvent(final int position, final Context context, final Fragment fragment, ArrayList<ItemNAd> mMenuArrayList, final RecyclerView.Adapter adapter) {

        // Offline, nothing changes: the list is returned untouched and only a short toast is
        // shown. Online, the caller's list is modified in place and the same instance is returned.
        if (AppUtils.isInternetAvailableOnDevice()) {
            try {
                // The element is cast before anything is removed, so if it is not a Menu, or
                // position is out of range, the exception is caught below and the list stays
                // unchanged.
                Menu itemCurrentItemNAd= (Menu) mMenuArrayList.get(position);
                // Removing before notifyDataSetChanged lets the adapter redraw from the already
                // shrunk list; every later item shifts down one index.
                mMenuArrayList.remove(position);

                GlobalPlayerManager.sendRemovePlayer(context,itemCurrentItemNAd.getIdentifier());
                adapter.notifyDataSetChanged();

                GoogleAnalyaticHandler.logEventToGA("Save","Archive from Saved/Queue",itemCurrentItemNAd.getTitle());
                // The platform tag sent with the delete request is amazon_mobile when the isAmazon
                // flag is set and android_mobile otherwise.
                ApiManager.callDeleteSavedArticleApi(Utils.getUserId(),
                        itemCurrentItemNAd.getIdentifier(),AppConstants.isAmazon?"amazon_mobile":"android_mobile",Utils.getAuthToken());

                //delete saved item locally
                AppUtils.removeSaveitem(itemCurrentItemNAd);
                //delete downloaded audio file
                deleteAudioFile(itemCurrentItemNAd);

                deleteVideoFile(itemCurrentItemNAd);

                // Once the last item is gone the player is cleared with an empty identifier. A
                // user who has not authenticated while sync is on is sent to login; anyone else
                // gets the saved screen refreshed. The context must then be a MainActivity and the
                // fragment a SaveFragment, or the cast throws and is caught.
                if (mMenuArrayList.size() == 0) {
                    GlobalPlayerManager.sendRemovePlayer(context,"");
                    if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
                        AppUtils.launchLoginActivity((MainActivity) context, true, false);
                    } else {
                        ((SaveFragment) fragment).refreshAdapter();
                    }
                }

            } catch (Exception e) {
                // A failure after the removal is only printed, so steps already done, such as the
                // list removal or the server call, stay done.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "You are offline now", Toast.LENGTH_SHORT).show();
        }
        return mMenuArrayList;
    }


    /**
     * Same flow as the ItemNAd overload but for a list that already holds Menu objects, so no cast
     * is needed; the context coming first is what tells the two signatures apart.
     */
    public static ArrayList<Menu> onSavedIconClickEvent(final Context context, final int position, final Fragment fragment, ArrayList<Menu> menuArrayList, final RecyclerView.Adapter adapter) {

        if (AppUtils.isInternetAvailableOnDevice()) {
            try {
                Menu menu= menuArrayList.get(position);
                menuArrayList.remove(position);

                GlobalPlayerManager.sendRemovePlayer(context,menu.getIdentifier());
                adapter.notifyDataSetChanged();

                GoogleAnalyaticHandler.logEventToGA("Save","Archive from Saved/Queue",menu.getTitle());
                ApiManager.callDeleteSavedArticleApi(Utils.getUserId(),
                        menu.getIdentifier(),AppConstants.isAmazon?"amazon_mobile":"android_mobile",Utils.getAuthToken());

                //delete saved item locally
                AppUtils.removeSaveitem(menu);
                //delete downloaded audio file
                deleteAudioFile(menu);

                deleteVideoFile(menu);

                if (menuArrayList.size() == 0) {
                    GlobalPlayerManager.sendRemovePlayer(context,"");
                    if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
                        AppUtils.launchLoginActivity((MainActivity) context, true, false);
                    } else {
                        ((SaveFragment) fragment).refreshAdapter();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "You are offline now", Toast.LENGTH_SHORT).show();
        }
        return menuArrayList;
    }


    //to remove saved items shown in the carousel
    public static ArrayList<Menu> onSavedIconClickEvent(final Context context, final int position, ArrayList<Menu> menuArrayList, CarouselFragmentAdapter adapter) {

        // No fragment is passed to this overload, so any refresh goes through the carousel
        // adapter.
        if (AppUtils.isInternetAvailableOnDevice()) {
            try {
                Menu menu = menuArrayList.get(position);
                menuArrayList.remove(position);

                GlobalPlayerManager.sendRemovePlayer(context,menu.getIdentifier());
                adapter.notifyDataSetChanged();

                GoogleAnalyaticHandler.logEventToGA("Save","Archive from Saved/Queue",menu.getTitle());
                ApiManager.callDeleteSavedArticleApi(Utils.getUserId(),
                        menu.getIdentifier(),AppConstants.isAmazon?"amazon_mobile":"android_mobile",Utils.getAuthToken());

                //delete saved item locally

                AppUtils.removeSaveitem(menu);
                //delete downloaded audio file

                deleteAudioFile(menu);

                deleteVideoFile(menu);

                if (menuArrayList.size() == 0) {
                    GlobalPlayerManager.sendRemovePlayer(context,"");
                    if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
                        AppUtils.launchLoginActivity((MainActivity) context, true, false);
                    } else {
                        // On an emptied list the carousel adapter is handed the now empty list,
                        // and refreshAdapter is called on a SaveFragment instance created here.
                        adapter.notifyAdapter(menuArrayList);
                        SaveFragment saveFragment=new SaveFragment();
                        saveFragment.refreshAdapter();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "You are offline now", Toast.LENGTH_SHORT).show();
        }
        return menuArrayList;
    }

    /**
     * When isSaved is false the hollow icon is shown and control passes to
     * SaveUtils.handleSaveStatus; when true the view is tinted with a MULTIPLY colour filter and
     * the tick image is shown.
     */
    public static void setSaveStatus(Menu menu, ImageView item, Context context, boolean isSaved) {
        if (!isSaved) {
            item.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.saved_hollow_icon_white));
            SaveUtils.handleSaveStatus(menu, item, context);
        } else {
            // This build check picks black for the tint; every other build uses the secondary
            // theme colour.
            if (AppConstants.isBloomberg()) {
                item.setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.MULTIPLY);
            } else {
                item.setColorFilter(context.getResources().getColor(R.color.kSecondaryAppThemeColor), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
            item.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_tick_transparent));
        }
    }


    //to remove saved items and broadcast the updated list
    public static void onSavedIconClickEvent(final String identifier, final Activity context, ArrayList<Menu> menuArrayList, int position) {

        // The item is found by position, not by identifier; identifier only labels the broadcast
        // so receivers can tell which view it concerns. No adapter is touched here, so the UI
        // refreshes only through the broadcast.
        if (AppUtils.isInternetAvailableOnDevice()) {
            try {
                Menu itemCurrentItemNAd = menuArrayList.get(position);

                menuArrayList.remove(position);

                GlobalPlayerManager.sendRemovePlayer(context,itemCurrentItemNAd.getIdentifier());
                GoogleAnalyaticHandler.logEventToGA("Save","Archive from Saved/Queue",itemCurrentItemNAd.getTitle());
                ApiManager.callDeleteSavedArticleApi(Utils.getUserId(),
                        itemCurrentItemNAd.getIdentifier(),AppConstants.isAmazon?"amazon_mobile":"android_mobile",Utils.getAuthToken());

                //delete saved item locally
                AppUtils.removeSaveitem(itemCurrentItemNAd);

                //delete downloaded audio file
                deleteAudioFile(itemCurrentItemNAd);

                deleteVideoFile(itemCurrentItemNAd);

                // Unlike the adapter overloads, an empty list triggers only the player clear and
                // the possible login, with no direct refresh.
                if (menuArrayList.size() == 0) {
                    GlobalPlayerManager.sendRemovePlayer(context,"");
                    if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
                        AppUtils.launchLoginActivity((MainActivity) context, true, false);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Sent from finally, so the broadcast goes out after success or a caught failure
                // alike, carrying the list in whatever state it reached; offline calls send
                // nothing.
                Intent intent = new Intent(ACTION_UPDATE_UI);
                intent.putExtra(EXTRA_VIEW_IDENTIFIER, identifier);
                intent.putExtra(EXTRA_MENUS, menuArrayList);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        } else {
            Toast.makeText(context, "You are offline now", Toast.LENGTH_SHORT).show();
        }
    }

    public static final String ACTION_UPDATE_SAVE_UI = "update_save_ui";

    /**
     * Remove the audio file from device when removing the audio from saved articles list.
     *
     * @param itemCurrentItemNAd Menu Item
     */
    public static void deleteAudioFile(Menu itemCurrentItemNAd) {
        // The type must be audio, compared ignoring case; any other type, including null, leaves
        // storage as it is.
        if ("audio".equalsIgnoreCase(itemCurrentItemNAd.getType())) {
            // The content URL is preferred and the source URL is used when it is empty, only to
            // derive the file extension; the file name comes from the identifier. For identifier
            // a1 and an extension of mp3 the file is Audios/a1.mp3 in the external directory.
            String filePath = AppUtils.isEmpty(itemCurrentItemNAd.getContentUrl()) ? itemCurrentItemNAd.getSourceUrl() : itemCurrentItemNAd.getContentUrl();
            String ext = FileManager.getMediaExtension(filePath);
            File audioFile = FileManager.getFileOnExternalDirectory("Audios" + File.separator + itemCurrentItemNAd.getIdentifier() + "." + ext);
            AudioUtil.deleteFile(audioFile);
        }
    }

    /**
     * Remove the downloaded video file and its download progress entry
     *
     * @param itemCurrentItemNAd Menu Item
     */
    public static void deleteVideoFile(Menu itemCurrentItemNAd) {

        // Only type vid is handled, compared ignoring case; any other type, including null, does
        // nothing.
        if ("vid".equalsIgnoreCase(itemCurrentItemNAd.getType())) {
            // The download progress entry is dropped before the file is touched, so the video is
            // no longer tracked regardless of what happens to the file.
            AppFeedManager.progressMap.remove(itemCurrentItemNAd.getIdentifier());
            String filePath = AppUtils.isEmpty(itemCurrentItemNAd.getContentUrl()) ? itemCurrentItemNAd.getSourceUrl() : itemCurrentItemNAd.getContentUrl();
            String ext = FileManager.getMediaExtension(filePath);
            // Same naming as audio files but under the .Videos folder, for example .Videos/a1.mp4
            // for identifier a1 and extension mp4.
            File audioFile = FileManager.getFileOnExternalDirectory(".Videos" + File.separator + itemCurrentItemNAd.getIdentifier() + "." + ext);
            AudioUtil.deleteFile(audioFile);
        }
    }
}
