/*
 * Lists sport or drug items from the storage database in a list with removable rows. A tap marks
 * an item selected, reports it to the host if the host is a TabHostActivity, and redraws the list.
 * Removal is handed to SportDrugRemoveListener, which is given this fragment. addStorageBean
 * changes the same list that backs the adapter.
 */
package com.mirelor.data.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirelor.data.adapter.RemovableStorageAdapter;
import com.mirelor.data.db.StorageDbManager;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.study.act.TabHostActivity;

import java.util.List;

/**
 * The sport or drug picker (argument "from": "sport" or "drug"): tap to pick, remove to unpick.
 */
public class SportDrugFragment extends Fragment implements AdapterView.OnItemClickListener {
    TabHostActivity tabHostActivity;
    String dataSource;
    List<StorageBean> storageBeans;
    RemovableStorageAdapter<StorageBean> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is checked before the cast, so under any other activity a tap still marks the
        // item and redraws, but reports nothing.
        if (getActivity() instanceof TabHostActivity) {
            tabHostActivity = (TabHostActivity) getActivity();
        }
        // With no arguments, or no "from" key, the kind defaults to "sport".
        dataSource = getArguments() != null ? getArguments().getString("from", "sport") : "sport";
        storageBeans = StorageDbManager.getInstance(getActivity()).queryStorageBeans(dataSource);
        // The adapter gets storageBeans itself, so items added through addStorageBean appear after
        // notifyDataSetChanged.
        adapter = new RemovableStorageAdapter<StorageBean>(storageBeans, new SportDrugRemoveListener(this));
        // The list view is the whole fragment view and is built in code, without a layout
        // resource.
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StorageBean bean = storageBeans.get(position);
        if (!bean.isSelected()) {
            bean.setIsSelected(true);
            if (tabHostActivity != null) tabHostActivity.setRedNum(bean, dataSource, true);
            adapter.notifyDataSetChanged();
        }
    }

    /** Adds a new item, or renames the one with its did. */
    public void addStorageBean(StorageBean bean) {
        for (StorageBean item : storageBeans) {
            // Items are matched by did alone, unlike the food picker, which also checks the
            // common-food flag; the first match is renamed and the rest of the list is not
            // searched.
            if (item.getDid().equals(bean.getDid())) {
                item.setName(bean.getName());
                adapter.notifyDataSetChanged();
                return;
            }
        }
        storageBeans.add(bean);
        adapter.notifyDataSetChanged();
    }
}
