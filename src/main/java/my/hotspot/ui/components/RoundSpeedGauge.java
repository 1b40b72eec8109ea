/*
 * Draws a circular speed gauge as an Android View, in layers: a dark groove and a gradient disc, a
 * blue rim with a shadow, two thin white rings, a red zone from the start of the scale up to the
 * low value, a green zone from the high value to the end, labelled ticks, and a white arc plus a
 * red spoke for the current value. The setters and setRange only store numbers. Nothing is redrawn
 * until refresh posts an invalidate, after which onDraw rebuilds the whole picture from the
 * fields. onDraw reuses one Paint, one Path and one RectF, resetting them between layers.
 * arcBounds returns that same RectF, so each result must be used before the next call. Tick labels
 * come from formatSpeed, which writes values with decimal B/K/M/G/T units.
 */
package my.hotspot.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import my.hotspot.ui.util.DimensHelper;

import java.text.DecimalFormat;

public class RoundSpeedGauge extends View {
    private DimensHelper dimensHelper;
    private float currentValue = 0;
    private float minValue = 0;
    private float maxValue = 100;
    private float lowValue = 30;
    private float highValue = 50;

    private int tickCount = 9;
    /**
     * Computed here from the defaults and computed again at the top of each onDraw, so a new
     * maximum from setRange takes effect on the next draw.
     */
    private float valueRange = maxValue - minValue;

    private int greenColor = Color.parseColor("#008800");
    private int redColor = Color.parseColor("#cc0000");
    private int whiteColor = Color.parseColor("white");
    private int blueColor = Color.parseColor("#0099FF");
    private int tickColor = Color.parseColor("white");
    private int shadowColor = Color.parseColor("black");
    private int speedRangeIndex;
    private boolean fullCircle = false;

    private int padding = 8;
    private int arcStrokeWidth = 10;
    private int thinStrokeWidth = 2;
    private int redStrokeWidth = 8;
    private int greenStrokeWidth = 8;
    private int needleStrokeWidth = 10;
    private int tickStrokeWidth = 10;
    private int pointerStrokeWidth = 8;

    float shadowRadius = 10.0f;
    float shadowDx = 10.0f;  /*模糊效果的横向距离*/
    float shadowDy = 10.0f;
    float needleShadowRadius = 10.0f;
    float needleShadowDx = 10.0f;  /*模糊效果的横向距离*/
    float needleShadowDy = 10.0f;
    private int arcOffset = 10;
    private int outerArcOffset = 5;
    private int innerArcOffset = 15;
    float edgePadding = 20;
    float needleOffset = 3.5f;

    /**
     * This is 180 divided by pi. Angles are kept in degrees because Canvas arcs take degrees, and
     * they are divided by this wherever Math.cos or Math.sin needs radians.
     */
    private float degreesPerRadian = 57.29577951f;
    private float pi = (float) Math.PI;
    /**
     * 0.7 pi radians is 126 degrees and 2.3 pi is 414, so the scale sweeps 288 degrees clockwise
     * from lower left, over the top, to lower right. That leaves a 72 degree gap centred on the
     * bottom, since Canvas angles run clockwise from three o'clock.
     */
    private float startAngle = (0.7f * pi) * degreesPerRadian;
    private float endAngle = (2.3f * pi) * degreesPerRadian;
    private float sweepAngle = endAngle - startAngle;
    private int gaugeStrokeWidth = 30;
    private float labelMargin = 10;
    private float labelTextSize = 10;

    public RoundSpeedGauge(Context context) {
        super(context);
        loadDimensions(context);
    }

