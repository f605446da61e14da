/*
 * Shows the user's bound insulin pens as numbered rows, each an ImageWithText labelled with the
 * pen's insulin name and a right-hand flag decided by comparing version strings. A tap opens
 * ConnectInsulinkDemoActivity for that pen and expects a result, and a long press hands the
 * position to an optional delete listener set by the host. The list is held by reference and can
 * be swapped through setList.
 */
package com.mirelor.insulink.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirelor.R;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.insulink.activity.ConnectInsulinkDemoActivity;
import com.mirelor.insulink.bean.ModelInsulink;

import java.util.List;

/**
 * 绑定胰岛素笔列表的adapter
 *
 */
public class InsulinkListAdapter extends BaseAdapter {
	/**
	 * 胰岛素笔列表
	 */
	List<ModelInsulink> list;
	/**
	 * 上下文
	 */
	Context context;
	/**
	 * 列表项的ViewHolder
	 */
	class ViewHolder {
		ImageWithText item;
	}

	/**
	 * 胰岛素长按删除的接口
	 */
	public interface OnDeleteDialogListener {
		/**
		 * Receives the row position of the long-pressed pen; the adapter itself removes nothing.
		 */
		void delete(int position);
	}

	OnDeleteDialogListener onDeleteDialogListener;
	
	/**
	 * Both versions are read only to decide the right flag of each row.
	 */
	private String appVersion;

	private String minVersion;

	// 获取LayoutInflater对象
	private LayoutInflater inflater;

	public InsulinkListAdapter(List<ModelInsulink> list, Context context,String appVersion,String minVersion) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.appVersion = appVersion;
		this.minVersion = minVersion;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public List<ModelInsulink> getList() {
		return list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.insulink_adapter_item, null);

			holder.item = (ImageWithText) convertView.findViewById(R.id.insulink_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item.setOnClickListener(null);
		// 判断是否显示右侧标记
		boolean isShowRightFlag = AppUtils.compareVersion(appVersion, list.get(position).getBeVersion())
				&& !AppUtils.compareVersion(minVersion, list.get(position).getBeVersion());
		// The flag shows only when AppUtils.compareVersion accepts appVersion against the pen's
		// beVersion and beVersion is not below minVersion.
		holder.item.setRightFlag(isShowRightFlag);
		holder.item.setLeftTextColor(context.getResources().getColor(R.color.RGB_434A54));
		// For position 0 the label reads "1.  ", then the title string, then the insulin name in
		// parentheses.
		holder.item.setLeftText((position + 1) + ".  " + context.getResources().getString(R.string.connect_insulink_title) + "(" + list.get(position).getInsulin()+")");
		holder.item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context must be an Activity, and the result comes back to it with request
				// code 2; "flag" tells the started screen it was opened from this list.
				Intent intent = new Intent(context, ConnectInsulinkDemoActivity.class);
				intent.putExtra("data", list.get(position).getData());
				// 为启动的activity做标记，标记为从我的胰岛素启动的界面
				intent.putExtra("flag", "FromMyFragment");
				((Activity) context).startActivityForResult(intent, 2);

			}

		});
		holder.item.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onDeleteDialogListener != null) {
					onDeleteDialogListener.delete(position);
				}
				// Returning true consumes the long press so no click follows it.
				return true;
			}
		});
		return convertView;
	}

	public void setList(List<ModelInsulink> list) {
		// This does not notify the list, so the caller must call notifyDataSetChanged for the new
		// rows to show.
		this.list = list;
	}

	public void setOnDeleteDialogShow(OnDeleteDialogListener onDeleteDialogListener) {
		this.onDeleteDialogListener = onDeleteDialogListener;
	}

}
