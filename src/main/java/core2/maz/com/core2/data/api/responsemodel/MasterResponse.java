package core2.maz.com.core2.data.api.responsemodel;

/**
 * Base of the feed replies that are kept whole (the app feed and module feeds).
 */
public class MasterResponse {
}
