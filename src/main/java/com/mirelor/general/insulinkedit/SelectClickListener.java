/*
 * Forwards a click on a row's select icon to the adapter's selectListener as select(plan), using
 * the plan bound when the row was set up; with no listener set, the click is ignored.
 */
package com.mirelor.general.insulinkedit;

import android.view.View;

import com.mirelor.insulink.bean.ModelInsulinkPlan;

/** The row's select icon: hands the row to the screen's selection. */
class SelectClickListener implements View.OnClickListener {
    final InsulinkPlanAdapter adapter;
    final ModelInsulinkPlan plan;

    SelectClickListener(InsulinkPlanAdapter adapter, ModelInsulinkPlan plan) {
        this.adapter = adapter;
        this.plan = plan;
    }

    @Override
    public void onClick(View view) {
        if (adapter.selectListener != null)
            adapter.selectListener.select(plan);
    }
}
