/*
 * Text view that paints a filled circle with a ring behind its text, using colors and a stroke
 * width given through its setters.
 */
package mx.talroro.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CircularTextView extends AppCompatTextView {



    private float strokeWidth;
    /**
     * Both colors stay 0, fully transparent, until their setters run, so nothing is painted behind
     * the text by default.
     */
    int solidColor, strokeColor;

    public CircularTextView(Context context) {
        super(context);

    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint fillPaint = new Paint();
        fillPaint.setColor(solidColor);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int h = this.getHeight();
        int w = this.getWidth();

        // The circle spans the longer side; e.g. 40 tall by 60 wide gives diameter 60 and radius
        // 30, centered at (30, 30).
        int diameter = ((h > w) ? h : w);
        int radius = diameter / 2;

        this.setHeight(diameter);
        this.setWidth(diameter);

        // The full-radius circle in strokeColor is covered by a smaller one in solidColor, leaving
        // a ring strokeWidth pixels thick; super.draw runs last so the text lands on top.
        canvas.drawCircle(radius, radius, radius, strokePaint);
        canvas.drawCircle(radius, radius, radius - strokeWidth, fillPaint);
        super.draw(canvas);
    }


    public void setSolidColor(String color)
    {
        // parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for text
        // it cannot parse.
        this.solidColor = Color.parseColor(color);
    }
    public void setStrokeColor(String color)
    {
        this.strokeColor = Color.parseColor(color);
    }
    public void setStrokeWidth(int dp)
    {
        this.strokeWidth = (float)dp;
        // Converts dp to pixels using the screen density, e.g. 2 dp at density 3.0 becomes 6
        // pixels.
        float scale = getContext().getResources().getDisplayMetrics().density;
        strokeWidth = strokeWidth * scale;
    }
}
