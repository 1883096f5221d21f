package mx.talroro.slider.banners;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import mx.talroro.slider.events.BannerClickListener;

/**
 * One slide of a BannerSlider. Only the position is parcelled; the listeners are set again by the
 * slider and are lost when a fragment's arguments are restored.
 */
public abstract class Banner implements Parcelable {

    private int position; // index of this banner in the slider
    private View.OnTouchListener onTouchListener;
    private BannerClickListener onBannerClickListener;

    public Banner() {
    }

    /**
     * Reads only the position, in the order writeToParcel writes it; subclasses read their own
     * fields after calling this.
     */
    protected Banner(Parcel in) {
        position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclasses write their fields after this, in the same order their Parcel constructor
        // reads them back.
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public View.OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    public BannerClickListener getOnBannerClickListener() {
        return onBannerClickListener;
    }

    public void setOnBannerClickListener(BannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }
}