    public RoundSpeedGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDimensions(context);
    }

    /**
     * Replaces the pixel defaults above with values converted through dimensHelper.toPx, so every
     * stroke width, offset and text size follows the device's scaling. Both constructors call it
     * before any drawing can happen.
     */
    private void loadDimensions(Context context) {
        dimensHelper = DimensHelper.getInstance(context);

        // 在这里指定所有控件的尺寸值
        edgePadding = dimensHelper.toPx(15.0f);
        padding = dimensHelper.toPx(4.0f);
        arcStrokeWidth = dimensHelper.toPx(5);

        thinStrokeWidth = dimensHelper.toPx(2);
        redStrokeWidth = dimensHelper.toPx(4);
        greenStrokeWidth = dimensHelper.toPx(4);
        needleStrokeWidth = dimensHelper.toPx(4);
        tickStrokeWidth = dimensHelper.toPx(6);
        pointerStrokeWidth = dimensHelper.toPx(2);

        shadowRadius = dimensHelper.toPx(4.0f);
        shadowDx = dimensHelper.toPx(5.0f);
        shadowDy = dimensHelper.toPx(7.0f);
        needleShadowRadius = dimensHelper.toPx(5.0f);
        needleShadowDx = dimensHelper.toPx(5.0f);
        needleShadowDy = dimensHelper.toPx(5.0f);

        outerArcOffset = dimensHelper.toPx(2.5f);
        innerArcOffset = dimensHelper.toPx(7.5f);
        arcOffset = dimensHelper.toPx(5.0f);

        needleOffset = dimensHelper.toPx(1.75f);

        gaugeStrokeWidth = dimensHelper.toPx(18);
        labelMargin = dimensHelper.toPx(5);
        labelTextSize = dimensHelper.toPx(10);
    }

    /**
     * Shared by every onDraw call so the Paint, Path and RectF are not reallocated each frame;
     * each layer resets what it needs before use.
     */
    private Paint paint = new Paint();
    private Path path = new Path();
    private RectF rect = new RectF();
    private Region region = new Region();

    public float getMaxValue() {
        return maxValue;
    }

    /**
     * Returns whatever index setRange was given; drawing never reads it.
     */
    public int getSpeedRangeIndex() {
        return speedRangeIndex;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Any exception stops the frame at that point and keeps the layers already drawn; this
        // includes formatSpeed throwing for labels of 10^15 or more.
        try {
            valueRange = maxValue - minValue;
            int centerX;
            int centerY;
            float radius;

            paint.reset();
            paint.setAntiAlias(true);
            path.reset();
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            // Uses the largest circle that fits the view, inset by edgePadding: a 300 by 200 pixel
            // view gives centre (150, 100) and radius 100 minus edgePadding.
            radius = ((centerX < centerY) ? centerX : centerY) - edgePadding;

            float grooveRadius = radius - labelMargin;

            // 绘制底槽
            path.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(gaugeStrokeWidth);
            // centerX - r·cos(pi - a) equals centerX + r·cos(a), and the sine term likewise equals
            // r·sin(a), so these are the points at the start and end angles; the black stroke is
            // the straight chord joining them across the bottom gap.
            path.moveTo(centerX - (float) (grooveRadius * Math.cos(Math.PI - startAngle / degreesPerRadian)),
                    centerY + (float) (grooveRadius * Math.sin(Math.PI - startAngle / degreesPerRadian)));
            path.lineTo(centerX - (float) (grooveRadius * Math.cos(Math.PI - endAngle / degreesPerRadian)),
                    centerY + (float) (grooveRadius * Math.sin(Math.PI - endAngle / degreesPerRadian)));

            paint.setColor(Color.BLACK);
            canvas.drawPath(path, paint);

            // 绘制背景
            path.reset();
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            // Blue at 10% of the radius fades to black by 84% and to fully transparent (colour 0)
            // by 99%, so the disc darkens toward its edge.
            Shader shader = new RadialGradient(centerX, centerY, radius-0.001F,
                    new int[]{
                            blueColor,
                            shadowColor,
                            0
                    }, new float[]{
                    0.1f,
                    0.84f,
                    0.99f
                    }, Shader.TileMode.MIRROR);
            paint.setShader(shader);

            canvas.drawCircle(centerX, centerY, radius, paint);

            path.reset();
            // Clears the gradient shader set above so the rim is drawn in a plain colour.
            paint.reset();
            // draw background
            if (fullCircle) {
                path.addCircle(centerX, centerY, radius, Path.Direction.CW);
            } else {
                paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);   //添加模糊效果
                // This arc starts at 120 degrees and sweeps 300, slightly wider than the 126 to
                // 414 degree scale. path.close then adds the chord back to its start, and that
                // chord is stroked too.
                path.addArc(arcBounds(centerX - radius, centerY - radius, centerX + radius,
                        centerY + radius), (0.6666f * pi) * degreesPerRadian,
                        (1.6667001f * pi) * degreesPerRadian);

            }
            path.close();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(arcStrokeWidth);
            paint.setColor(blueColor);
            paint.setAntiAlias(true);
            canvas.drawPath(path, paint);

            //绘制白色外圈
            path.reset();
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(thinStrokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(whiteColor);

            float lineRadius = radius - (outerArcOffset + padding);
            path.addArc(arcBounds(centerX - lineRadius, centerY - lineRadius,
                    centerX + lineRadius, centerY + lineRadius), startAngle,
                    endAngle - startAngle);
            canvas.drawPath(path, paint);
            //绘制内圈白线
            lineRadius = radius - (innerArcOffset + padding);
            // The path was not reset after the outer ring, so this draw strokes both arcs.
            path.addArc(arcBounds(centerX - lineRadius, centerY - lineRadius,
                    centerX + lineRadius, centerY + lineRadius), startAngle,
                    endAngle - startAngle);
            canvas.drawPath(path, paint);

            // draw red alarm zone
            path.reset();
            paint.setStrokeWidth(redStrokeWidth);
            paint.setColor(redColor);
            paint.setAntiAlias(true);
            // The red zone starts at startAngle and covers the low value's share of the sweep:
            // with min 0, max 100 and low 30 that is 0.3 × 288 = 86.4 degrees, ending at 212.4.
            float arcRadius = radius - (arcOffset + padding);
            path.addArc(arcBounds(centerX - arcRadius, centerY - arcRadius, centerX
                    + arcRadius, centerY + arcRadius), startAngle, (lowValue - minValue)
                    / valueRange * sweepAngle);
            canvas.drawPath(path, paint);

            // draw green zone
            path.reset();
            paint.setStrokeWidth(greenStrokeWidth);
            paint.setColor(greenColor);
            paint.setAntiAlias(true);
            // The green zone starts at endAngle minus the share of the range above highValue and
            // sweeps that same amount up to endAngle: with high 50 and range 100 that is 0.5 × 288
            // = 144 degrees, from 270 to 414.
            path.addArc(
                    arcBounds(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius,
                            centerY + arcRadius),
                    endAngle
                            - ((valueRange - (highValue - minValue)) / valueRange)
                            * sweepAngle,
                    endAngle - (endAngle - ((valueRange - (highValue - minValue)) / valueRange)
                            * sweepAngle));
            canvas.drawPath(path, paint);

            // draw tick marks
            paint.setStrokeWidth(tickStrokeWidth);
            paint.setColor(tickColor);
            paint.setAntiAlias(true);
            // The sweep is split into tickCount + 1 gaps, giving tickCount + 2 ticks including
            // both ends; by default they are 288 / 10 = 28.8 degrees apart.
            float increment = sweepAngle / (tickCount + 1);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);

            // Labels sit at 80% of the zone radius, inside the coloured arcs.
            float textRadius = (arcRadius * 8) / 10;

            for (int i = 0; i <= tickCount + 1; ++i) {
                path.reset();
                float angle = startAngle + increment * i;
                float angularOffset = 0.005f;
                // With an odd tickCount, odd-numbered ticks get a half-width of 0.015 radians
                // instead of 0.005, about 0.86 against 0.29 degrees, so with the default 9 they
                // are three times as long along the arc.
                if ((tickCount % 2) != 0 && (i % 2) != 0) {
                    angularOffset = 0.015f;
                }
                angularOffset *= degreesPerRadian;

                // the first tick does not reach before the start, the last not past the end
                float startOffset = (i == 0) ? 0 : angularOffset;
                float endOffset = (i == tickCount + 1) ? 0 : angularOffset;

                // The sweep equals startOffset + endOffset, so each tick is a short arc centred on
                // its angle, or one-sided at the two ends.
                path.addArc(
                        arcBounds(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius,
                                centerY + arcRadius),
                        angle - startOffset,
                        (angle + endOffset) - (angle - startOffset));


                paint.setStrokeWidth(tickStrokeWidth);
                canvas.drawPath(path, paint);

                // draw script

                paint.setStrokeWidth(1);
                paint.setTextSize(labelTextSize);
                paint.setTextAlign(Paint.Align.CENTER);

                float angleRadians = angle / degreesPerRadian;
                String tickLabel = formatTickLabel(i);

                // This is the same angle-to-point conversion as the groove, placing the centred
                // label in the tick's direction at textRadius.
                canvas.drawText(tickLabel,
                        centerX - (float) (textRadius * Math.cos(Math.PI - angleRadians)),
                        centerY + (float) (textRadius * Math.sin(Math.PI - angleRadians)), paint);

            }

            // draw needle
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(needleStrokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            path.reset();
            // Gives the degrees of sweep for the current value: 25 on a 0 to 100 range gives 0.25
            // × 288 = 72 degrees. The value is not clamped, so readings outside min..max sweep
            // past the ends of the scale. This is float division, so a zero valueRange yields
            // infinite or NaN angles rather than an exception.
            float to = (((currentValue - minValue) / valueRange) * sweepAngle);
            // Overwrites radius, so the pointer below uses this shortened length too.
            radius = (radius - needleOffset - padding*0.5f);
            path.addArc(arcBounds(centerX - radius, centerY - radius, centerX + radius,
                    centerY + radius), startAngle, to);
            canvas.drawPath(path, paint);

            // draw needle pointer
            path.reset();
            // The 1-pixel circle starts a contour at the centre, so the following lineTo draws a
            // spoke from there out to the needle tip at needleAngle.
            path.addCircle(centerX, centerY, 1, Path.Direction.CW);
            paint.setStrokeWidth(pointerStrokeWidth);
            float needleAngle = (to + startAngle) / degreesPerRadian;
            path.lineTo(centerX - (float) (radius * Math.cos(Math.PI - needleAngle)),
                    centerY + (float) (radius * Math.sin(Math.PI - needleAngle)));
            paint.setColor(Color.RED);
            paint.setShadowLayer(needleShadowRadius, needleShadowDx, needleShadowDy, shadowColor);   //添加模糊效果
            canvas.drawPath(path, paint);
            paint.reset();
        }catch (Exception e) {
            // drawing errors are ignored
        }

    }

    /**
     * Only stores the value; call refresh to see it drawn.
     */
    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    public void setHighValues(float highValue) {
        this.highValue = highValue;
    }

    public void setLowValues(float lowValue) {
        this.lowValue = lowValue;
    }

    /**
     * Changes only maxValue, leaving minValue as it is, and stores an index for
     * getSpeedRangeIndex; it triggers no redraw.
     */
    public void setRange(float maxValue, int speedRangeIndex) {
        this.maxValue = maxValue;
        this.speedRangeIndex = speedRangeIndex;
    }

    public void refresh() {
        // postInvalidate schedules onDraw on the UI thread, so refresh can be called from any
        // thread.
        postInvalidate();
    }

    /**
     * The label for a tick is position × maxValue / 10, truncated to a whole number and formatted
     * as a speed. With max 100, tick 3 reads "30 B", and tick 0 gives 0 and so an empty label. The
     * factor of ten lines up with tick positions for the default tickCount of 9.
     */
    public String formatTickLabel(int position) {
        String speedLabel = "";
        if (position > 0 || position % 2 != 1) {
            speedLabel = formatSpeed((long)(position*maxValue / 10.0f));
        }
        return speedLabel;
    }

    /**
     * Picks the unit from the number of whole groups of three decimal digits: 1500 gives log10 of
     * about 3.18, i = 1, and "1.5 K", while 999 stays "999 B". The pattern keeps at most one
     * decimal and adds grouping separators. Values of 10^15 or more give i = 5, past the five
     * units, and throw ArrayIndexOutOfBoundsException.
     */
    public static String formatSpeed(long bytes) {
        if (bytes <= 0) return "";
        String[] speedType = { "B", "K", "M", "G", "T" };
        int i = (int) (Math.log10(bytes) / Math.log10(1000));

        DecimalFormat df = new DecimalFormat("#,##0.#");
        return df.format(bytes / Math.pow(1000, i))
                + " "
                +speedType[i];
    }

    /**
     * Fills and returns the single shared rect instead of allocating one, so each result is valid
     * only until the next call.
     */
    private RectF arcBounds(float left, float top, float right, float bottom) {
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
        return rect;
    }
}
