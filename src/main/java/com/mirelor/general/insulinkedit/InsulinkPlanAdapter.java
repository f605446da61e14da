/*
 * Binds a list of ModelInsulinkPlan records to editable rows that show date and time, point name
 * and the value from getDoseDose, and edits those plans in place. getView reuses row views through
 * ViewHolder tags and attaches helper listeners to each row. PlanDateClickListener opens a date
 * and time picker, and its result handler calls back into onDateSet and onTimeSet.
 * PlanValueWatcher keeps the value text within minValue and maxValue. The data, selectedData,
 * editable and allSelected state is set from outside: setEditable redraws the list, while setData
 * and setSelectedData only swap references.
 */
package com.mirelor.general.insulinkedit;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.views.DialogHelper;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.SingleChoiceData;
import com.mirelor.common.ui.views.SingleChoiceDialog;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.DateFormatUtils;
import com.mirelor.insulink.bean.ModelInsulinkPlan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InsulinkPlanAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<ModelInsulinkPlan> data;
    DialogHelper dialogHelper;
    /**
     * Wheel columns for the date picker, rebuilt by PlanDateClickListener on each date click.
     */
    List<SingleChoiceData> pickerItems;
    /**
     * Picker dialog most recently opened by PlanDateClickListener; it is replaced on each date
     * click.
     */
    SingleChoiceDialog optionPicker;
    Context context;
    /**
     * Plans drawn with the selected background; getView checks membership with contains, so plans
     * are matched by equals.
     */
    private ArrayList<ModelInsulinkPlan> selectedData =new ArrayList<ModelInsulinkPlan>();
    SelectListener selectListener;
    /**
     * PlanValueWatcher writes this lower bound as the replacement for a lone dot or for text that
     * fails to parse; setting either bound to -1 turns its range check off.
     */
    float minValue=(float) 0.1;
    /**
     * Upper bound: PlanValueWatcher rewrites any larger typed value to this, so 150 becomes 99.9.
     */
    float maxValue=(float) 99.9;
    private boolean editable;
    private boolean allSelected;
    private int type = 1;
    public InsulinkPlanAdapter(Context context,ArrayList<ModelInsulinkPlan> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * 将传递进来的日期数据获取出来，根据这些数据在list中查找到对应的日期字符串
     * @param daysPara  一整年中的日期
     * @param time   传递进来的数据
     * @return 弹出窗口时定位的日期
     */
    final int findDayIndex(List<String> daysPara,long time){
        // Builds a label from the time's month and day: for a date of 03-05 it is
        // AppUtils.months[2], then "-05", then the day_operate string, so the month serves as a
        // zero-based index into AppUtils.months.
        String tempDate=DateFormatUtils.formatDate(time, "MM-dd");
        Calendar.getInstance();
        String[] split = tempDate.split("-");
        StringBuilder sb=new StringBuilder();
        Log.i("nan",split[0]+"setseletc");
        if(split!=null && split.length>1){
            if(Integer.parseInt(split[0])-1>=0){
            	sb.append(AppUtils.months[Integer.parseInt(split[0])-1]);
            	sb.append("-").append(split[1]).append(context.getString(R.string.day_operate));
            }

        }
        // A time inside today maps to the list's today entry. Any other time is matched against
        // entries that the built label begins with, searching from the end so the latest match
        // wins. If nothing matches, the last entry is used.
        long startTime = DateFormatUtils.getSomeDayStartTime(System.currentTimeMillis());
        long endTime = DateFormatUtils.getSomeDayEndTime(System.currentTimeMillis());
        if(time<startTime||time>endTime){
            for (int i = daysPara.size()-1; i >=0; i--) {
                if(sb.toString().startsWith(daysPara.get(i)))
                    return i;

            }
            return daysPara.size()-1;
        }else{
            // indexOf returns -1 if the list holds no today entry.
            return daysPara.indexOf(context.getString(R.string.mirelor_apricot_today));
        }

    }
    @Override
    public int getCount() {
        return data != null ? data.size():0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getType(){
        return this.type;
    }

    public void setType(int type){
        this.type = type;
    }

    class ViewHolder{
        IconTextView selectIcon;
        TextView dateView;
        TextView pointView;
        EditText valueView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated once and its child views are cached in a ViewHolder tag; recycled
        // rows read that tag back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.insulink_data_adapter_item,null);
            holder.selectIcon = convertView.findViewById(R.id.select);
            holder.dateView = convertView.findViewById(R.id.date);
            holder.pointView = convertView.findViewById(R.id.point);
            holder.valueView = convertView.findViewById(R.id.value);
            // The watcher acts on the holder alone, so it is added once, when the row is made.
            holder.valueView.addTextChangedListener(new PlanValueWatcher(this,holder));
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
        // editing is toggled.
        holder.selectIcon.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
        holder.selectIcon.setBackgroundResource(allSelected? R.drawable.insulink_selected_bg:R.drawable.insulink_unselect_bg);

        final ModelInsulinkPlan plan = data.get(position);
        holder.dateView.setText(DateFormatUtils.formatDate(plan.getTime(), "yyyy-MM-dd HH:mm"));
        holder.pointView.setText(plan.getPointName());
        float value = plan.getDoseDose();
        // The PlanValueWatcher already attached to this field also runs on this setText, so a
        // stored value above maxValue is shown as maxValue.
        holder.valueView.setText(String.valueOf(value));
        // The selected look follows membership in selectedData and replaces the background chosen
        // from allSelected just above.
        if (selectedData.contains(plan)){
            holder.selectIcon.setBackgroundResource(R.drawable.insulink_selected_bg);
        }else {
            holder.selectIcon.setBackgroundResource(R.drawable.insulink_unselect_bg);
        }
        // Listeners are recreated on each bind because they capture this row's plan; otherwise a
        // recycled view would act on an earlier plan.
        holder.pointView.setOnClickListener(new PointClickListener(this,holder,plan));

        holder.selectIcon.setOnClickListener(new SelectClickListener(this,plan));
        /**
         * 设置EditText的焦点监听事件
         */
        holder.valueView.setOnFocusChangeListener(new ValueFocusListener(this,holder,plan));
        holder.dateView.setOnClickListener(new PlanDateClickListener(this,plan,holder));
        return convertView;
    }

    /**
     * 更改Plan中的日期时间
     *
     */
    public void onDateSet(int year,int month,int dayOfMonth,boolean ifCheck,ModelInsulinkPlan modelInsulinkPlan) {

        // Callers pass a one-based month, but Calendar months start at 0, so the month is lowered
        // here.
        month--;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(modelInsulinkPlan.getTime());
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        // With ifCheck set, the future test applies the new year and month to the plan's existing
        // day and time. A result later than now returns early and leaves the plan unchanged.
        if (ifCheck) {
            // 选择时间大于当前时间
            if (calendar.getTime().getTime() > System.currentTimeMillis()) {
                return;
            }
        }

        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // The calendar is reloaded from the plan, so the comparison below is made against the
        // stored date. The plan's time is rewritten only when year, month or day differ.
        calendar.setTimeInMillis(modelInsulinkPlan.getTime());

        if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH) && dayOfMonth == calendar.get(Calendar.DAY_OF_MONTH)) {

        }else {
            modelInsulinkPlan.setTime(DateFormatUtils.getAppointDateByDate(modelInsulinkPlan.getTime(), year, month, dayOfMonth).getTime());
        }
    }

    /**
     * 设置当前时间点的时间
     * @param hourOfDay
     * @param minute
     */
    public void onTimeSet(int hourOfDay, int minute,ModelInsulinkPlan modelInsulinkPlan) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(modelInsulinkPlan.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // A time later than now is rejected, and the plan keeps its old time.
        if(calendar.getTime().getTime()>System.currentTimeMillis()){
            return;
        }
        calendar.setTimeInMillis(modelInsulinkPlan.getTime());
        if(hourOfDay==calendar.get(Calendar.HOUR_OF_DAY)&& minute==calendar.get(Calendar.MINUTE)){

        }else{
            // Only a changed hour or minute rewrites the plan, and the seconds are set to 0.
            modelInsulinkPlan.setTime(DateFormatUtils.getAppointDateByTime(modelInsulinkPlan.getTime(),
                    hourOfDay, minute,0).getTime());
        }
    }

    public void selectedAll(boolean allSelected){
        // Only stored here; it takes effect on the next getView.
        this.allSelected = allSelected;
    }
    /**
     * 设置数据源,重要！
     * @param data
     */
    public void setData(ArrayList<ModelInsulinkPlan> data) {
        // Does not redraw the list; notifyDataSetChanged must follow for the rows to update.
        this.data = data;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void setSelectLister(SelectListener listener){
        this.selectListener = listener;
    }

    public void setSelectedData(ArrayList<ModelInsulinkPlan> selectedData) {
        // The adapter keeps this list reference and reads it on every bind.
        this.selectedData = selectedData;
    }

    public interface SelectListener{
        void select(ModelInsulinkPlan plan);
        void changed(ModelInsulinkPlan oldPlan,ModelInsulinkPlan newPlan);
    }
}
