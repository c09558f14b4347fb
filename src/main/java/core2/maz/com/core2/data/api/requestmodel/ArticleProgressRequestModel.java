package core2.maz.com.core2.data.api.requestmodel;

import core2.maz.com.core2.data.api.responsemodel.ArticleProgressItem;

import java.util.HashMap;

/**
 * Reading and playback positions to store for the user, by item identifier.
 */
public class ArticleProgressRequestModel {

    private String platform;

    private String auth_token;

    private HashMap<String, ArticleProgressItem> progress;

    public ArticleProgressRequestModel(String platform, String authToken, HashMap<String, ArticleProgressItem> progress) {
        this.platform = platform;
        this.auth_token = authToken;
        this.progress = progress;
    }
}
