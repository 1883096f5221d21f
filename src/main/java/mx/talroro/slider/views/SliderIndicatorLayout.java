/*
 * Builds and drives a horizontal row of page indicators, one per slide. Callers grow the row with
 * addSlide or rebuild it with setSlides, then mark the current page with selectIndicator, which
 * tells every indicator whether it is selected. Each indicator is either a stock shape picked by
 * indicatorStyle or, when both custom drawables are set, a plain indicator that swaps between
 * them. Changing the drawables or the style rebuilds every indicator, which leaves none selected
 * until selectIndicator is called again.
 */
package mx.talroro.slider.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import mx.talroro.R;
import mx.talroro.slider.views.indicators.BarIndicator;
import mx.talroro.slider.views.indicators.BaseIndicator;
import mx.talroro.slider.views.indicators.CircleIndicator;
import mx.talroro.slider.views.indicators.SquareIndicator;
import mx.talroro.slider.views.indicators.SquareRoundIndicator;

/**
 * {@link SliderIndicatorLayout} is a {@link LinearLayout} that manages {@link SliderIndicatorLayout#slideCount} number of {@link BaseIndicator}s
 */
public class SliderIndicatorLayout extends LinearLayout {


    private final Context context;
    /**
     * Counted by addSlide even when the style matches no indicator class, so it can exceed
     * indicators.size().
     */
    private int slideCount; // number of slides depending on which the number of indicators are made

    private int indicatorStyle; // one of {@link BaseIndicator#CIRCLE, BaseIndicator#SQUARE, BaseIndicator#ROUND_SQUARE, BaseIndicator#BARS}
    private int indicatorSize; // size of the indicators
    private boolean mustAnimate = true; // if transition animation to be shown between indicator selection changes

    /**
     * Custom drawables take priority over indicatorStyle only when this and unselectedDrawable are
     * both non-null; with just one set, the stock style is used.
     */
    private Drawable selectedDrawable; // if indicator selected background is coming from a resource
    private Drawable unselectedDrawable; // if indicator unselected background is coming from a resource

    /**
     * Kept in the same order as the child views, so index i here is slide i for selectIndicator.
     */
    private List<BaseIndicator> indicators = new ArrayList<>();

    /**
     * The fields are stored before setupLayout because it reads indicatorSize for the strip
     * height; no indicators exist until addSlide or setSlides runs.
     */
    public SliderIndicatorLayout(Context context, Drawable selectedDrawable, Drawable unselectedDrawable, int style, int size, boolean mustAnimate) {
        super(context);
        this.context = context;
        this.selectedDrawable = selectedDrawable;
        this.unselectedDrawable = unselectedDrawable;
        this.indicatorStyle = style;
        this.indicatorSize = size;
        this.mustAnimate = mustAnimate;
        setupLayout();
    }


    /**
     * Add a new indicator to the end
     */
    private void addIndicator() {
        BaseIndicator slidePager;

        if (selectedDrawable != null && unselectedDrawable != null) {
            // The override runs the base scale animation first, then sets the background on every
            // call, even when the selection did not change.
            slidePager = new BaseIndicator(context, indicatorSize, mustAnimate) {
                @Override
                public void animateSelection(boolean selected) {
                    super.animateSelection(selected);
                    if (selected) {
                        // setBackground exists from API 16; older devices use the deprecated
                        // setBackgroundDrawable instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            setBackground(selectedDrawable);
                        } else {
                            setBackgroundDrawable(selectedDrawable);
                        }

                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            setBackground(unselectedDrawable);
                        } else {
                            setBackgroundDrawable(unselectedDrawable);
                        }
                    }
                }
            };
            // A new indicator starts unselected, matching the base class's initial flag, so its
            // first background is the unselected drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                slidePager.setBackground(unselectedDrawable);
            } else {
                slidePager.setBackgroundDrawable(unselectedDrawable);
            }

        } else {
            switch (indicatorStyle) {
                case BaseIndicator.CIRCLE:
                    slidePager = new CircleIndicator(context, indicatorSize, mustAnimate);
                    break;
                case BaseIndicator.SQUARE:
                    slidePager = new SquareIndicator(context, indicatorSize, mustAnimate);
                    break;
                case BaseIndicator.ROUND_SQUARE:
                    slidePager = new SquareRoundIndicator(context, indicatorSize, mustAnimate);
                    break;
                case BaseIndicator.BARS:
                    slidePager = new BarIndicator(context, indicatorSize, mustAnimate);
                    break;
                // An unknown style adds nothing, although addSlide has already counted the slide.
                default:
                    return;
            }

        }
        indicators.add(slidePager);
        addView(slidePager);
    }

    public void addSlide() {
        slideCount++;
        addIndicator();
    }


    /**
     * select {@like #position} index indicator
     *
     * @param position
     */
    public void selectIndicator(int position) {
        // Every indicator is told its state, so a position outside 0..size-1 deselects all; e.g.
        // with 3 indicators and position 1, indexes 0 and 2 get false and index 1 gets true.
        for (int i = 0; i < indicators.size(); i++) {
            if (i == position) {
                indicators.get(i).animateSelection(true);
            } else {
                indicators.get(i).animateSelection(false);
            }
        }
    }

    /**
     * sets custom indicator drawables
     *
     * @param selectedDrawable
     * @param unselectedDrawable
     */
    public void setDrawables(Drawable selectedDrawable, Drawable unselectedDrawable) {
        this.selectedDrawable = selectedDrawable;
        this.unselectedDrawable = unselectedDrawable;
        // Rebuilding with the same count recreates every indicator, so addIndicator picks up the
        // new drawables.
        setSlides(slideCount);
    }

    public void setupLayout() {
        setOrientation(HORIZONTAL);
        // Forces left-to-right so indicator 0 stays leftmost under right-to-left locales; layout
        // direction exists only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
        }
        // FrameLayout params place the strip in a FrameLayout parent at bottom center; its height
        // is twice indicatorSize, e.g. size 20 gives 40, which fits a grown 1.3x indicator of 26.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, indicatorSize * 2);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.default_indicator_margins) * 2);
        setLayoutParams(params);
    }

    public void setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        // Both drawables must be cleared because addIndicator prefers them over the style;
        // otherwise the new style would never show.
        this.selectedDrawable = null;
        this.unselectedDrawable = null;
        setSlides(slideCount);
    }

    /**
     * set if indicator selection transition must be animated
     *
     * @param mustAnimate
     */
    public void setMustAnimateIndicators(boolean mustAnimate) {
        // Stored for indicators built later and pushed to existing ones, which keep their current
        // selection.
        this.mustAnimate = mustAnimate;
        for (BaseIndicator indicator : indicators) {
            indicator.setMustAnimateChange(mustAnimate);
        }
    }

    /**
     * set initial number of slides
     *
     * @param currentSlides
     */
    public void setSlides(int currentSlides) {
        // Views and list are cleared together, and the count is reset to zero because each
        // addSlide increments it; a count of zero or less leaves the row empty.
        removeAllViews();
        indicators.clear();
        this.slideCount = 0;
        for (int i = 0; i < currentSlides; i++) {
            addSlide();
        }
        this.slideCount = currentSlides;
    }
}
