/*
 * Acts only on focus loss: it parses the field, writes a new value within the adapter's minValue
 * to maxValue into the plan, saves it with updateInsulinkPlan and reports it through
 * selectListener.changed.
 */
package com.mirelor.general.insulinkedit;

import android.view.View;

import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.dao.InsulinkPlanDao;

/** The row's dose: when the field loses focus, a changed dose in range is stored. */
class ValueFocusListener implements View.OnFocusChangeListener {
    final InsulinkPlanAdapter adapter;
    final InsulinkPlanAdapter.ViewHolder holder;
    final ModelInsulinkPlan plan;

    ValueFocusListener(InsulinkPlanAdapter adapter, InsulinkPlanAdapter.ViewHolder holder, ModelInsulinkPlan plan) {
        this.adapter = adapter;
        this.holder = holder;
        this.plan = plan;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
            return;
        float dose;
        try {
            dose = Float.parseFloat(holder.valueView.getText().toString());
        } catch (NumberFormatException e) {
            holder.valueView.setText(String.valueOf(plan.getDoseDose()));
            return;
        }
        // An equal dose needs no write. An out-of-range dose is dropped silently and, unlike
        // unparsable text, stays in the field: with a range of 1 to 50, a typed 80 is neither
        // saved nor reset.
        if (dose == plan.getDoseDose() || dose < adapter.minValue || dose > adapter.maxValue)
            return;
        plan.setDoseDose(dose);
        InsulinkPlanDao.getInstance(adapter.context).updateInsulinkPlan(plan);
        if (adapter.selectListener != null)
            adapter.selectListener.changed(plan, plan);
    }
}
