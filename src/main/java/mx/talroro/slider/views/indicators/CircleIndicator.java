/*
 * Circle-shaped indicator that shows its state by swapping between two drawable resources,
 * starting with the unselected one.
 */
package mx.talroro.slider.views.indicators;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;

import mx.talroro.R;

public class CircleIndicator extends BaseIndicator {


    public CircleIndicator(Context context, int size, boolean mustAnimate) {
        super(context, size, mustAnimate);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // ResourcesCompat with a null theme loads the drawable on API 16 and up; older devices
            // use the deprecated Resources.getDrawable.
            setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.indicator_circle_unselected, null));
        } else {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.indicator_circle_unselected));
        }
    }


    @Override
    public void animateSelection(boolean b) {
        // super runs first for the scale animation; the background is then reset on every call,
        // even when the state did not change.
        super.animateSelection(b);
        int res;
        if (b) {
            res = R.drawable.indicator_circle_selected;
        } else {
            res = R.drawable.indicator_circle_unselected;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(ResourcesCompat.getDrawable(getResources(), res, null));
        } else {
            setBackgroundDrawable(getResources().getDrawable(res));
        }
    }
}
