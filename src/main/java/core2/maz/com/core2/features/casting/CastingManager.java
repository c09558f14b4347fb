/*
 * Holds one shared Cast context and session for the app and turns a list of feed items into a Cast
 * media queue. loadRemoteMedia picks the videos from the chosen position onward and records where
 * the selected item sits in that list. It builds queue items from them and asks the session's
 * remote media client to play from that index and playback position. Casting is switched off on
 * Amazon builds, and every Cast lookup then returns null. initializeCast or getmCastContext must
 * run before getmCastSession can find a session.
 */
package core2.maz.com.core2.features.casting;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;

import java.util.ArrayList;

public class CastingManager {

    /**
     * Index of the selected video inside the last built queue, and the start index for queueLoad.
     */
    private int currentItem;
    private CastContext mCastContext;
    private static CastingManager mInstance;
    private CastSession mCastSession;
    private MediaQueueItem[] mediaQueueItems;
    /**
     * When set, queue metadata carries no title or image. It is stored by loadRemoteMedia and read
     * later in getSelectedMedia.
     */
    private boolean isFake;
    public enum PlaybackLocation {
        LOCAL,
        REMOTE
    }

    private CastingManager() {
        // Only reachable through getInstance, so this guard just stops a second instance from
        // being created once one exists.
        if (mInstance != null) {
            throw new IllegalStateException("Already instantiated");
        }
    }

    public static CastingManager getInstance() {
        if (mInstance == null) {
            mInstance = new CastingManager();
        }
        return mInstance;
    }

    public boolean hasCasting(){
        return !AppConstants.isAmazon;
    }

    public void initializeCast(Context context) {
        // Any exception from the Cast framework is only printed, which leaves the context and
        // session null for later callers.
        try {
            if(hasCasting()) {
                mCastContext = CastContext.getSharedInstance(context);
                mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public CastContext getmCastContext(Context context) {
        try {
            if(hasCasting()) {
                if (mCastContext == null)
                    mCastContext = CastContext.getSharedInstance(context);
                return mCastContext;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    public CastSession getmCastSession() {
        try {
            if(hasCasting()) {
                if (mCastSession == null)
                    mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
                return mCastSession;

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public void setmCastSession(CastSession mCastSession) {
        this.mCastSession = mCastSession;
    }

    public MediaQueueItem[] getSelectedMedia(ArrayList<Menu> mSelectedMedia) {
        MediaQueueItem[] queueItems = new MediaQueueItem[mSelectedMedia.size()];

        for (int i = 0; i < mSelectedMedia.size(); i++) {
            Menu menu = mSelectedMedia.get(i);
            MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            if(!isFake) {
                if (menu.getTitle() != null)
                    mediaMetadata.putString(MediaMetadata.KEY_TITLE, menu.getTitle());
                if (menu.getImage() != null)
                    mediaMetadata.addImage(new WebImage(Uri.parse(menu.getImage())));
            }
            String MIME_TYPE = "video/mp4";
            // Streams whose URL contains ".m3u8" are sent as HLS, and everything else is declared
            // as MP4.
            if(menu.getContentUrl().contains(".m3u8")){
                MIME_TYPE = "application/x-mpegurl";
            }
            MediaInfo mediaInfo = new MediaInfo.Builder(menu.getContentUrl())
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType(MIME_TYPE)
                    .setMetadata(mediaMetadata)
                    .build();
            queueItems[i] = new MediaQueueItem.Builder(mediaInfo).build();
        }
        // The built queue is kept on the singleton as well as returned.
        mediaQueueItems = queueItems;
        return queueItems;
    }

    public void loadRemoteMedia(int mPosition, ArrayList<ItemNAd> itemNAdArrayList, int position, boolean isFake) {
        this.isFake = isFake;
        // Without a current session set by initializeCast or setmCastSession, the call does
        // nothing, although the isFake flag has already been stored.
        if (mCastSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        remoteMediaClient.addListener(new RemoteMediaClient.Listener() {
            @Override
            public void onStatusUpdated() {
                // The listener removes itself on the first status update, so repeated loads do not
                // pile up listeners.
                remoteMediaClient.removeListener(this);
            }
            @Override
            public void onMetadataUpdated() {
            }
            @Override
            public void onQueueStatusUpdated() {
            }
            @Override
            public void onPreloadStatusUpdated() {
            }
            @Override
            public void onSendingRemoteMediaRequest() {
            }
            @Override
            public void onAdBreakStatusUpdated() {
            }
        });
        // Arguments are evaluated left to right, so getOnlyVideoList sets currentItem before it is
        // passed as the start index. The call uses repeat mode 0 and starts at mPosition within
        // that item.
        remoteMediaClient.queueLoad(getSelectedMedia(getOnlyVideoList(itemNAdArrayList, position)), currentItem, 0, mPosition, null);
    }

    // Collects the videos from startPosition on (at most 100) and remembers where the selected one sits
    private ArrayList<Menu> getOnlyVideoList(ArrayList<ItemNAd> mainList, int startPosition) {
        // The item at startPosition is cast straight to Menu, so it must not be an ad.
        Menu mainItem = (Menu) mainList.get(startPosition);
        ArrayList<Menu> list = new ArrayList<>();
        for (int i = startPosition; i < mainList.size(); i++) {
            if (!mainList.get(i).isDfpAd() && (((Menu) mainList.get(i)).getType().equals("vid") || ((Menu) mainList.get(i)).getType().equals("live"))) {
                list.add((Menu) mainList.get(i));
            }
        }
        // Because collection starts at startPosition, a video or live selected item is always at
        // index 0. If it is not found, currentItem keeps its previous value.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIdentifier().equals(mainItem.getIdentifier())) {
                currentItem = i;
                break;
            }
        }
        // For example, 150 matching videos are cut to the first 100, and the copy keeps the result
        // independent of the full list.
        if (list.size() > 100) {
            return new ArrayList<>(list.subList(0, 100));
        }
        return list;
    }
}
