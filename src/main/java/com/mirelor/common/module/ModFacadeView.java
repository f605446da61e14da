/*
 * A vertical card that a module puts on a home screen: a TextView title stacked over a vertical
 * content container. Modules empty the container with clearViews and refill it with insertView,
 * which gives each view full width and wrapped height by default. onResume is an empty hook for
 * subclasses.
 */
package com.mirelor.common.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A module's card on a home screen: a title above the views that the module inserts. */
public class ModFacadeView extends LinearLayout {
    protected final TextView titleView;
    protected final LinearLayout content;

    public ModFacadeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        addView(titleView);
        addView(content);
    }

    /** Called when the host screen resumes. */
    public void onResume() {
    }

    public void hideTitle(boolean hide) {
        // Uses GONE rather than INVISIBLE, so a hidden title takes up no height.
        titleView.setVisibility(hide ? GONE : VISIBLE);
    }

    public void clearViews() {
        content.removeAllViews();
    }

    /** Adds a view below the others, with the given layout parameters (null: full width). */
    public void insertView(View view, ViewGroup.LayoutParams params) {
        content.addView(view, params != null ? params
                : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
