/*
 * Stand-in for the video ad SDK's ad model (com.brarevio.v4, a SpotX-like SDK no registry serves).
 */
package com.brarevio.v4.datamodel;

public class SpotXAd {
}
