package mx.talroro.slider.views.indicators;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;

import mx.talroro.R;

/**
 * An indicator drawn as a bar, whose background switches between the selected and unselected bar
 * drawables.
 */
public class BarIndicator extends BaseIndicator {


    public BarIndicator(Context context, int size, boolean mustAnimate) {
        super(context, size, mustAnimate);
        // setBackground exists only from Jelly Bean; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Starts with the unselected bar, as the base class starts unselected.
            setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.indicator_bar_unselected, null));
        } else {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.indicator_bar_unselected));
        }
    }


    @Override
    public void animateSelection(boolean b) {
        // Super updates scale and state first; the bar is then set again on every call.
        super.animateSelection(b);
        int res;
        if (b) {
            res = R.drawable.indicator_bar_selected;
        } else {
            res = R.drawable.indicator_bar_unselected;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Takes a new drawable on each call, with no theme.
            setBackground(ResourcesCompat.getDrawable(getResources(), res, null));
        } else {
            setBackgroundDrawable(getResources().getDrawable(res));
        }
    }
}
