// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting) for this project: the library is
// served by no registry, so this small replacement is written from the app's calls only.
// HorizontalBarChart: a plain View that keeps the BarData it is given (getData()) and draws it as
// plain horizontal bars: one row per x slot (lowest x at the bottom), bar length proportional to y,
// the x-axis labels on the left and each bar's value text at its end. Gestures, zoom, animation,
// grid and border settings are only stored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class HorizontalBarChart extends View {

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private Description description = new Description();
    /**
     * The legend is kept but never drawn here, unlike MPAndroidChart, which draws it.
     */
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    private float borderWidth = 1f;
    private boolean fitBars;
    private boolean drawGridBackground = true;
    /**
     * Zoom, pinch, scale, fit, grid and border settings are only stored, while MPAndroidChart
     * applies them to touch handling and drawing.
     */
    private boolean doubleTapToZoom = true;
    private boolean pinchZoom;
    private boolean scaleEnabled = true;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalBarChart(Context context) {
        super(context);
        init();
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        barPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.DKGRAY);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(dp(1));
        setWillNotDraw(false);
    }

    /** Keeps the data; the chart redraws on the next invalidate(). */
    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** The BarData last given to setData, or null. */
    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description != null ? description : new Description();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setBorderWidth(float width) {
        this.borderWidth = width;
    }

    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoom = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    private String axisLabel(int x) {
        IAxisValueFormatter f = xAxis.getValueFormatter();
        try {
            return f != null ? f.getFormattedValue(x, xAxis) : String.valueOf(x);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private String valueLabel(BarDataSet set, BarEntry e, int setIndex) {
        IValueFormatter f = set.getValueFormatter();
        try {
            if (f != null) {
                return f.getFormattedValue(e.getY(), e, setIndex, viewPortHandler);
            }
            float y = e.getY();
            // A whole value prints with no decimals, e.g. 3.0 as "3". MPAndroidChart's default
            // formatter prints a fixed number of decimals instead.
            return y == (int) y ? String.valueOf((int) y) : String.valueOf(y);
        } catch (RuntimeException ex) {
            return "";
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data this draws nothing, unlike MPAndroidChart, which shows a "No chart data
        // available." text.
        if (data == null || data.getEntryCount() == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }

        // Range of x slots and the largest value.
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        float maxY = 0f;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                int x = Math.round(e.getX());
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                maxY = Math.max(maxY, e.getY());
            }
        }
        // Only the stub caps the rows at 1001 slots; entries beyond minX + 1000 are skipped when
        // drawing.
        if (maxX - minX > 1000) {
            maxX = minX + 1000;
        }
        if (maxY <= 0f) {
            maxY = 1f;
        }
        int rows = maxX - minX + 1;

        float pad = dp(4);
        float labelSize = xAxis.getTextSize() > 0 ? xAxis.getTextSize() : sp(10);
        boolean drawLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();

        // Room on the left for the axis labels.
        float labelWidth = 0f;
        textPaint.setTextSize(labelSize);
        if (drawLabels) {
            for (int x = minX; x <= maxX; x++) {
                labelWidth = Math.max(labelWidth, textPaint.measureText(axisLabel(x)));
            }
        }

        // Room on the right for the value texts.
        float valueWidth = 0f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            textPaint.setTextSize(set.getValueTextSize() > 0 ? set.getValueTextSize() : sp(9));
            for (BarEntry e : set.getValues()) {
                valueWidth = Math.max(valueWidth, textPaint.measureText(valueLabel(set, e, s)));
            }
        }

        String desc = description.isEnabled() ? description.getText() : null;
        float descHeight = desc != null && desc.length() > 0 ? sp(10) + pad : 0f;

        float left = getPaddingLeft() + pad + (labelWidth > 0 ? labelWidth + pad : 0f);
        float right = getWidth() - getPaddingRight() - pad - (valueWidth > 0 ? valueWidth + pad : 0f);
        float top = getPaddingTop() + pad;
        float bottom = getHeight() - getPaddingBottom() - pad - descHeight;
        if (right <= left || bottom <= top) {
            return;
        }
        viewPortHandler.setContentRect(left, top, right, bottom);

        float rowHeight = (bottom - top) / rows;
        float barHeight = rowHeight * 0.8f;

        // Bars and their value texts; the lowest x slot is the bottom row.
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            textPaint.setTextSize(set.getValueTextSize() > 0 ? set.getValueTextSize() : sp(9));
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                int x = Math.round(e.getX());
                if (x > maxX) {
                    continue;
                }
                float rowCenter = bottom - (x - minX + 0.5f) * rowHeight;
                // Bars run from 0 to the largest y, and negative values draw as empty bars.
                // MPAndroidChart scales bars between the axis minimum and maximum.
                float length = Math.max(0f, e.getY()) / maxY * (right - left);
                barPaint.setColor(set.getColor(i));
                canvas.drawRect(left, rowCenter - barHeight / 2f, left + length, rowCenter + barHeight / 2f, barPaint);

                String text = valueLabel(set, e, s);
                if (text != null && text.length() > 0) {
                    canvas.drawText(text, left + length + pad,
                            rowCenter - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
                }
            }
        }

        // Axis labels on the left, axis line along the bars' base.
        if (drawLabels) {
            textPaint.setTextSize(labelSize);
            for (int x = minX; x <= maxX; x++) {
                float rowCenter = bottom - (x - minX + 0.5f) * rowHeight;
                String text = axisLabel(x);
                canvas.drawText(text, left - pad - textPaint.measureText(text),
                        rowCenter - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, left, bottom, linePaint);
        }

        if (descHeight > 0) {
            textPaint.setTextSize(description.getTextSize() > 0 ? description.getTextSize() : sp(10));
            canvas.drawText(desc, getWidth() - getPaddingRight() - pad - textPaint.measureText(desc),
                    getHeight() - getPaddingBottom() - pad, textPaint);
        }
    }
}
