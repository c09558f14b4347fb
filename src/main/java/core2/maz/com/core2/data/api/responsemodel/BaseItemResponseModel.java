/*
 * Holds per-item ad key-value maps, a video ad tag, live stream data and a download flag, all
 * exposed through getters only. ApiUtils.prepareMenuList copies values from getters with these
 * same names onto each Menu.
 */
package core2.maz.com.core2.data.api.responsemodel;

import com.google.gson.annotations.JsonAdapter;

import java.util.Map;

public class BaseItemResponseModel {

    /**
     * Gson reads these three maps through ItemTypeAdapterFactory instead of its default map
     * handling, while videoAdTag uses ItemTypeElementAdapterFactory.
     */
    @JsonAdapter(ItemTypeAdapterFactory.class)
    private Map<String, Object> spotxKvp;

    @JsonAdapter(ItemTypeAdapterFactory.class)
    private Map<String, Object> googleAdsKvp;

    @JsonAdapter(ItemTypeAdapterFactory.class)
    private Map<String, Object> videoAdsKvp;

    @JsonAdapter(ItemTypeElementAdapterFactory.class)
    private Map<String, Object> videoAdTag;

    private LiveStreamProvider liveStreamProvider;

    private ArticleCoverModel liveFeedImage;

    /**
     * Stays false when nothing sets it.
     */
    private boolean showVideoDownload;

    public Map<String, Object> getSpotxKvp() {
        return spotxKvp;
    }

    public Map<String, Object> getGoogleAdsKvp() {
        return googleAdsKvp;
    }

    public Map<String, Object> getVideoAdsKvp() {
        return videoAdsKvp;
    }

    public Map<String, Object> getVideoAdTag() {
        return videoAdTag;
    }

    public LiveStreamProvider getLiveStreamProvider() {
        return liveStreamProvider;
    }

    public ArticleCoverModel getLiveFeedImage() {
        return liveFeedImage;
    }

    public boolean isShowVideoDownload() {
        return showVideoDownload;
    }

}
