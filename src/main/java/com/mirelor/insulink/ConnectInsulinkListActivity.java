/*
 * Shows the insulin pens stored for the active user's serial number, plus a line summing their
 * sync count and device count. onCreate reads the user's sn, loads the pen list and version
 * bounds, and builds the adapter. onResume reloads the list each time the screen returns and
 * rebuilds the summary. A row delete from the adapter opens a bottom-anchored remove dialog.
 * Tapping the add area either routes to another screen or, at three or more pens, shows a limit
 * notice.
 */
package com.mirelor.insulink;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityRouter;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.insulink.adapter.InsulinkListAdapter;
import com.mirelor.insulink.dao.InsulinkDao;
import com.mirelor.insulink.dao.InsulinkPlanDao;
import com.mirelor.insulink.dao.InsulinkVersionManager;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.user.main.view.AccountListView;

import java.util.ArrayList;

/**
 * 内容摘要:连接胰岛素笔列表界面
 */
public class ConnectInsulinkListActivity extends BaseActivity implements View.OnClickListener,InsulinkListAdapter.OnDeleteDialogListener{
	AccountListView insulinkList;
	InsulinkListAdapter adapter;
	/** 上下文 */
	Context context;

	AppContext appContext;
	private InsulinkDao modelDao;
	private String sn;
	private TextView syncText;
	private LinearLayout addContinueLayout;
	private InsulinkVersion insulinkVersion;
	private InsulinkPlanDao syncRecordDao;

	/**
	 * Replaced by every DAO query; onClick reads its size, so the add limit follows the last load
	 * in onCreate, onResume or refreshSyncInfo.
	 */
	ArrayList<ModelInsulink> modelInsulinks = new ArrayList<ModelInsulink>();

	/**
	 * Sum of sync counts over all pens of the current sn.
	 */
	private int syncCount = 0;

	/*****
	 * 功能：刷新已同步次数及已连接设备数
	 *****/
	final void refreshSyncInfo() {
		// Reset first so repeated calls on each resume do not add onto the previous total.
		syncCount = 0;
		// Queries again rather than reusing the adapter's list, so the counts match what is stored
		// now.
		modelInsulinks = modelDao.queryModelInsulinkBySN(sn);
		if (modelInsulinks != null && modelInsulinks.size() > 0) {
			for (int i = 0; i < modelInsulinks.size(); i++) {
				// Each pen adds its own count, keyed by sn and uuid; pens with 2 and 3 syncs give
				// syncCount 5.
				syncCount += syncRecordDao.getSyncCount(sn, modelInsulinks.get(i).getUuid());
			}
			// One of four strings is chosen by whether there is more than one pen and more than
			// one sync. For example, 5 syncs on 2 pens uses insulink_detail, and 1 sync on 1 pen
			// uses insulink_detail3.
			if(modelInsulinks.size()>1){
				if (syncCount > 1) {
					syncText.setText(context.getResources().getString(R.string.insulink_detail, syncCount, modelInsulinks.size()));
				}else{
					syncText.setText(context.getResources().getString(R.string.insulink_detail1, syncCount,modelInsulinks.size()));
				}
			}else{
				if (syncCount > 1) {
					syncText.setText(context.getResources().getString(R.string.insulink_detail2, syncCount,modelInsulinks.size()));
				}else{
					syncText.setText(context.getResources().getString(R.string.insulink_detail3, syncCount,modelInsulinks.size()));
				}
			}			
		}else{
			// A null or empty result shows zero counts and then closes the screen.
			syncText.setText(context.getResources().getString(R.string.insulink_detail3, 0, 0));
			finish();
		}
	}


	/*****
	 * 功能：点击删除时显示对话框
	 *****/
	private void showRemoveDialog(final int position) {
		// The row position goes to both listeners so each acts on that row.
		final Dialog dialog = new Dialog(context, R.style.WheelDialog2);
		View v = LayoutInflater.from(context).inflate(
				R.layout.remove_dialog_insulink, null);
		dialog.setContentView(v);
		Button syncBtn = (Button) v.findViewById(R.id.synchronize_button);
		Button unBindBtn = (Button) v.findViewById(R.id.unbind_button);
		syncBtn.setOnClickListener(new SyncClickListener(this, position, dialog));
		unBindBtn.setOnClickListener(new UnbindClickListener(this, position, dialog));
		// Setting y to the full display height pushes the dialog to the bottom edge. After show,
		// width MATCH_PARENT fills the screen and height WRAP_CONTENT fits the content.
		Window win = dialog.getWindow();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		win.getAttributes().y = wm.getDefaultDisplay().getHeight();
		dialog.show();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}


