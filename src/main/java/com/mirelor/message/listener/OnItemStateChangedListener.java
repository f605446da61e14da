package com.mirelor.message.listener;

import android.view.View;

/**
 * Told when the state (a switch) of a list item changes.
 */
public interface OnItemStateChangedListener {

    /**
     * @param v               the view that changed (the item's switch)
     * @param item            the item
     * @param index           its position
     * @param isChanged       the new state
     * @param isButtonClicked true when the user changed it
     */
    void onItemStateChanged(View v, Object item, int index, boolean isChanged, boolean isButtonClicked);
}
