package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * A row of a feed list: either an item (Item/Menu) or an ad slot (DfpAd).
 */
public interface ItemNAd extends Serializable {

    boolean isDfpAd();
}
