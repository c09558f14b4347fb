package core2.maz.com.core2.features.feedrefresh;

/**
 * Told when a MazID section (progress, history, saved) has been refreshed from the server.
 */
public interface RefreshMazIdFeed {
    void finishMazIdFeedRefresh();
}
