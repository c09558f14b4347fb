/*
 * The image is drawn through one Matrix. fit sets a centred fit-inside scale, the scale detector
 * multiplies it around the pinch focus, and one-finger moves translate it. After each change
 * keepInView corrects the translation. zoom is the scale relative to the fitted size; it gates
 * panning and canScrollHorizontally.
 */
package core2.maz.com.core2.utills.customviews;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.torritra.customLayouts.image.MazImageView;

/**
 * MazImageView that shows its image whole and centred, zooms it up to four times with a pinch and
 * pans it while zoomed; a tap without movement is a click.
 */
public class TouchImageView extends MazImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    /**
     * Scratch array for reading the matrix's scale and translation.
     */
    private final float[] values = new float[9];
    private final PointF last = new PointF();
    private final PointF down = new PointF();
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    /**
     * Scale relative to the fitted size; onScale keeps it between 1 and MAX_ZOOM, and fit resets
     * it to 1.
     */
    private float zoom = 1f;
    /**
     * Set when a second finger touches during the gesture, so a pinch never ends as a click.
     */
    private boolean multiTouch;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so zoom stays within 1..MAX_ZOOM; e.g. at zoom 3 a factor of
                // 1.5 is cut to 4/3, ending at 4.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits on every resize, which also drops any zoom.
        fit();
    }

    /** Back to the whole image, centred and unzoomed. */
    private void fit() {
        Drawable d = getDrawable();
        // matrix is still null while ImageView's constructor sets an XML src.
        if (matrix == null || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) return;
        // The smaller ratio keeps the whole image inside the view; e.g. a 1000x500 image in a
        // 500x500 view gets 0.5, then moves down (500 - 250) / 2 = 125 to be centred.
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    /** Centres a side smaller than the view and keeps a larger side covering it. */
    private void keepInView() {
        Drawable d = getDrawable();
        if (d == null) return;
        matrix.getValues(values);
        // Content size is the intrinsic size times the current scale, so the check holds at any
        // zoom.
        float dx = shift(values[Matrix.MTRANS_X], getWidth(), d.getIntrinsicWidth() * values[Matrix.MSCALE_X]);
        float dy = shift(values[Matrix.MTRANS_Y], getHeight(), d.getIntrinsicHeight() * values[Matrix.MSCALE_Y]);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /**
     * Returns the correction to add to the translation. A side that fits is centred; a larger side
     * is shifted until neither of its edges leaves a gap. E.g. view 500, content 1000, trans -600
     * gives max(0, 500 - 1000 + 600) = 100, bringing the right edge back to 500.
     */
    private static float shift(float trans, float view, float content) {
        if (content <= view) return (view - content) / 2 - trans;
        if (trans > 0) return -trans;
        return Math.max(0, view - content - trans);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down.set(event.getX(), event.getY());
                last.set(down);
                multiTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only when zoomed and not mid-pinch, since the pinch already moves the
                // matrix itself.
                if (!scaleDetector.isInProgress() && zoom > 1f) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInView();
                }
                // last is updated even when nothing pans, so a pan that follows a pinch starts
                // from the current point instead of jumping.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Moves last to a finger that stays down (index 1 if index 0 lifted, else 0), so
                // the next move's delta is measured from that finger.
                int other = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(other), event.getY(other));
                break;
            case MotionEvent.ACTION_UP:
                // A click needs a single finger and less than touchSlop of travel between down and
                // up.
                if (!multiTouch && Math.hypot(event.getX() - down.x, event.getY() - down.y) < touchSlop) performClick();
                break;
        }
        // Always consumes, so the whole gesture keeps coming to this view.
        return true;
    }

    /** True while zoomed with more image beyond that side, so the pager leaves the drag to the image. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        Drawable d = getDrawable();
        if (zoom <= 1f || d == null) return false;
        matrix.getValues(values);
        float left = values[Matrix.MTRANS_X];
        float right = left + d.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        // The one-pixel tolerance keeps rounding in the matrix from reporting room at an edge the
        // image already fills.
        return direction < 0 ? left < -1 : right > getWidth() + 1;
    }
}
