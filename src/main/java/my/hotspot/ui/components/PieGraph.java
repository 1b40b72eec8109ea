package my.hotspot.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its slices as a ring, clockwise from the top, each taking the share of the circle its
 * size has of all sizes, in its own color. Slices of size 0 or less take no room.
 */
public class PieGraph extends View {

    /**
     * Ring thickness as a share of the radius.
     */
    private static final float RING_SHARE = 0.25f;

    private List<GaugeStyle> slices = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public PieGraph(Context context) {
        super(context);
    }

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearSlices() {
        slices.clear();
        postInvalidate();
    }

    public void addSlice(GaugeStyle slice) {
        slices.add(slice);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (GaugeStyle slice : slices) {
            total += Math.max(slice.getSize(), 0);
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2;
        if (total <= 0 || radius <= 0) {
            return;
        }
        // The stroke is centered on the arc, so the arc runs half a stroke inside the edge.
        float stroke = radius * RING_SHARE;
        float arcRadius = radius - stroke / 2;
        float centerX = getPaddingLeft() + width / 2;
        float centerY = getPaddingTop() + height / 2;
        rect.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        float angle = -90;
        for (GaugeStyle slice : slices) {
            float sweep = 360 * Math.max(slice.getSize(), 0) / total;
            paint.setColor(slice.getColor());
            canvas.drawArc(rect, angle, sweep, false, paint);
            angle += sweep;
        }
    }
}
