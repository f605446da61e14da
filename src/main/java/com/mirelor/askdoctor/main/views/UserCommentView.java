/*
 * A horizontal row, LinearLayout's default orientation, of head image, name and comment text.
 * setComment fills the row and keeps the commenter's name and sn in fields, and
 * setOnHeadClickListener stores the callback for head taps.
 */
package com.mirelor.askdoctor.main.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.askdoctor.main.bean.UserCommentItem;

/** One comment: the commenter's head image (a tap goes to headClickListener), name and text. */
public class UserCommentView extends LinearLayout {
    static String TAG = "UserCommentView";

    /** Told which commenter's head was tapped. */
    public interface OnHeadClickListener {
        void onHeadClick(String name, String sn);
    }

    final ImageView headImage;
    final TextView nameView;
    final TextView contentView;
    String userName;
    String userSn;
    OnHeadClickListener headClickListener;

    public UserCommentView(Context context) {
        super(context);
        headImage = new ImageView(context);
        nameView = new TextView(context);
        contentView = new TextView(context);
        addView(headImage);
        addView(nameView);
        addView(contentView);
        // The head's click handler is given this view before any comment is set, so userName and
        // userSn are null until setComment runs.
        headImage.setOnClickListener(new UserCommentClickListener(this, context));
    }

    public void setComment(UserCommentItem item) {
        // Kept in fields as well as shown, so they always hold the last comment set when the view
        // is reused.
        userName = item.getUser();
        userSn = item.getUser_sn();
        nameView.setText(userName);
        contentView.setText(item.getContent());
    }

    public void setOnHeadClickListener(OnHeadClickListener listener) {
        headClickListener = listener;
    }
}
