/*
 * Stand-in for the video ad SDK's group of loaded ads (com.brarevio.v4, a SpotX-like SDK no registry serves).
 */
package com.brarevio.v4.datamodel;

import java.util.ArrayList;
import java.util.List;

public class SpotXAdGroup {

    public final List<SpotXAd> ads = new ArrayList<>();
}
