package mx.talroro.slider.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import mx.talroro.R;
import mx.talroro.slider.banners.Banner;
import mx.talroro.slider.events.BannerClickListener;
import mx.talroro.slider.views.fragments.BannerFragment;
import mx.talroro.slider.views.indicators.BaseIndicator;

/**
 * {@link BannerSlider} is a {@link FrameLayout} that pages its {@link Banner}s in a {@link ViewPager} of
 * {@link BannerFragment}s, with a {@link SliderIndicatorLayout} over the bottom. Its context must be a
 * {@link FragmentActivity}.
 */
public class BannerSlider extends FrameLayout {


    private final ViewPager viewPager;
    private SliderIndicatorLayout indicatorLayout;

    private List<Banner> banners = new ArrayList<>();
    private BannerClickListener onBannerClickListener; // handed to every banner

    private boolean loopSlides = false; // if the slides advance by themselves
    private int interval = 6000; // ms between two slides while looping

    private int indicatorSize; // size of the indicators
    private boolean mustAnimateIndicators = true; // if indicator selection changes are animated
    private boolean hideIndicators = false; // if the indicators are hidden
    private Drawable selectedDrawable; // custom indicator drawables, null for the circle style
    private Drawable unselectedDrawable;

    /**
     * A no-argument Handler posts to the looper of the thread that makes the view, normally the
     * main thread.
     */
    private final Handler handler = new Handler();

    /**
     * Shows the next banner, or the first after the last, and comes back after {@link #interval}.
     */
    private final Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            // With no banners nothing is paged, and the modulo below never divides by zero.
            if (banners.size() > 0) {
                // Wraps around: with 3 banners, item 2 goes to (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % banners.size(), true);
            }
            // Rescheduled even with no banners, so banners set later page without restarting the
            // loop.
            handler.postDelayed(this, interval);
        }
    };

    public BannerSlider(Context context) {
        this(context, null);
    }

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In pixels, read from the resource once per slider.
        indicatorSize = getResources().getDimensionPixelSize(R.dimen.default_indicator_size);

        viewPager = new ViewPager(context);
        // The fragment manager finds the pager by its id, so it must have one.
        viewPager.setId(View.generateViewId());
        viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only runs on page changes, which come after setupIndicators has made indicatorLayout.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicatorLayout.selectIndicator(position);
            }
        });
        addView(viewPager);
        // Added after the pager so the FrameLayout draws the indicators over it.
        setupIndicators();
    }

    /**
     * (Re)makes the indicator layout with the current settings, one indicator per banner, on top of
     * the pager.
     */
    private void setupIndicators() {
        // Removed first so repeated calls leave a single indicator layout.
        if (indicatorLayout != null) {
            removeView(indicatorLayout);
        }
        indicatorLayout = new SliderIndicatorLayout(getContext(), selectedDrawable, unselectedDrawable,
                BaseIndicator.CIRCLE, indicatorSize, mustAnimateIndicators);
        indicatorLayout.setSlides(banners.size());
        // Keeps the current page selected across a rebuild.
        indicatorLayout.selectIndicator(viewPager.getCurrentItem());
        indicatorLayout.setVisibility(hideIndicators ? GONE : VISIBLE);
        addView(indicatorLayout);
    }

    /**
     * Keeps the given list itself and writes position and listener into its banners.
     */
    public void setBanners(List<Banner> banners) {
        this.banners = banners;
        for (int i = 0; i < banners.size(); i++) {
            // Positions follow list order, so a click reports the index the pager shows.
            banners.get(i).setPosition(i);
            banners.get(i).setOnBannerClickListener(onBannerClickListener);
        }
        // A new adapter drops the fragments of the banners shown before.
        viewPager.setAdapter(new FragmentStatePagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return BannerFragment.newInstance(BannerSlider.this.banners.get(position));
            }

            @Override
            public int getCount() {
                return BannerSlider.this.banners.size();
            }
        });
        // Resizes the indicators to the new count and reselects the current page.
        indicatorLayout.setSlides(banners.size());
        indicatorLayout.selectIndicator(viewPager.getCurrentItem());
    }

    public void setOnBannerClickListener(BannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
        // The fragments read the listener from their banner at click time, so banners set
        // earlier get it too.
        for (Banner banner : banners) {
            banner.setOnBannerClickListener(onBannerClickListener);
        }
    }

    /**
     * Takes effect at once; the first slide change comes one interval later.
     */
    public void setLoopSlides(boolean loopSlides) {
        this.loopSlides = loopSlides;
        restartLoop();
    }

    /**
     * A new interval restarts the wait from now; with 0 the next slide is posted at once after
     * each one.
     */
    public void setInterval(int interval) {
        this.interval = interval;
        restartLoop();
    }

    /**
     * Removing first keeps at most one pending slide, however often this is called.
     */
    private void restartLoop() {
        handler.removeCallbacks(slideRunnable);
        if (loopSlides) {
            handler.postDelayed(slideRunnable, interval);
        }
    }

    public void setMustAnimateIndicators(boolean mustAnimateIndicators) {
        this.mustAnimateIndicators = mustAnimateIndicators;
        indicatorLayout.setMustAnimateIndicators(mustAnimateIndicators);
    }

    public void setHideIndicators(boolean hideIndicators) {
        this.hideIndicators = hideIndicators;
        indicatorLayout.setVisibility(hideIndicators ? GONE : VISIBLE);
    }

    /**
     * The indicator layout's height follows the size, so the indicators are made again.
     */
    public void setIndicatorSize(int indicatorSize) {
        this.indicatorSize = indicatorSize;
        setupIndicators();
    }

    public void setIndicatorDrawables(Drawable selectedDrawable, Drawable unselectedDrawable) {
        this.selectedDrawable = selectedDrawable;
        this.unselectedDrawable = unselectedDrawable;
        indicatorLayout.setDrawables(selectedDrawable, unselectedDrawable);
        // setDrawables leaves every indicator unselected.
        indicatorLayout.selectIndicator(viewPager.getCurrentItem());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nothing restarts the loop on a later attach; setLoopSlides or setInterval start it
        // again.
        super.onDetachedFromWindow();
        // Stops the loop so it never pages a slider whose activity is gone.
        handler.removeCallbacks(slideRunnable);
    }
}
