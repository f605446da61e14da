/*
 * Lists a pen's dose plan as rows that pair a time-point label on the left with an editable dose
 * field on the right. getView fills both from the plan entries. A FocusChangeListener on the dose
 * field, given this adapter, the holder and the position, lets DoseTextWatcher write edits back
 * into the same entries and mark the pen modified. Taps on the label are passed to an optional
 * LeftClickListener with the row's view and position.
 */
package com.mirelor.insulink.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirelor.R;
import com.mirelor.common.ui.views.IconWithTextbg;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;

import java.util.List;

public class PlanListAdapter extends BaseAdapter {
	/**
	 * Shared with DoseTextWatcher, which writes doses into it by position through the focus
	 * listener.
	 */
	List<ModelInsulinkPlan> datas;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Its modified flag is set by DoseTextWatcher on every dose edit.
	 */
	ModelInsulink insulink;

	public PlanListAdapter(Context context, List<ModelInsulinkPlan> datas, ModelInsulink insulink) {
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		this.insulink = insulink;
	}

	public void addDatas(ModelInsulinkPlan data) {
		datas.add(data);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	public List<ModelInsulinkPlan> getDatas() {
		return datas;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		IconWithTextbg leftLayout;
		IconWithTextbg rightLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.insulink_plan_item, null);

			holder.leftLayout = (IconWithTextbg) convertView.findViewById(R.id.left_layout);
			holder.rightLayout = (IconWithTextbg) convertView.findViewById(R.id.right_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.leftLayout.setLeftSTyle(2);
		holder.rightLayout.setLeftSTyle(1);
		// A dose of 0 counts as unset: the field is emptied, shows the hint and hides the unit.
		if (datas.get(position).getDoseDose() != 0.0F) {
			// A float dose prints as, for example, "3.0" for 3F, and the cursor goes to index 3,
			// the end of that text.
			holder.rightLayout.setText(datas.get(position).getDoseDose() + "");
			holder.rightLayout.getUnitText().setVisibility(View.VISIBLE);
			// 光标移到文字末尾
			holder.rightLayout.getmEdit().setSelection((datas.get(position).getDoseDose() + "").length());

		} else {
			holder.rightLayout.setText("");
			holder.rightLayout.setEditHint(context.getString(R.string.adding_dose));
			holder.rightLayout.getUnitText().setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(datas.get(position).getPointName())) {
			holder.leftLayout.setTextViewText(datas.get(position).getPointName());
		} else {
			// Without a point name the label shows a grey placeholder.
			holder.leftLayout.setTextViewText(context.getString(R.string.time_quantum));
			holder.leftLayout.setTextViewColor(context.getResources().getColor(R.color.RGB_AAB2BD));
		}
		holder.leftLayout.getTextView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (leftClickListener != null) {
					leftClickListener.leftclick(holder.leftLayout, position);
				}

			}
		});
		holder.rightLayout.setEditInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// A new listener is set on each bind, so a recycled field always writes to the position it
		// currently shows.
		holder.rightLayout.getmEdit().setOnFocusChangeListener(new FocusChangeListener(this, holder, position));
		holder.leftLayout.getTextView().setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Consumes long presses on the label and does nothing else.
				return true;
			}
		});
		return convertView;
	}

	public void setDatas(List<ModelInsulinkPlan> datas) {
		this.datas = datas;
	}

	public interface LeftClickListener {
		public void leftclick(IconWithTextbg view, int position);
	}

	LeftClickListener leftClickListener;

	public void setLeftClick(LeftClickListener leftClickListener) {
		this.leftClickListener = leftClickListener;
	}

}
