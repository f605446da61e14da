/*
 * Binds notice recipients to list rows and reuses recycled rows. Each row shows the name, then the
 * e-mail for EMAIL notices or the mobile number otherwise, and a switch set from isNotice. A
 * switch change is reported with its notice and position to the listener. The adapter does not
 * change the notice itself, so the listener must store the new state.
 */
package com.mirelor.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.views.SlideSwitch;
import com.mirelor.message.listener.OnItemStateChangedListener;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.settings.db.bean.NoticeType;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a list of notice recipients: name, number (or e-mail) and the on/off switch. A
 * switch flipped by the user goes to the {@link OnItemStateChangedListener}.
 */
public class NoticeListAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<ModelSettingNotice> list;
    private OnItemStateChangedListener listener;

    public NoticeListAdapter(Context context, List<ModelSettingNotice> list) {
        this.context = context;
        // The given list is copied, so later changes to the caller's list don't reach the adapter.
        this.list = new ArrayList<ModelSettingNotice>(list);
    }

    /**
     * Returns the adapter's own list, not a copy. Changes to it show once the list is redrawn.
     */
    public ArrayList<ModelSettingNotice> getList() {
        return list;
    }

    /**
     * Keeps the caller's list without copying it. The rows are drawn again only after
     * notifyDataSetChanged.
     */
    public void setList(ArrayList<ModelSettingNotice> list) {
        this.list = list;
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.setting_notice_item, parent, false);
        final ModelSettingNotice notice = list.get(position);
        ((TextView) row.findViewById(R.id.notice_name)).setText(notice.getName());
        ((TextView) row.findViewById(R.id.notice_value)).setText(
                notice.getType() == NoticeType.EMAIL ? notice.getEmail() : notice.getMobile());
        SlideSwitch noticeSwitch = (SlideSwitch) row.findViewById(R.id.notice_switch);
        noticeSwitch.setStatus(notice.isNotice());
        // A new listener is attached on every bind, so a recycled row reports its current notice
        // and position. The switch's status is set before this listener is attached.
        noticeSwitch.setOnChangedListener(new SlideSwitch.OnChangedListener() {
            @Override
            public void onChanged(SlideSwitch v, boolean checkState) {
                // The listener field is read when the switch changes, so a listener set after
                // binding still gets the event.
                if (listener != null) {
                    listener.onItemStateChanged(v, notice, position, checkState, true);
                }
            }
        });
        return row;
    }
}
