package core2.maz.com.core2.features.audioplayer.audioutils;

import android.graphics.drawable.GradientDrawable;

/**
 * A two-colour gradient background of the player views and the playing podcast row.
 */
public class DrawableGradient extends GradientDrawable {

    public DrawableGradient(Orientation orientation, int startColor, int endColor) {
        super(orientation, new int[]{startColor, endColor});
    }
}
