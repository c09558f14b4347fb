package core2.maz.com.core2.utills;

/**
 * Told which page a thumbnail stands for when it is tapped.
 */
public interface PageTapListener {
    void pageTapCallback(int page);
}
