/*
 * Lists insulin pen FAQ entries as collapsible rows, each showing a title from the given array and
 * a content block that a tap on the title or the content expands or collapses. With type 2 the
 * content is one text taken from the faq_arr_content resource array by position; with any other
 * type it is a fixed set of guide tips and pictures chosen by position. Rows are recycled through
 * a ViewHolder stored as the view's tag, which also records the position it was last bound to, so
 * expanded state is kept only for the same entry.
 */
package com.mirelor.insulink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;

public class FaqAdapter extends BaseAdapter {
	private Context context;

	// 获取LayoutInflater对象
	private LayoutInflater inflater;
	// 胰岛素笔常见标题数组
	String[] titles;
	// 列表项的ViewHolder
	class ViewHolder {
		/**
		 * 胰岛素笔常见问题的主标题
		 */
		TextView title;
		/**
		 * 胰岛素笔常见问题的tips1
		 */
		TextView tip1;
		/**
		 * 胰岛素笔常见问题的tips2
		 */
		TextView tip2;
		/**
		 * 胰岛素笔常见问题的tips3
		 */
		TextView tip3;
		/**
		 * 胰岛素笔常见问题圖片1
		 */
		ImageView image1;
		/**
		 * 胰岛素笔常见问题圖片2
		 */
		ImageView image2;
		/**
		 * 胰岛素笔常见问题圖片3
		 */
		ImageView image3;
		/**
		 * 胰岛素笔常见问题内容布局
		 */
		LinearLayout contentLayout;
		/**
		 * The position this row was last filled for
		 */
		int position;
	}

	/**
	 * 显示隐藏每个常见问题的内容
	 * 
	 * @param layout
	 *            内容布局
	 * @param textView
	 *            标题
	 */
	final void toggleContent(LinearLayout layout, TextView textView) {

		// isShown is true only if the layout and all its ancestors are visible; an expanded row
		// turns its title black and a collapsed one uses the blue title color.
		if (layout.isShown()) {
			layout.setVisibility(View.GONE);
			textView.setTextColor(context.getResources().getColor(R.color.RGB_4A89DC));
		} else {
			layout.setVisibility(View.VISIBLE);
			textView.setTextColor(context.getResources().getColor(R.color.RGB_000000));
		}

		// notifyDataSetChanged asks the list to rebind its rows, and because holder.position still
		// matches, the rebind keeps the state just toggled.
		notifyDataSetChanged();
	}

	// 胰岛素笔问题列表的内容的内容
	private String[] contents;
	/**
	 * 2 selects the resource-array content, and any other value selects the built-in guide tips.
	 */
	private int type = 0;

	public FaqAdapter(Context context, String[] title, int type) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.titles = title;
		this.type = type;
		// Loaded once here; in type 2 it must hold at least as many entries as titles, since
		// getView indexes it by position.
		this.contents = context.getResources().getStringArray(R.array.faq_arr_content);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are unused here, so every row returns 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.insulink_question_item, null);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.tip1 = (TextView) convertView.findViewById(R.id.content_tip1);
			holder.tip2 = (TextView) convertView.findViewById(R.id.content_tip2);
			holder.tip3 = (TextView) convertView.findViewById(R.id.content_tip3);
			holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
			holder.image3 = (ImageView) convertView.findViewById(R.id.image3);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A row recycled from another question starts collapsed.
			if (holder.position != position) {
				holder.contentLayout.setVisibility(View.GONE);
				holder.title.setTextColor(context.getResources().getColor(R.color.RGB_4A89DC));
			}
		}
		// Recorded after the collapse check so the next bind of this view can tell whether it now
		// shows another question.
		holder.position = position;

		if (type == 2) {
			holder.tip1.setText(contents[position]);
		} else {
			// Only positions 0 to 6 have guide content, and each sets only the tips and images it
			// names, so those a recycled row had are cleared first.
			holder.tip1.setText("");
			holder.tip2.setText("");
			holder.tip3.setText("");
			holder.image1.setImageDrawable(null);
			holder.image2.setImageDrawable(null);
			holder.image3.setImageDrawable(null);
			if (position == 0) {
				holder.tip1.setText(context.getString(R.string.insulinK_GuideTips1));
				holder.image1.setImageResource(R.drawable.tip1);
			} else if (position == 1) {
				holder.tip1.setText(context.getString(R.string.insulinK_GuideTips2));
				holder.image1.setImageResource(R.drawable.tip2);
			} else if (position == 2) {
				holder.tip1.setText(context.getString(R.string.insulinK_GuideTips31));
				holder.tip2.setText(context.getString(R.string.insulinK_GuideTips32));
				holder.image2.setImageResource(R.drawable.tip3);
			} else if (position == 3) {
				holder.tip1.setText(context.getString(R.string.insulinK_GuideTips41));
				holder.tip2.setText(context.getString(R.string.insulinK_GuideTips42));
				holder.tip3.setText(context.getString(R.string.insulinK_GuideTips43));
				holder.image1.setImageResource(R.drawable.tip4_2);
				holder.image2.setImageResource(R.drawable.tip4_1);
			} else if (position == 4) {
				holder.tip1.setText(context.getString(R.string.insulinK_GuideTips5));
				holder.image1.setImageResource(R.drawable.tip5);

			} else if (position == 5) {
				holder.tip1.setText(context.getString(R.string.insulinK_GuideTips6));
			} else if (position == 6) {
				holder.tip1.setText(context.getString(R.string.insulinK_GuideTips7));
			}
		}

		// The listeners are rebuilt on every bind and capture this holder, so a tap always toggles
		// the row's own views, whichever position it now shows.
		holder.title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleContent(holder.contentLayout, holder.title);

			}
		});
		holder.contentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleContent(holder.contentLayout, holder.title);
			}
		});
		holder.title.setText(titles[position]);
		return convertView;
	}
}
