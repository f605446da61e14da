/*
 * Builds its two text views in code rather than from a layout. Both constructors lead to the
 * two-argument one, so the view also works when inflated from XML.
 */
package com.mirelor.data.log.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One reading's value followed by its unit, the value drawn in the colour of its range.
 */
public class DataLogValueView extends LinearLayout {
    final TextView valueView;
    final TextView unitView;

    public DataLogValueView(Context context) {
        this(context, null);
    }

    public DataLogValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        valueView = new TextView(context);
        // The value is drawn at size 24 in scaled pixels. The unit keeps the default style and is
        // never coloured.
        valueView.setTextSize(24);
        unitView = new TextView(context);
        addView(valueView);
        addView(unitView);
    }

    public void setColor(int color) {
        valueView.setTextColor(color);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public void setUnit(String unit) {
        unitView.setText(unit);
    }
}
