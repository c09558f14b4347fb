/*
 * getItemOffsets reserves height pixels below each row, and onDraw paints a rectangle of the
 * divider colour into that gap, between the list's left and right padding. Both use the same
 * height, so the line fills the gap exactly.
 */
package core2.maz.com.core2.utills.customviews;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;

/**
 * Draws a 1dp line under every row of a list, the last one included.
 */
public class SimpleDividerIncludingLastItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public SimpleDividerIncludingLastItemDecoration(Resources resources) {
        paint.setColor(resources.getColor(R.color.divider, null));
        // Rounds the density to whole pixels with a floor of 1; e.g. density 2.625 gives a 3-pixel
        // line.
        height = Math.max(1, Math.round(resources.getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            // The line starts where the row ends, inside the gap that getItemOffsets added.
            int top = parent.getChildAt(i).getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
