// Plain stand-in for the chart library's chart view, because achartengine is not served.
// It draws each series as a line in its renderer's colour within the renderer's visible range.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public class b_2 extends View {

    private final org.achartengine.g.d_2 dataset;
    private final org.achartengine.h.d_2 renderer;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    b_2(Context context, org.achartengine.g.d_2 dataset, org.achartengine.h.d_2 renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
    }

    /**
     * Repaints the chart; may be called from any thread.
     */
    public void a() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        double[] range = renderer.range;
        int width = getWidth();
        int height = getHeight();
        // Nothing to draw before the range is set or while the view has no size.
        if (range == null || range[1] <= range[0] || range[3] <= range[2] || width == 0 || height == 0) {
            return;
        }

        int count = Math.min(dataset.series.size(), renderer.renderers.size());
        for (int i = 0; i < count; i++) {
            List<double[]> points = dataset.series.get(i).points;
            linePaint.setColor(renderer.renderers.get(i).color);

            float lastX = 0;
            float lastY = 0;
            for (int p = 0; p < points.size(); p++) {
                double[] point = points.get(p);
                float x = (float) ((point[0] - range[0]) / (range[1] - range[0]) * width);
                float y = (float) (height - (point[1] - range[2]) / (range[3] - range[2]) * height);
                if (p > 0) {
                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                }
                lastX = x;
                lastY = y;
            }
        }
    }
}
