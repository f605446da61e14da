/*
 * Holds its own copy of the readings to plot, reversed to oldest first and stripped of values of 0
 * or less, and computes each point's position on demand in x and y. onDraw uses these positions
 * for the dots and joining lines, and onTouchEvent uses x to pick the reading horizontally nearest
 * a tap.
 */
package com.mirelor.data.trend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.mirelor.data.db.bean.ModelData;

import java.util.ArrayList;
import java.util.List;

/**
 * Readings over time: oldest at the left, newest at the right, 0 at the bottom and the highest
 * value at the top, joined by a line. A tap hands the nearest reading to the fragment.
 */
class TrendChartView extends View {
    final DataTrendFragment fragment;
    final List<ModelData> points = new ArrayList<ModelData>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    TrendChartView(Context context, DataTrendFragment fragment) {
        super(context);
        this.fragment = fragment;
        paint.setColor(Color.rgb(0x4A, 0x89, 0xDC));
        paint.setStrokeWidth(4);
    }

    /** readings newest first, as loaded. */
    void setData(List<ModelData> readings) {
        // Readings of 0 or less are dropped, so they are neither plotted nor tappable; the loop
        // runs backwards to turn newest-first input into oldest-first.
        points.clear();
        for (int i = readings.size() - 1; i >= 0; i--) {
            if (readings.get(i).getValue() > 0) points.add(readings.get(i));
        }
        invalidate();
    }

    float x(int index) {
        // A single point sits in the middle. Otherwise the points are spread evenly with a 20 px
        // margin at each side: width 440, no padding and 3 points give x values of 20, 220 and
        // 420.
        return points.size() < 2 ? getWidth() / 2f : getPaddingLeft() + index * (getWidth() - 40f) / (points.size() - 1) + 20;
    }

    float y(int index) {
        // The top of the chart is the largest plotted value, recomputed on each call. Height 240
        // and a max of 10 put a value of 5 at y 120. max is above 0 because setData drops values
        // of 0 or less.
        float max = 0;
        for (ModelData data : points) max = Math.max(max, data.getValue());
        return getHeight() - 20 - points.get(index).getValue() / max * (getHeight() - 40);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < points.size(); i++) {
            canvas.drawCircle(x(i), y(i), 8, paint);
            if (i > 0) canvas.drawLine(x(i - 1), y(i - 1), x(i), y(i), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift picks a point; other events are still consumed, so the view keeps
        // receiving the rest of the gesture.
        if (event.getAction() != MotionEvent.ACTION_UP || points.isEmpty()) return true;
        int nearest = 0;
        for (int i = 1; i < points.size(); i++) {
            // The strict less-than keeps the leftmost of two equally near points.
            if (Math.abs(x(i) - event.getX()) < Math.abs(x(nearest) - event.getX())) nearest = i;
        }
        fragment.showPoint(points.get(nearest));
        return true;
    }
}
