/*
 * Adapts RecommandBean rows for a ListView, with an optional header view that takes position 0 and
 * shifts the rows down by one. For positions below headerCount, both getItem and getView return
 * the header itself. The two view types keep the header from being recycled into an article row.
 * setList replaces or appends rows and redraws the list.
 */
package com.mirelor.study.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.net.http.NetClient;
import com.mirelor.study.bean.RecommandBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The article rows of a study board, after an optional header view that is item 0. The item id
 * is the position, so getItem((int) id) gives the clicked item.
 */
public class ArticalAdapter extends BaseAdapter {

    private final Context context;
    private final View headerView;
    /**
     * The adapter's own list, filled by setList; the caller's list is copied in, not kept.
     */
    private final List<RecommandBean> list = new ArrayList<>();

    /** flag is kept in the callers' form; every caller passes false. */
    public ArticalAdapter(Context context, boolean flag, View headerView) {
        this.context = context;
        this.headerView = headerView;
    }

    /** Replaces the rows, or adds them after the current ones when append is true. */
    public void setList(List<RecommandBean> beans, boolean append) {
        if (!append) {
            list.clear();
        }
        // With append false and an empty list, only the header is left to show.
        list.addAll(beans);
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getCount() {
        // For example, three beans and a header give four items; without a header, three.
        return list.size() + headerCount();
    }

    @Override
    public Object getItem(int position) {
        if (position < headerCount()) {
            return headerView;
        }
        // With a header, position 1 maps to list index 0.
        return list.get(position - headerCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is an article row and type 1 the header, so an article row is only ever given an
        // inflated article view to reuse.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < headerCount()) {
            // The same header instance is returned every time; it is never inflated or bound here.
            return headerView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.study_artical_item, parent, false);
        }
        RecommandBean bean = list.get(position - headerCount());
        ((TextView) convertView.findViewById(R.id.study_artical_subject)).setText(bean.getSubject());
        // A picture is requested only for beans with a non-empty pic address.
        if (!TextUtils.isEmpty(bean.getPic())) {
            NetClient.getClient(context).loadImage((ImageView) convertView.findViewById(R.id.study_artical_pic), bean.getPic());
        }
        return convertView;
    }
}
