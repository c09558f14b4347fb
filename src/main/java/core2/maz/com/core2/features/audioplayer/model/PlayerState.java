package core2.maz.com.core2.features.audioplayer.model;

/**
 * States of the player views: locked or unlocked item, full or small player.
 */
public enum PlayerState {
    LOCKED, UNLOCKED, FULL, SMALL
}
