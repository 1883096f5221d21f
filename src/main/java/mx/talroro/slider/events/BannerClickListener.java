package mx.talroro.slider.events;

/**
 * Told which banner was clicked, by its position in the slider.
 */
public interface BannerClickListener {

    /**
     * position is the banner's index, set by BannerSlider.setBanners from list order, starting at
     * 0.
     */
    void onClick(int position);
}
