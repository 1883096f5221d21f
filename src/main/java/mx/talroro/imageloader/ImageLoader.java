/*
 * Keeps the context, required size and corner-rounding flag passed to its constructor; the shown
 * code does nothing more with them.
 */
package mx.talroro.imageloader;

import android.content.Context;

public class ImageLoader {

    private Context context;
    private int requiredSize;
    private boolean roundCorners;

    public ImageLoader(Context context, int requiredSize, boolean roundCorners) {
        this.context = context;
        this.requiredSize = requiredSize;
        this.roundCorners = roundCorners;
    }
}
