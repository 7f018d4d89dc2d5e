// Stand-in for the circular progress bar library (no version is served from Maven Central): a
// ring with an arc for the progress (0-100) that blends from the start to the end colour.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View
{
    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private int startColor = Color.WHITE;
    private int endColor = Color.WHITE;

    /**
     * This stub reads no styling from the XML attributes, unlike the library, which takes stroke
     * width and colours from them; here the stroke is fixed at 8 dp and both colours start white.
     */
    public CircleProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.argb(60, 255, 255, 255));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress)
    {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setProgressStartColor(int color)
    {
        startColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color)
    {
        endColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ringPaint);
        arcPaint.setShader(new SweepGradient(bounds.centerX(), bounds.centerY(), startColor, endColor));
        canvas.drawArc(bounds, -90, 360f * progress / MAX, false, arcPaint);
    }
}
