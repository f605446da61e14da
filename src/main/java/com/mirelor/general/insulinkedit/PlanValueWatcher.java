/*
 * Keeps a row's value field parseable and within the adapter's bounds while the user types. A lone
 * dot becomes minValue, and text starting with a dot is parsed and rewritten. Other text that
 * fails to parse is reset to minValue, and values above maxValue are clamped. Each setText here
 * fires the watcher again; the rewritten text then passes the checks unchanged, which ends the
 * loop.
 */
package com.mirelor.general.insulinkedit;

import android.text.Editable;
import android.text.TextWatcher;

class PlanValueWatcher implements TextWatcher {
    final InsulinkPlanAdapter adapter;
    final InsulinkPlanAdapter.ViewHolder holder;

    PlanValueWatcher(InsulinkPlanAdapter adapter, InsulinkPlanAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (null ==holder.valueView.getText().toString()) {

        }else if (holder.valueView.getText().toString().length() == 1 && s.toString().startsWith(".")) {
            // Typing only "." into an empty field gives "0.1", with the cursor after the first
            // character (start 0 becomes position 1).
            holder.valueView.setText(String.valueOf(adapter.minValue));
            //设置光标移动到第一位
            holder.valueView.setSelection(start + 1);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Text with a leading dot is parsed and rewritten, for example ".5" becomes "0.5".
        // Unparseable text such as "..5" is reset to minValue.
        if (editable.toString().startsWith(".") && editable.toString().length() >1){
            String s = holder.valueView.getText().toString();
            try {
                float v = Float.parseFloat(s);
                holder.valueView.setText(String.valueOf(v));
            }catch (NumberFormatException e){
                holder.valueView.setText(String.valueOf(adapter.minValue));
            }
        }else {
            //判断输入的值不能超过范围
            if(null ==editable){

            }else if (editable.equals("")){

            }else if(editable.length() == 0){

            }else {
                // A bound of -1 turns range checking off.
                if (adapter.minValue == -1 || adapter.maxValue == -1){
                    return;
                }
                float v = 0;
                try {
                    v = Float.parseFloat(editable.toString());
                }catch (NumberFormatException e){
                    holder.valueView.setText(String.valueOf(adapter.minValue));
                }
                // Only values above maxValue are rewritten, so 150 becomes 99.9; smaller values
                // are left as typed.
                if (v > adapter.maxValue){
                    holder.valueView.setText(String.valueOf(adapter.maxValue));
                }
            }
        }
    }
}
