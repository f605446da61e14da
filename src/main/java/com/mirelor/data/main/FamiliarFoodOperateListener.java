/*
 * Reacts to item operations in the food flow layout of FamiliarFoodFragment. Action 2 updates the
 * tab host activity's red counter and clears the selection and value of the matching entries in
 * fragment.storageBeans. Any other action reads the stored bean by did and opens screen 5012 for a
 * result with it. Nothing happens while the fragment has no activity.
 */
package com.mirelor.data.main;

import android.os.Bundle;

import com.mirelor.data.adapter.FoodFlowLayout;
import com.mirelor.data.db.StorageDbManager;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.app.ActivityRouter;
import com.mirelor.study.act.TabHostActivity;

import java.util.List;

class FamiliarFoodOperateListener implements FoodFlowLayout.OnOperateListener{
    final FamiliarFoodFragment fragment;

    FamiliarFoodOperateListener(FamiliarFoodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOperateListener(List<StorageBean> storagebeans, int position, int action) {
        // position indexes the list handed in by the layout, not fragment.storageBeans, so the
        // entry is found again by did below.
        StorageBean bean = storagebeans.get(position);
        if(fragment.getActivity() != null) {
            if (action == 2) {
                ((TabHostActivity)fragment.getActivity()).setRedNum(bean,fragment.from,false);

                // findIndex returns -1 when nothing matches, and each lookup is guarded. The entry
                // is looked up once with the item's common-food flag and once with the opposite
                // flag.
                int index = fragment.findIndex(fragment.storageBeans,bean.getDid(),bean.isCommonFood());
                if(index > -1){
                    fragment.selectedBean = fragment.storageBeans.get(index);
                    fragment.selectedBean.setIsSelected(false);
                    fragment.selectedBean.setValue("");
                }
                int otherIndex = fragment.findIndex(fragment.storageBeans,bean.getDid(),!bean.isCommonFood());
                // The index check keeps a single entry, matched by both lookups, from being
                // cleared a second time.
                if(otherIndex > -1 && index!=otherIndex) {
                    fragment.selectedBean = fragment.storageBeans.get(otherIndex);
                    fragment.selectedBean.setIsSelected(false);
                    fragment.selectedBean.setValue("");
                }
                // After this step selectedBean points at the last entry that was cleared.
                fragment.adapter.notifyDataSetChanged();
            } else {
                Bundle args = new Bundle();
                args.putString("from",fragment.from);
                // The bean passed on is the copy read from StorageDbManager by did, not the
                // flow-layout item itself.
                StorageBean storedBean = StorageDbManager.getInstance(fragment.context).queryStorageBeanBySDid(bean.getDid());
                args.putParcelable("storageBean", storedBean);
                args.putInt("position", -2);
                ActivityRouter.getInstance(fragment.context).showActivityForResult(
                    fragment.getActivity(),
                    5012,
                    5012, args);
            }
        }
    }
}
