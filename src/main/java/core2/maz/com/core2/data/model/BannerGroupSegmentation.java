package core2.maz.com.core2.data.model;

/**
 * The app feed's banner group segmentation block; nothing in the app reads its content.
 */
public class BannerGroupSegmentation {
}
