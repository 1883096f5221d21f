package mx.talroro.slider.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The image view that shows one banner inside the slider.
 */
public class SliderImageView extends AppCompatImageView {

    /**
     * Two constructors so it can be made in code or inflated from XML.
     */
    public SliderImageView(Context context) {
        super(context);
    }

    public SliderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
