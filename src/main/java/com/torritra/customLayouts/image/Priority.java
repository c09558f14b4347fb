package com.torritra.customLayouts.image;

/**
 * Load priority of an image request.
 */
public enum Priority {
    IMMEDIATE, HIGH
}
