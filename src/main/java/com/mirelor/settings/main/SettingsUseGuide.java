/*
 * Shows the user guide as a nine-page ViewPager with a title, body text, optional hint and
 * progress bar above it. setPageInfo builds one GuidePage per drawable, each bundle holding the
 * same layout id and its own image id, and GuidePagerAdapter turns each bundle into a
 * HandbookFragment. GuidePageChangeListener updates the progress bar and texts when a page is
 * selected. onCreate must run findViews before setPageInfo, because the adapter setup and the
 * listener use the views it looks up.
 */
package com.mirelor.settings.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.AppUtils;

import java.util.ArrayList;

/**
 * 通过该活动展示用户手册（用户使用指南）
 * 
 */
public class SettingsUseGuide extends BaseActivity {
	/** 步骤导航页导航标题 */
	private TextView titleText;
	/** 步骤导航页导航内容 */
	private TextView contentText;
	/** 步骤导航页导航内容的额外提示 */
	private TextView contentHintText;

	private ProgressBar mProgressBar;
	private ViewPager mViewPager;
	private GuidePagerAdapter mGuidePagerAdapter;

	private void findViews() {
		// 步骤导航页导航标题
		titleText = (TextView) findViewById(R.id.use_guide_title);
		// 步骤导航页导航内容
		contentText = (TextView) findViewById(R.id.use_guide_content_str);
		// 步骤导航页导航进度条
		mProgressBar = (ProgressBar) findViewById(R.id.use_guide_progress_bar);
		// 步骤导航页内容
		mViewPager = (ViewPager) findViewById(R.id.use_guide_content);
		// 步骤导航页导航内容的额外提示
		contentHintText = (TextView) findViewById(R.id.use_guide_content_str1);
		// The hint starts hidden, matching the first page, which has none.
		contentHintText.setVisibility(View.GONE);
	}

	/**
	 * Every bundle carries the same layout id and its own image under "gifId", so the array length
	 * sets the page count, nine here, which must match the cases in onPageSelected.
	 */
	private void setPageInfo() {
		// 图片数组
		int imageids[] = { R.drawable.step1_faq, R.drawable.step2_faq, R.drawable.step3_faq, R.drawable.step4_faq, R.drawable.step5_faq,
				R.drawable.step6_faq, R.drawable.step7_faq, R.drawable.step8_faq, R.drawable.step9_faq, };
		ArrayList<GuidePage> guidePages = new ArrayList<GuidePage>();

		for (int i = 0; i < imageids.length; i++) {
			GuidePage page = new GuidePage();
			Bundle args = new Bundle();
			args.putInt("layoutId", R.layout.settings_handbook_fragment_layout1);
			args.putInt("gifId", imageids[i]);
			page.arguments = args;
			guidePages.add(page);
		}
		// 设置分页适配器与翻页监听
		mGuidePagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), guidePages);
		mViewPager.setAdapter(mGuidePagerAdapter);
		// The listener is attached after this call, so onPageSelected is not called for the
		// opening page and its texts and progress come from findViews and the layout.
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View guideview = LayoutInflater.from(this).inflate(R.layout.settings_activity_settings_use_guide_layout, null);
		setContentView(guideview);
		AppUtils.setViewMargin(this, guideview);
		setTitle(getResources().getString(R.string.settings_use_guide));
		findViews();
		setPageInfo();
	}

	/**
	 * Holds the argument bundle a HandbookFragment is built from.
	 */
	public static class GuidePage {
		public Bundle arguments;
	}

	/**
	 * 操作手册的分页适配器
	 */
	private class GuidePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The initial empty list is replaced by the constructor's list.
		 */
		private ArrayList<GuidePage> mGuidePages = new ArrayList<GuidePage>();

		public GuidePagerAdapter(FragmentManager fragmentManager, ArrayList<GuidePage> guidePages) {
			super(fragmentManager);
			mGuidePages = guidePages;
		}

		@Override
		public int getCount() {
			return mGuidePages.size();
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentStatePagerAdapter may drop fragments for pages out of view, so getItem
			// builds a new HandbookFragment from the stored bundle each time it is asked.
			return HandbookFragment.getInstance(mGuidePages.get(position).arguments);
		}
	}

	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Progress counts pages from one: position 0 shows 1, position 8 shows 9.
			mProgressBar.setProgress(position + 1);

			// Each case sets the hint's visibility as well as its text because one TextView serves
			// all pages; positions 1, 4, 5 and 6 show a hint and the others hide it. A position
			// with no case keeps the previous page's texts.
			switch (position) {
			case 0:
				titleText.setText(getResources().getString(R.string.settings_use_guide_step1_title));
				contentText.setText(getResources().getString(R.string.settings_use_guide_step1_string));
				contentHintText.setVisibility(View.GONE);
				break;
			case 1:
				titleText.setText(getResources().getString(R.string.settings_use_guide_step2_title));
				contentText.setText(getResources().getString(R.string.settings_use_guide_step2_string));
				contentHintText.setVisibility(View.VISIBLE);
				contentHintText.setText(getResources().getString(R.string.notice_2));
				break;
			case 2:
				titleText.setText(getResources().getString(R.string.settings_use_guide_step3_title));
				contentText.setText(getResources().getString(R.string.settings_use_guide_step3_string));
				contentHintText.setVisibility(View.GONE);
				break;
			case 3:
				titleText.setText(getResources().getString(R.string.settings_use_guide_step4_title));
				contentText.setText(getResources().getString(R.string.settings_use_guide_step4_string));
				contentHintText.setVisibility(View.GONE);
				break;
			case 4:
				titleText.setText(getResources().getString(R.string.settings_use_guide_step5_title));
				contentText.setText(getResources().getString(R.string.settings_use_guide_step5_string));
				contentHintText.setVisibility(View.VISIBLE);
				contentHintText.setText(getResources().getString(R.string.notice_5));
				break;
			case 5:
				titleText.setText(getResources().getString(R.string.settings_use_guide_step6_title));
				contentText.setText(getResources().getString(R.string.settings_use_guide_step6_string));
				contentHintText.setVisibility(View.VISIBLE);
				contentHintText.setText(getResources().getString(R.string.notice_6));
				break;
			case 6:
				titleText.setText(getResources().getString(R.string.settings_use_guide_step7_title));
				contentText.setText(getResources().getString(R.string.settings_use_guide_step7_string));
				contentHintText.setVisibility(View.VISIBLE);
				contentHintText.setText(getResources().getString(R.string.notice_7));
				break;
			case 7:
				titleText.setText(getResources().getString(R.string.settings_use_guide_step8_title));
				contentText.setText(getResources().getString(R.string.settings_use_guide_step8_string));
				contentHintText.setVisibility(View.GONE);
				break;
			case 8:
				titleText.setText(getResources().getString(R.string.settings_use_guide_step9_title));
				contentText.setText(getResources().getString(R.string.settings_use_guide_step9_string));
				contentHintText.setVisibility(View.GONE);
				break;
			}
		}
	}
}
