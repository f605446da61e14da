/*
 * Shows the foods of one kind, read from the storage database, as a list to tap, and mirrors the
 * picked ones as chips in a flow layout above it. A tap marks an unpicked food as selected, tells
 * the hosting TabHostActivity and notifies the adapter. The adapter's data set observer then
 * rebuilds the chip row, so every change to the list, including addStorageBean, refreshes both
 * views. The same list object backs the adapter and the chips, so items must be changed through it
 * and followed by notifyDataSetChanged.
 */
package com.mirelor.data.main;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.data.adapter.FoodFlowLayout;
import com.mirelor.data.db.StorageDbManager;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.study.act.TabHostActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The food picker (argument "from" names the kind): the foods to tap, and the picked ones as chips
 * above them.
 */
public class FamiliarFoodFragment extends Fragment implements AdapterView.OnItemClickListener {
    Context context;
    String from;
    List<StorageBean> storageBeans;
    StorageBean selectedBean;
    BaseAdapter adapter;
    FoodFlowLayout flowLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // With no arguments, or no "from" key, the kind falls back to "food"; the same kind is
        // also passed to setRedNum on each pick.
        from = getArguments() != null ? getArguments().getString("from", "food") : "food";
        storageBeans = StorageDbManager.getInstance(context).queryStorageBeans(from);
        View view = inflater.inflate(R.layout.storage_food_fragment, container, false);
        flowLayout = (FoodFlowLayout) view.findViewById(R.id.storage_food_picked);
        flowLayout.setOnOperateListener(new FamiliarFoodOperateListener(this));
        // The adapter wraps storageBeans itself rather than a copy, so appending to that list and
        // then notifying shows the new row.
        adapter = new ArrayAdapter<StorageBean>(context, android.R.layout.simple_list_item_1, storageBeans) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                StorageBean bean = getItem(position);
                // A selected food gets a trailing check mark after its name, so a name X shows as
                // "X ✓"; an unselected food shows the bare name.
                row.setText(bean.isSelected() ? bean.getName() + " \u2713" : bean.getName());
                return row;
            }
        };
        // Every notifyDataSetChanged runs showPicked, which keeps the chip row in step with the
        // selection flags without any separate call.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showPicked();
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.storage_food_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * Collects the selected foods in list order and hands them to the flow layout; with nothing
     * selected the layout gets an empty list.
     */
    void showPicked() {
        List<StorageBean> picked = new ArrayList<StorageBean>();
        for (StorageBean bean : storageBeans) {
            if (bean.isSelected()) picked.add(bean);
        }
        flowLayout.setData(picked);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StorageBean bean = storageBeans.get(position);
        // Tapping an already selected food does nothing, so setRedNum is not called a second time
        // for a food that is already picked.
        if (!bean.isSelected()) {
            bean.setIsSelected(true);
            ((TabHostActivity) getActivity()).setRedNum(bean, from, true);
            adapter.notifyDataSetChanged();
        }
    }

    /** The index in list of the food did, as a common food or not; -1 if absent. */
    int findIndex(List<StorageBean> list, String did, boolean isCommonFood) {
        // A match needs both the same did and the same common-food flag, so a common food and a
        // custom food that share a did are kept apart.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDid().equals(did) && list.get(i).isCommonFood() == isCommonFood) return i;
        }
        return -1;
    }

    /** Adds a new food, or renames the one with its did. */
    public void addStorageBean(StorageBean bean) {
        int index = findIndex(storageBeans, bean.getDid(), bean.isCommonFood());
        // A match is only renamed and keeps its place and selection; a food with no match is
        // appended to the end of the list.
        if (index > -1) {
            storageBeans.get(index).setName(bean.getName());
        } else {
            storageBeans.add(bean);
        }
        adapter.notifyDataSetChanged();
    }
}
