package mx.talroro.slider.banners;

import android.graphics.drawable.Drawable;
import android.os.Parcel;

/**
 * A banner whose image is loaded from a url.
 */
public class BannerImage extends Banner {

    private String url;
    private Drawable placeHolder; // shown while the image loads, null for none
    private Drawable errorDrawable; // shown when the image fails to load, null for none

    public BannerImage(String url) {
        this.url = url;
    }

    protected BannerImage(Parcel in) {
        super(in);
        // Read after the position, matching the order writeToParcel writes them.
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
    }

    /**
     * Rebuilds a banner from a fragment's arguments; placeholder and error drawables are not
     * parcelled, so they come back null.
     */
    public static final Creator<BannerImage> CREATOR = new Creator<BannerImage>() {
        @Override
        public BannerImage createFromParcel(Parcel in) {
            return new BannerImage(in);
        }

        @Override
        public BannerImage[] newArray(int size) {
            return new BannerImage[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public Drawable getPlaceHolder() {
        return placeHolder;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }
}