	/*****
	 * 功能：右上角添加常见问题图标
	 *****/
	private void setupFaqButton() {
		setRightIconWithText(R.string.icon_string_caixietangshuoming, getString(R.string.faq),
				new FaqClickListener(this), true);
	}


	/*****
	 * 功能：设备数量达到3台时显示提示对话框
	 *****/
	private void showOverCountDialog() {
		// Reuses the remove dialog layout: the sync button is hidden, the tip text replaced and
		// the unbind button relabelled as a confirm button.
		final Dialog dialog = new Dialog(context, R.style.WheelDialog2);
		View v = LayoutInflater.from(context).inflate(R.layout.remove_dialog_insulink, null);
		dialog.setContentView(v);
		Button syncBtn = (Button) v.findViewById(R.id.synchronize_button);
		syncBtn.setVisibility(View.GONE);
		TextView tip = (TextView) v.findViewById(R.id.dialog_tip);
		tip.setText(getString(R.string.over_count));
		Button unBindBtn = (Button) v.findViewById(R.id.unbind_button);
		unBindBtn.setText(getString(R.string.sure));
		unBindBtn.setOnClickListener(new OverCountConfirmListener(this,dialog));
		Window win = dialog.getWindow();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		win.getAttributes().y = wm.getDefaultDisplay().getHeight();
		dialog.show();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/*****
	 * 功能：删除已连接设备时显示对话框
	 *****/
	@Override
	public void delete(int position) {
		// Called through the adapter callback registered in onCreate.
		showRemoveDialog(position);
	}

	@Override
	public void onClick(View v) {
		// Only add_continue is handled; clicks on other views do nothing.
		switch (v.getId()){
		case R.id.add_continue:
			// Three pens is the limit, so with 3 or more loaded the add route is not opened.
			if(modelInsulinks.size() >= 3){
				showOverCountDialog();
			}else{
				Bundle args = new Bundle();
				args.putString("from", "add_device");
				ActivityRouter.getInstance(context).showActivity(25009, args);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insulinklist);

		insulinkList = (AccountListView) findViewById(R.id.insulink_list);
		syncText = (TextView) findViewById(R.id.synchronize_text);
		addContinueLayout = (LinearLayout) findViewById(R.id.add_continue);
		addContinueLayout.setOnClickListener(this);
		setTitle(getString(R.string.connect_insulink_title));
		// Must be set before the DAO and version lookups below, which take it as their context.
		context = this;
		modelDao = InsulinkDao.getInstance(context);
		syncRecordDao = InsulinkPlanDao.getInstance(context);
		appContext = (AppContext) context.getApplicationContext();
		sn = appContext.getActiveUser().getSn();
		insulinkVersion= InsulinkVersionManager.getInstance(context).queryInsulinkVerByUid();
		modelInsulinks = modelDao.queryModelInsulinkBySN(sn);
		// When no version record exists, "0.0.0" is passed for both bounds.
		String newVer = "0.0.0";
		String minVer = "0.0.0";
		if(insulinkVersion != null){
			newVer = insulinkVersion.getNewVersion();
			minVer = insulinkVersion.getMin_ver();
		}
		adapter = new InsulinkListAdapter(modelInsulinks, context,newVer,minVer);
		insulinkList.setAdapter(adapter);
		// Registers this activity so row deletes reach delete(position).
		adapter.setOnDeleteDialogShow(this);
		setupFaqButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume so the list reflects the stored pens. refreshSyncInfo then
		// queries again and may finish the screen if none remain.
		modelInsulinks = modelDao.queryModelInsulinkBySN(sn);
		adapter.setList(modelInsulinks);
		insulinkList.notifyChange();
		refreshSyncInfo();
	}

}
