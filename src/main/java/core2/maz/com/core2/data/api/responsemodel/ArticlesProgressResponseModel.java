package core2.maz.com.core2.data.api.responsemodel;

import java.util.HashMap;

/**
 * The user's saved reading and playback positions, by item identifier.
 */
public class ArticlesProgressResponseModel {

    private HashMap<String, ArticleProgressItem> progress;

    public HashMap<String, ArticleProgressItem> getProgress() {
        return progress;
    }
}
