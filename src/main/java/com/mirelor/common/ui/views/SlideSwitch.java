/*
 * Draws a rounded track in one colour when on and another when off, with a white knob at the
 * matching end, and flips its state on each click. The view is its own click listener. A click
 * updates the status and redraws, then tells the SwitchListener (with change set to true) and
 * after it the OnChangedListener, each only if set. setStatus only changes the state and redraws.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a track with a knob at its right end when on. A click flips it and tells the
 * listeners; {@link #setStatus} sets it without telling them.
 */
public class SlideSwitch extends View implements View.OnClickListener {

    public interface SwitchListener {
        void onChanged(SlideSwitch v, boolean checkState, boolean change);
    }

    public interface OnChangedListener {
        void onChanged(SlideSwitch v, boolean checkState);
    }

    private boolean status;
    private SwitchListener switchListener;
    private OnChangedListener changedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers itself as the click listener, so a later setOnClickListener call by other code
        // replaces the toggling.
        setOnClickListener(this);
    }

    public void setStatus(boolean status) {
        this.status = status;
        invalidate();
    }

    public void setOnChangedListener(SwitchListener listener) {
        switchListener = listener;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        changedListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The state is flipped before the listeners are told, so checkState is already the new
        // state.
        setStatus(!status);
        if (switchListener != null) {
            switchListener.onChanged(this, status, true);
        }
        if (changedListener != null) {
            changedListener.onChanged(this, status);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(status ? Color.parseColor("#48CFAD") : Color.parseColor("#CCD1D9"));
        // A corner radius of half the height makes both ends of the track fully round.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob radius is half the height minus 3 px. For a switch 40 px tall and 100 px wide,
        // the knob has radius 17 and sits at x=80 when on and at x=20 when off.
        canvas.drawCircle(status ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }
}
