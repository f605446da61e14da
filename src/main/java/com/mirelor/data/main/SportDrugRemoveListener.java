/*
 * When an item is removed from the removable storage list, this updates the tab host activity's
 * red counter and then redraws the list. The counter update uses the item, the fragment's
 * dataSource and the item's current selected flag. With no tab host activity attached, neither
 * step runs.
 */
package com.mirelor.data.main;

import com.mirelor.data.adapter.RemovableStorageAdapter;
import com.mirelor.data.db.bean.StorageBean;

class SportDrugRemoveListener implements RemovableStorageAdapter.OnRemoveListener<StorageBean> {
    final SportDrugFragment fragment;

    SportDrugRemoveListener(SportDrugFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRemoveListener(StorageBean data) {
        //修改小红点数字
        if (fragment.tabHostActivity != null) {
            fragment.tabHostActivity.setRedNum(data,fragment.dataSource,data.isSelected());
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
