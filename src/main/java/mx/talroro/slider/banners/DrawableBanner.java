/*
 * A banner that shows a drawable resource of the app and can cross a parcel. writeToParcel writes
 * the superclass position first and then the resource id, and the Parcel constructor reads them
 * back in that same order, so CREATOR rebuilds the banner with both values.
 */
package mx.talroro.slider.banners;

import android.os.Parcel;
import android.support.annotation.DrawableRes;

/**
 * A banner whose image is a drawable resource of the app.
 */
public class DrawableBanner extends Banner {

    @DrawableRes
    private int imageRes;

    public DrawableBanner(@DrawableRes int imageRes) {
        this.imageRes = imageRes;
    }

    protected DrawableBanner(Parcel in) {
        // Must come before reading imageRes, because the position is the first int in the parcel.
        super(in);
        imageRes = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(imageRes);
    }

    public static final Creator<DrawableBanner> CREATOR = new Creator<DrawableBanner>() {
        @Override
        public DrawableBanner createFromParcel(Parcel in) {
            return new DrawableBanner(in);
        }

        @Override
        public DrawableBanner[] newArray(int size) {
            return new DrawableBanner[size];
        }
    };

    @DrawableRes
    public int getImageRes() {
        return imageRes;
    }
}
