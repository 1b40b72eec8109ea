/*
 * Draws a horizontal percentage bar with its label, both vertically centered in the view. Bar
 * height and text size come from the styled attributes when inflated from XML, otherwise from the
 * defaults; onSizeChanged supplies the bounds that onDraw needs. Each draw paints a dark grey
 * track, then a fill whose width is the progress percentage of the view width, green when
 * completed and red otherwise.
 */
package my.hotspot.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import my.hotspot.AppResources;

public class ProgressView extends View {

    private Paint trackPaint;
    private Paint textPaint;

    private RectF bounds;
    private int progress;
    private boolean selected;
    private boolean completed;
    /**
     * Defaults in pixels, used when the view is built in code or the attribute is absent.
     */
    private float barHeight = 12;
    private float textSize = 10;

    public ProgressView(final Context context) {
        super(context);
        init(context, null);
    }

    public ProgressView(final Context context, final AttributeSet set) {
        super(context, set);
        init(context, set);
    }


    private void init(Context context, AttributeSet attrs) {
        setBackgroundColor(Color.TRANSPARENT);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.LTGRAY);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(Color.RED);
        trackPaint.setAlpha(10);

        if (attrs != null) {
            // Index 1 of the ProgressView attribute set is read as the bar height and index 0 as
            // the text size.
            TypedArray t = context.obtainStyledAttributes(attrs, AppResources.ProgressView, 0, 0);
            barHeight = t.getDimension(1, 12);
            textSize = t.getDimension(0, 10);
            try {
                t.recycle();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Sets a hardware layer.
     */
    private void setLayerToHW(View v) {
        if (!v.isInEditMode() && Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Sets a software layer.
     */
    private void setLayerToSW(View v) {
        if (!v.isInEditMode() && Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // setColor also replaces the alpha, so the low alpha set in init does not carry over into
        // drawing.
        trackPaint.setColor(Color.DKGRAY);

        // Bar and text are vertically centered within the view
        float innerHeight = bounds.bottom - bounds.top;
        // The bar keeps at least 2 px of space above and below and the text is at least 2 px
        // shorter than the bar. Example with a 40 px tall view and defaults: h = min(12, 36) = 12,
        // th = min(10, 10) = 10, top = 14, bottom = 26, textTop = 15.
        float h = Math.min(barHeight, innerHeight - 4);
        float th = Math.min(textSize, h - 2);
        float top = (innerHeight - h) / 2;
        float textTop = (innerHeight - th) / 2;
        float bottom = top + h;
        canvas.drawRect(bounds.left, top, bounds.right, bottom, trackPaint);
        if (isCompleted()) {
            trackPaint.setColor(Color.GREEN);
        } else {
            trackPaint.setColor(Color.RED);
        }

        textPaint.setTextSize(th);
        // Fill width scales the full right edge by the percentage, e.g. width 200 and progress 45
        // give a fill to x = 90; values outside 0–100 are drawn as given.
        canvas.drawRect(bounds.left, top, bounds.right * getProgress() / 100, bottom, trackPaint);
        // The paint's default left alignment makes the label start just left of center; the
        // baseline is textTop + th − 2, 23 in the example above.
        canvas.drawText("" + progress + "%", bounds.centerX() - 3, textTop + th - 2, textPaint);
    }


    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Bounds cover the whole view starting at the origin, so innerHeight in onDraw is the view
        // height.
        bounds = new RectF(0, 0, w, h);
    }

    public void setCompleted(boolean b) {
        completed = b;
    }


    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
