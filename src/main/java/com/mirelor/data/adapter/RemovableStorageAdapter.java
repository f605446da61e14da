/*
 * Fills one list row per item from storage_item, showing the item's name and a remove button that
 * appears only while the item is selected. Pressing remove clears the item's selection and value
 * in place, then passes the item to the listener. The adapter holds the caller's list without
 * copying it, so changes made on either side show up on the next redraw.
 */
package com.mirelor.data.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.data.db.bean.StorageBean;

import java.util.List;

/**
 * Sports or drugs to pick from; a picked one shows a remove button that unpicks it and tells the
 * listener.
 */
public class RemovableStorageAdapter<T extends StorageBean> extends BaseAdapter {

    public interface OnRemoveListener<T> {
        void onRemoveListener(T data);
    }

    private final List<T> items;
    private final OnRemoveListener<T> listener;

    public RemovableStorageAdapter(List<T> items, OnRemoveListener<T> listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.storage_item, parent, false);
        final T item = getItem(position);
        ((TextView) view.findViewById(R.id.storage_item_name)).setText(item.getName());
        View remove = view.findViewById(R.id.storage_item_remove);
        remove.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        // The listener is set on every bind, so a recycled row's button acts on this row's item
        // and not on the one it showed before.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setIsSelected(false);
                item.setValue("");
                // The adapter calls no notifyDataSetChanged, so the button stays visible until the
                // caller refreshes the list.
                listener.onRemoveListener(item);
            }
        });
        return view;
    }
}
