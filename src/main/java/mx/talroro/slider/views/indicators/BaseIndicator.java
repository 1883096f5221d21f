/*
 * Base view for one page indicator: it sizes itself as a square with side margins for a horizontal
 * row and marks selection by scaling to 1.3x around its center. animateSelection acts only when
 * the selected state changes, animating over 150 ms or, with animation off, jumping straight to
 * the end scale. The shown subclasses draw their shape through the background and call
 * super.animateSelection before swapping it.
 */
package mx.talroro.slider.views.indicators;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import mx.talroro.R;

public abstract class BaseIndicator extends AppCompatImageView {

    private int size;
    private boolean mustAnimate;
    private boolean selected = false;


    public BaseIndicator(Context context, int size, boolean mustAnimate) {
        super(context);
        this.size = size;
        this.mustAnimate = mustAnimate;
        layoutSize();
    }

    private void layoutSize() {
        // Zero falls back to the default size resource, truncated to whole pixels.
        if (size == 0) {
            size = (int) getResources().getDimension(R.dimen.default_indicator_size);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // Margins go only on the left and right so indicators are spaced along the row, and
        // CENTER_VERTICAL centers them in the taller strip.
        int margins = getResources().getDimensionPixelSize(R.dimen.default_indicator_margins);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(margins, 0, margins, 0);
        setLayoutParams(params);
    }


    public void setMustAnimateChange(boolean mustAnimateChange) {
        this.mustAnimate = mustAnimateChange;
    }


    private void animateGrow(int duration) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration);
        // fillAfter keeps the 1.3x scale after the animation ends, so a selected indicator stays
        // enlarged until shrink runs.
        scaleAnimation.setFillAfter(true);
        startAnimation(scaleAnimation);
    }

    private void grow() {
        animateGrow(150);
    }

    private void animateShrink(int duration) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.3F, 1f, 1.3f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(true);
        startAnimation(scaleAnimation);
    }

    private void shrink() {
        animateShrink(150);
    }

    /**
     * Same-state calls are ignored, so repeated selectIndicator calls do not restart the
     * animation; a zero duration still leaves the end scale in place because of fillAfter.
     */
    public void animateSelection(boolean b) {
        if (this.selected != b) {
            if (mustAnimate) {
                if (b) {
                    grow();
                } else {
                    shrink();
                }
            } else {
                if (b) {
                    animateGrow(0);
                } else {
                    animateShrink(0);
                }
            }
            this.selected = b;
        }
    }


    /**
     * Style codes that SliderIndicatorLayout switches on to choose a subclass.
     */
    public static final int CIRCLE = 0;
    public static final int SQUARE = 1;
    public static final int ROUND_SQUARE = 2;
    public static final int BARS = 3;

}
