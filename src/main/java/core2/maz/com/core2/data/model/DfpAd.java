package core2.maz.com.core2.data.model;

/**
 * An ad slot placed between the items of a feed list.
 */
public class DfpAd implements ItemNAd {

    @Override
    public boolean isDfpAd() {
        return true;
    }
}
