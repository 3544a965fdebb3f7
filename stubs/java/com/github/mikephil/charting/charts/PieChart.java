// Replacement of MPAndroidChart 3.0.x's PieChart (not served by any registry): a plain renderer with only the members this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * A pie chart: one slice per entry of the data set, starting at the top and going clockwise, with
 * the gaps between slices, value and entry labels and the hole; no legend, description, touch or
 * highlight.
 */
public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] extraOffsets = new float[4];
    private PieData data;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private float phaseY = 1f;

    public PieChart(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public PieData getData() {
        return data;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Values are written as their share of the total (in percent). */
    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    /** Extra space (dp) left, top, right and bottom of the pie. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public float getDragDecelerationFrictionCoef() {
        return dragDecelerationFrictionCoef;
    }

    public void setDragDecelerationFrictionCoef(float dragDecelerationFrictionCoef) {
        this.dragDecelerationFrictionCoef = dragDecelerationFrictionCoef;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean highlightPerTapEnabled) {
        this.highlightPerTapEnabled = highlightPerTapEnabled;
    }

    /** No centre text is drawn by this renderer. */
    public void setDrawCenterText(boolean drawCenterText) {
    }

    public void setDrawHoleEnabled(boolean drawHole) {
        this.drawHole = drawHole;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    /** Nothing is highlighted by this renderer; null clears the highlights. */
    public void highlightValues(Highlight[] highs) {
        invalidate();
    }

    /** Grows the slices from nothing to their size. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.setInterpolator(easing::getInterpolation);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        List<PieEntry> entries = data.getDataSet().getEntries();
        List<Integer> colors = data.getDataSet().getColors();
        float total = 0f;
        for (PieEntry entry : entries) total += entry.getValue();
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + extraOffsets[0] * density;
        float top = getPaddingTop() + extraOffsets[1] * density;
        float right = getWidth() - getPaddingRight() - extraOffsets[2] * density;
        float bottom = getHeight() - getPaddingBottom() - extraOffsets[3] * density;
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (total <= 0f || radius <= 0f) return;
        gapPaint.setStyle(Paint.Style.STROKE);
        gapPaint.setColor(Color.WHITE);
        gapPaint.setStrokeWidth(data.getDataSet().getSliceSpace() * density);
        float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = entry.getValue() / total * 360f * phaseY;
            paint.setColor(colors.get(i % colors.size()));
            canvas.drawArc(oval, angle, sweep, true, paint);
            // Gaps are faked by stroking each slice's whole outline in white, outer edge included;
            // MPAndroidChart cuts see-through gaps between slices instead.
            if (data.getDataSet().getSliceSpace() > 0f) canvas.drawArc(oval, angle, sweep, true, gapPaint);
            if (sweep > 0f) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float x = cx + (float) Math.cos(mid) * radius * 0.7f, y = cy + (float) Math.sin(mid) * radius * 0.7f;
                float value = usePercentValues ? entry.getValue() / total * 100f : entry.getValue();
                textPaint.setColor(data.getValueTextColor());
                textPaint.setTextSize(data.getValueTextSize() * density);
                // With no formatter set, the plain float text is drawn (25 gives "25.0"), where
                // MPAndroidChart falls back to its default formatter.
                canvas.drawText(data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value), x, y, textPaint);
                if (entry.getLabel() != null) {
                    textPaint.setColor(entryLabelColor);
                    textPaint.setTextSize(entryLabelTextSize * density);
                    canvas.drawText(entry.getLabel(), x, y + textPaint.getTextSize(), textPaint);
                }
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            // Only the hole is drawn; MPAndroidChart also draws a half-transparent circle around
            // it (55% of the radius by default), which this stub leaves out.
            canvas.drawCircle(cx, cy, radius * 0.5f, paint);
        }
    }
}
