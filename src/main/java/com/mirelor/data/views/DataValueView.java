/*
 * Builds its three children in code and keeps the value, settings and time point as fields. Each
 * setter stores its input and calls update, which rewrites the text and, once settings are known,
 * colours the text and bar and sizes the bar. Until setUserSettings is called, only the text
 * changes.
 */
package com.mirelor.data.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.mirelor.foodsport.db.model.TimePoint;

/**
 * A reading shown large: the value (an EditText with id data_value, coloured by the target range
 * of its time point), its unit, and a bar that places the value between 0 and twice the upper
 * target.
 */
public class DataValueView extends LinearLayout {

    private final EditText valueView;
    private final TextView unitView;
    private final FrameLayout trackView;
    private final FrameLayout.LayoutParams barParams;
    private final android.view.View barView;

    /**
     * A value of 0 or less shows as empty text and an empty bar.
     */
    private float value;
    private ModelDataSettings settings;
    /**
     * Defaults to Time_Random so that a target range can be looked up before setTimePoint is
     * called.
     */
    private TimePoint timePoint = TimePoint.Time_Random;

    public DataValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        valueView = new EditText(context);
        valueView.setId(R.id.data_value);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        valueView.setGravity(Gravity.CENTER);
        valueView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        unitView = new TextView(context);
        unitView.setTextColor(Color.DKGRAY);
        addView(unitView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        trackView = new FrameLayout(context);
        trackView.setBackgroundColor(0xffdde3ea);
        barView = new android.view.View(context);
        // The bar starts zero wide; update sets its width once the track has been laid out.
        barParams = new FrameLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        trackView.addView(barView, barParams);
        // The track starts 24 px high until setProgressViewTrackWidth changes it.
        addView(trackView, new LayoutParams(LayoutParams.MATCH_PARENT, 24));
        // Starts read-only; a caller that wants typing calls setEditable(true).
        setEditable(false);
    }

    public void setValue(float value) {
        this.value = value;
        update();
    }

    public void setUserSettings(ModelDataSettings settings) {
        this.settings = settings;
        update();
    }

    public void setUnit(GlucoseUnit unit) {
        unitView.setText(unit == null ? "" : unit.getName());
        update();
    }

    public void setTimePoint(TimePoint timePoint) {
        // A null time point falls back to Time_Random, the same as the initial value.
        this.timePoint = timePoint == null ? TimePoint.Time_Random : timePoint;
        update();
    }

    public void setEditTextColor(int color) {
        // Once settings are set, the next update recolours the text and replaces this colour.
        valueView.setTextColor(color);
    }

    public EditText getValueView() {
        return valueView;
    }

    public void setEditBackground(Drawable background) {
        valueView.setBackgroundDrawable(background);
    }

    /** An editable value takes typing; otherwise it only shows the reading. */
    public void setEditable(boolean editable) {
        valueView.setCursorVisible(editable);
        // Only the cursor and focus change; the text is still shown, and update can still
        // overwrite it.
        valueView.setFocusable(editable);
    }

    /** The bar looks the same for every use of the view. */
    public void setProgressUseType(String type) {
    }

    /** Thickness of the bar in px. */
    public void setProgressViewWidth(int width) {
        barParams.height = width;
        // Centres a bar thinner than the track vertically inside it.
        barParams.gravity = Gravity.CENTER_VERTICAL;
        barView.setLayoutParams(barParams);
    }

    /** Thickness of the track in px. */
    public void setProgressViewTrackWidth(int width) {
        // The cast to LinearLayout params holds because the track was added to this layout in the
        // constructor.
        LayoutParams params = (LayoutParams) trackView.getLayoutParams();
        params.height = width;
        trackView.setLayoutParams(params);
    }

    private void update() {
        // Each setter call rewrites the text from the stored value, which replaces anything typed
        // in the meantime.
        valueView.setText(value > 0 ? DataCommon.formatDataValue(getContext(), value) : "");
        if (settings == null) {
            return;
        }
        int color = DataCommon.getValueColor(getContext(), value, timePoint, settings);
        valueView.setTextColor(color);
        barView.setBackgroundColor(color);
        float[] range = settings.getSettingRangByTimePoint(timePoint);
        // The bar's full length is twice the upper target: a range of [4.4, 7.0] gives a scale of
        // 14, so 7 fills half the bar and 20 is capped at full. With no usable upper bound the
        // scale is 0 and the bar stays empty.
        float scale = range != null && range.length > 1 && range[1] > 0 ? range[1] * 2 : 0;
        final float fraction = scale == 0 ? 0 : Math.min(1f, value / scale);
        // Posted so that the width is read after pending layout, when the track's width is known;
        // fraction is final so that the Runnable can capture it.
        trackView.post(new Runnable() {
            @Override
            public void run() {
                barParams.width = (int) (trackView.getWidth() * fraction);
                barView.setLayoutParams(barParams);
            }
        });
    }
}
