/*
 * Converts saved-article responses into Menu objects and builds the reading-progress request sent
 * to the server. prepareMenuList copies each response's fields onto a new Menu, and adds the
 * cover-image fields only when a cover is present. getArticlesProgressRequest scans the
 * "RememberSpot" preferences, where each saved position key has companion keys formed by adding
 * "duration", "contentId" or "type" to it. It packs one ArticleProgressItem per qualifying key,
 * together with the device type and the auth token. Both methods are static and keep no state of
 * their own.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import android.content.Context;
import android.content.SharedPreferences;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.requestmodel.ArticleProgressRequestModel;
import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModelResponse;
import core2.maz.com.core2.data.api.responsemodel.ArticleProgressItem;
import core2.maz.com.core2.data.api.responsemodel.SaveArticleResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApiUtils {
    /**
     * Returns null, not an empty list, when the input is null or empty, so callers must null-check
     * the result; otherwise the list holds one Menu per response, in input order.
     */
    public static ArrayList<Menu> prepareMenuList(ArrayList<SaveArticleResponseModel> savedModelResponses) {
        ArrayList<Menu> menuMenuList = null;
        if (savedModelResponses != null && !savedModelResponses.isEmpty()) {
            menuMenuList = new ArrayList<>();
            for (SaveArticleResponseModel itemResponseModel : savedModelResponses) {
                Menu menu = new Menu();
                // The response's items value is stored as the menu's content URL.
                menu.setContentUrl(itemResponseModel.getItems());
                menu.setDefault(itemResponseModel.isDefault());
                menu.setTabletDefault(itemResponseModel.isTabletDefault());
                menu.setBannerId(itemResponseModel.getBannerId());
                menu.setCoverDate(itemResponseModel.getCoverDate());
                menu.setCustomUrl(itemResponseModel.getCustomUrl());
                menu.setLastViewed(itemResponseModel.isLastViewed());
                menu.setLocked(itemResponseModel.isLocked());
                menu.setShowVideoDownload(itemResponseModel.isShowVideoDownload());
                menu.setRegisterWall(itemResponseModel.isRegisterWall());
                menu.setMazIDSectionType(itemResponseModel.getMazIDSectionType());
                menu.setLayout(itemResponseModel.getLayout());
                menu.setType(itemResponseModel.getType());
                menu.setTitle(itemResponseModel.getTitle());
                menu.setIdentifier(itemResponseModel.getIdentifier());
                menu.setSourceUrl(itemResponseModel.getSourceUrl());
                menu.setClosedCaptions(itemResponseModel.getClosedCaptions());
                menu.setSpotxKvp(itemResponseModel.getSpotxKvp());
                menu.setGoogleAdsKvp(itemResponseModel.getGoogleAdsKvp());
                menu.setVideoAdsKvp(itemResponseModel.getVideoAdsKvp());
                menu.setVideoAdTag(itemResponseModel.getVideoAdTag());
                menu.setLiveStreamProvider(itemResponseModel.getLiveStreamProvider());
                menu.setLiveFeedImage(itemResponseModel.getLiveFeedImage());

                // Without a cover, the menu's image, alt tag, height, width and sizes stay at
                // whatever Menu sets by default.
                if (itemResponseModel.getArticleCoverModel() != null) {
                    ArticleCoverModelResponse articleCoverModelResponse = itemResponseModel.getArticleCoverModel();
                    menu.setImage(articleCoverModelResponse.getUrl());
                    menu.setImageAltTag(articleCoverModelResponse.getImageAltTag());
                    menu.setHeight(articleCoverModelResponse.getHeight());
                    menu.setWidth(articleCoverModelResponse.getWidth());
                    menu.setSizes(articleCoverModelResponse.getSizes());
                }
                menuMenuList.add(menu);
            }
        }
        return menuMenuList;
    }

    public static ArticleProgressRequestModel getArticlesProgressRequest(Context context) {
        HashMap<String, ArticleProgressItem> articleProgressResponse = new HashMap<>();

        // Every entry in this preferences file is read here; this method writes nothing to it.
        SharedPreferences prefs = context.getSharedPreferences("RememberSpot", Context.MODE_PRIVATE);
        String deviceType;
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Only base keys are processed; companion keys are skipped here and read through their
            // base key below. A base key that itself ends in one of the three suffixes is skipped
            // as well. Example: keys "a12", "a12duration" and "a12type" yield a single item under
            // "a12".
            if (!entry.getKey().endsWith("duration") && !entry.getKey().endsWith("contentId") && !entry.getKey().endsWith("type")) {
                // Every value is read with getString, so the position, duration, type and content
                // id must have been stored as strings.
                String type = prefs.getString(entry.getKey() + "type", null);

                // Keys with no stored type, or with type "web", are left out of the request.
                if (type != null && !type.equals("web")) {
                    ArticleProgressItem articleRevProgressResponse = new ArticleProgressItem();
                    articleRevProgressResponse.setP(prefs.getString(entry.getKey(), null));
                    articleRevProgressResponse.setT(prefs.getString(entry.getKey() + "duration", null));
                    articleRevProgressResponse.setType(type);

                    // The content id is sent only for type "fake"; every other type leaves it
                    // null.
                    if(type!=null && type.equals("fake")) {
                        articleRevProgressResponse.setContentId(prefs.getString(entry.getKey() + "contentId", null));
                    }

                    // The map is keyed by the base key, and the item's identifer field is not set
                    // here.
                    articleProgressResponse.put(entry.getKey(), articleRevProgressResponse);
                }
            }
        }

        // The device type depends only on the AppConstants.isAmazon flag.
        if (AppConstants.isAmazon) {
            deviceType = "amazon_mobile";
        } else {
            deviceType = "android_mobile";
        }

        return new ArticleProgressRequestModel(deviceType, Utils.getAuthToken(), articleProgressResponse);
    }
}
