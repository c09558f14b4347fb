/*
 * Turns a pixel spacing into the em-based letter spacing of TextView by dividing it by the current
 * text size.
 */
package core2.maz.com.core2.utills.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView with extra space between letters, given in pixels.
 */
public class LetterSpacingTextView extends AppCompatTextView {

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpacing(int spacing) {
        // Reads the text size at call time, so set the size first; e.g. 4 px at 16 px text gives
        // 0.25 em.
        setLetterSpacing(spacing / getTextSize());
    }
}
