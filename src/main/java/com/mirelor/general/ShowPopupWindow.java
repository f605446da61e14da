/*
 * Wraps a PopupWindow that sizes to its content and is placed above, below, left of or right of an
 * anchor view. The constructor builds and configures the window. showPopup measures the content,
 * makes a tap on the content dismiss it and picks a position from the direction. showAtLocation
 * places the window at coordinates the caller gives. Every dismissal, whether by tap, outside
 * touch or dissPop, is forwarded to the optional PopupDismissListener.
 */
package com.mirelor.general;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class ShowPopupWindow {
    public enum Direction {
        UP, DOWN, LEFT, RIGHT
    }

    PopupWindow popupWindow;
    PopupDismissListener dismissListener;
    private View anchorView;
    private View contentView;
    private Direction direction;

    public ShowPopupWindow(View anchorView, View contentView, Direction direction) {
        this.anchorView = anchorView;
        this.contentView = contentView;
        this.direction = direction;
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // An empty BitmapDrawable background lets the window receive outside touches and dismiss
        // on them on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // dismissListener is read at dismiss time. A listener set later through
        // setOnPopupWindowDismiss still gets the call, and with none set the dismissal is silent.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null)
                    dismissListener.onDismiss();
            }
        });

    }

    public void dissPop() {
        popupWindow.dismiss();
    }

    public void setOnPopupWindowDismiss(PopupDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * The anchor serves only for its window, and x and y are read relative to gravity. This path
     * does not make a tap on the content dismiss the window.
     */
    public void showAtLocation(int gravity, int x, int y) {
        popupWindow.showAtLocation(anchorView, gravity, x, y);
    }

    public void showPopup() {
        int[] location = new int[2];
        // Holds the screen coordinates of the anchor's top-left corner, for example [120, 600].
        anchorView.getLocationOnScreen(location);
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Measuring with UNSPECIFIED gives the content's natural size, which WRAP_CONTENT leaves
        // unknown until the window is shown.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);

        int measuredH = popupWindow.getContentView().getMeasuredHeight();

        switch (direction) {
            // The popup's top sits at the anchor's top minus the content height. For example, an
            // anchor at y 600 with 200 px of content puts the popup at y 400, so its bottom meets
            // the anchor's top.
            case UP:
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0],
                        location[1] - measuredH);
                break;
            case DOWN:
                // Drops the popup below the anchor, aligned to the anchor's left edge.
                popupWindow.showAsDropDown(anchorView);
                break;
            case LEFT:
                // 宽度为 WRAP_CONTENT 时 getWidth() 为负值，按测量宽度左移
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                        location[0] - popupWindow.getContentView().getMeasuredWidth(), location[1]
                );
                break;
            // Starts at the anchor's right edge with the same top. For example, x 120 plus a width
            // of 80 gives x 200.
            case RIGHT:
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0]
                        + anchorView.getWidth(), location[1]);
                break;
            default:
                break;
        }
    }

    public interface PopupDismissListener {
        void onDismiss();
    }
}
