/*
 * Stand-in for the video ad SDK's full-screen ad player (com.brarevio.v4, a SpotX-like SDK no
 * registry serves); it loads no ads (see SpotXAdPlayer).
 */
package com.brarevio.v4;

public class SpotXInterstitialAdPlayer extends SpotXAdPlayer {
}
