/*
 * Shows the dose records synced from one insulin pen as a list the user can edit, and on confirm
 * writes them into the daily data as insulin drug entries. onCreate finds the views, then initData
 * loads the pen and its records into plans, then the adapter is built. A broadcast with action 70
 * reloads the list. In edit mode, select and toggleSelectAll fill selectedPlans and
 * refreshSelectionUi keeps the delete and merge buttons in step; delete and merge then act on that
 * selection. Confirm runs confirmSync → saveDoseRecords → mergeIntoDailyData or insertDrugData,
 * then marks the pen records deleted. The screen also asks the server for pen version info and
 * stores the reply.
 */
package com.mirelor.insulink1;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.http.NetClient;
import com.mirelor.common.net.http.RequestUICallback;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.DateFormatUtils;
import com.mirelor.data.db.DataDbHelper;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.model.DrugType;
import com.mirelor.foodsport.db.model.FromType;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.foodsport.db.model.ToType;
import com.mirelor.general.insulinkedit.InsulinkPlanAdapter;
import com.mirelor.insulink.ConnectInsulinkActivity;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.dao.InsulinkDao;
import com.mirelor.insulink.dao.InsulinkPlanDao;
import com.mirelor.insulink.dao.InsulinkVersionManager;
import com.mirelor.sync.SyncEventSender;
import com.mirelor.user.main.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示从胰岛笔同步来的数据，可编辑、删除、合并后确认保存
 */
public class InsulinkDataActivity extends BaseActivity implements
		InsulinkPlanAdapter.SelectListener, OnClickListener {
	private final String TAG = "InsulinkDataActivity";
	/**
	 * True from onCreate until a confirm button or onDestroy clears it; other code reads it
	 * through isCreate().
	 */
	static boolean isCreate = false;

	/**
	 * noDataLayout, 无数据时显示的布局
	 */
	private RelativeLayout noDataLayout;
	private RelativeLayout haveDataLayout;
	private TextView nameText;
	private ListView listView;
	private TextView confirmButton;
	private TextView deleteButton;
	private TextView mergeButton;
	private TextView confirmNoDataButton;

	/**
	 * Pen id taken from the intent extra "uuid"; together with the active user's sn it scopes the
	 * record queries in initData and onActionReceive to this one pen.
	 */
	private String uuid;
	AppContext appContext;
	/**
	 * Records shown in the list, in list order. A reload replaces this list, merge and delete edit
	 * it in place, and select-all and confirm use it as the full set.
	 */
	ArrayList<ModelInsulinkPlan> plans = new ArrayList<ModelInsulinkPlan>();

    /**
     * 当前胰岛笔对象
     */
	private ModelInsulink insulinkModel;
	// 标记是否正在编辑
	private boolean editing;
	// 选中按钮是否是全选
	private boolean selectingAll;

    /**
     * 胰岛笔适配器对象
     */
	InsulinkPlanAdapter adapter;

    /**
     * 提示Dialog
     */
    Dialog dialog;
	/**
	 * Records picked in edit mode, a subset of plans. It drives the delete count label, the button
	 * backgrounds and which records delete and merge act on.
	 */
	ArrayList<ModelInsulinkPlan> selectedPlans = new ArrayList<ModelInsulinkPlan>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		android.util.Log.e(TAG, "InsulinkDataActivity - onCreate");
		// Set before super.onCreate. It is reset on the two confirm paths and in onDestroy, and
		// being static it is shared by every instance.
		isCreate = true;
		super.onCreate(savedInstanceState);
		// findViews must run before initData, because initData writes the pen name into nameText.
		setContentView(R.layout.activity_insulink_data);

        // 设置接收广播
        setNeedBroadcast(true);

        appContext = (AppContext)getApplicationContext();

        // 屏蔽返回按钮
        hiddenBack(true);
        // 隐藏左侧按钮
        hiddenLeftIcon(true);
		findViews();
		initData();

        // 数据处理
        adapter = new InsulinkPlanAdapter(this, plans);
		adapter.setSelectLister(this);
        // The pen is null when the intent had no extras or no uuid, or when the lookup found
        // nothing; the adapter then keeps its default type.
        if (insulinkModel != null) {
            adapter.setType(insulinkModel.getType());
        }
        // 填充适配器
		listView.setAdapter(adapter);
        // 刷新适配器
		adapter.notifyDataSetChanged();

        // 请求胰岛笔更新信息
        requestUpdateInfo();

	}

    /**
     * 拦截返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back marks every listed record deleted in memory and in the database, then returns true.
        // The key is consumed and this code does not call finish, so the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (plans != null) {
                for (int j = 0; j < plans.size(); j++) {
                    plans.get(j).setDeleted(true);
                }
                InsulinkPlanDao.getInstance(appContext)
                        .updateInsulinkPlanArraylist(plans);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * 接收广播的方法
     */
	@Override
	public void onActionReceive(int action, Bundle bundle) {
        super.onActionReceive(action, bundle);
		// Reloads only when this screen is the one in front and the adapter exists. An empty query
		// result returns early and leaves the current layout and list as they are.
		if (action == 70
				&& AppManager.getAppManager().currentActivity() instanceof InsulinkDataActivity
				&& adapter != null) {
            // 如果获取当前的活动页面是InsulinkDataActivity,且adapter也不为空
			ArrayList<ModelInsulinkPlan> lists = InsulinkPlanDao.getInstance(
					InsulinkDataActivity.this).queryInsulinkData(
					appContext.getActiveUser().getSn(), uuid, false);
			if (lists == null || lists.size() == 0){
                return;
            }


			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			haveDataLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			hiddenRightIcon(false);
            // 如果选中的数目大于0
			if (selectedPlans.size() > 0) {
				selectingAll = false;
				removeAllSelected(selectedPlans);
				resetSelectAll();
			}
			plans = InsulinkPlanDao.getInstance(
					InsulinkDataActivity.this).queryInsulinkData(
					appContext.getActiveUser().getSn(), uuid, false);
			adapter.setData(plans);
			adapter.notifyDataSetChanged();
		}
	}

    /**
     * 加载数据
     *  1. 读取uuid
     *  2. 查询胰岛笔及其数据
     *  3. 填入名字
     */
	private void initData() {
        // Fetches the application context again so initData does not depend on onCreate having set
        // the field first.
        appContext = (AppContext) getApplicationContext();

		Bundle bundle = this.getIntent().getExtras();
		// Without extras, uuid, the pen and the name stay unset and plans keeps its initial empty
		// list, so onResume shows the no-data layout.
		if (bundle != null) {
            uuid = bundle.getString("uuid");
			// 查询胰岛笔
            if (uuid != null){
                insulinkModel = InsulinkDao.getInstance(this)
                        .queryModelInsulinkByUUid(appContext.getActiveUser().getSn(),
                                uuid, false);
            }
			// 查询数据
			plans = InsulinkPlanDao.getInstance(this).queryInsulinkData(
					appContext.getActiveUser().getSn(), uuid, false);
		}

		if (insulinkModel != null) {
			nameText.setText(insulinkModel.getInsulin());
		}
	}

	private void findViews() {
        noDataLayout = (RelativeLayout) findViewById(R.id.ll_no_data_tip);
        haveDataLayout = (RelativeLayout) findViewById(R.id.ll_have_data_tip);
        nameText = (TextView) findViewById(R.id.tvName);
        listView = (ListView) findViewById(R.id.mList);

        confirmButton = (TextView)findViewById(R.id.confirm);
        deleteButton = (TextView)findViewById(R.id.delete);
        mergeButton = (TextView)findViewById(R.id.merge);
        confirmNoDataButton = (TextView) findViewById(R.id.confirm_no_data);

        confirmButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        mergeButton.setOnClickListener(this);
        confirmNoDataButton.setOnClickListener(this);

	}

	/**
	 *
	 * 1. 进入/破除编辑模式
	 */
    final void toggleEditMode() {
		// The branch depends on the old value of editing, which is flipped only at the end.
		// Entering edit mode shows select-all on the left and cancel on the right. Leaving it
		// clears the selection and restores the edit button.
		if (!editing) {
			hiddenLeftIcon(false);
			setLeftIcon(getString(R.string.selectall), new OnClickListener() {
				@Override
				public void onClick(View v) {
                    toggleSelectAll();
                }
            }, true, false);
            setRightIconNormal(getString(R.string.cancel), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleEditMode();
                }
            }, true);
            confirmButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            mergeButton.setVisibility(View.VISIBLE);
            // 刷新数据
            refreshSelectionUi();
            adapter.setEditable(true);
		} else {
			hiddenLeftIcon(true);
			selectingAll = false; // 不全选
			selectedPlans.clear(); // 清空集合
			setRightIconNormal(getString(R.string.edit), new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleEditMode();
				}
			}, true);
			confirmButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			mergeButton.setVisibility(View.GONE);
			adapter.setEditable(false);
			adapter.selectedAll(false);
		}
		editing = !editing;
	}

	/**
	 * 设置取消全选
	 */
    private void resetSelectAll() {
		// Puts the left button back to its plain select-all state and clears the adapter's
		// all-selected mark. It does not touch selectedPlans.
		setLeftIcon(getString(R.string.selectall), new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSelectAll();
			}
		}, true, false);
		adapter.selectedAll(false);
	}


	/**
	 * 分别给确认、无数据确认、删除和合并按钮添加事件
	 */
	@Override
    public void onClick(View view){
        switch (view.getId()) {
            // 点击无数据的按钮
            case R.id.confirm_no_data:
                // A pen with flag 1 is cleared, marked deleted and saved. Broadcast 68 and sync
                // event 4 then go out, and the connect screen is closed. With any other flag, or
                // no pen, broadcast 73 is sent instead.
                if (insulinkModel != null && insulinkModel.getFlag() == 1) {
                    insulinkModel.setFlag(0);
                    insulinkModel.setDeleted(true);
                    insulinkModel.markModify();

                    // 更新胰岛笔信息
                    InsulinkDao.getInstance(appContext).updateModelInsulink(insulinkModel);
                    UIBroadcastReceiver.sendBroadcast(appContext, 68, null);
                    // 发送同步数据
                    SyncEventSender.sendSyncEvent(appContext,
                            4,
                            appContext.getActiveUser().getSn(), true, false);
                    // 将当前与胰岛笔连接的页面结束掉
                    AppManager.getAppManager().finishActivity(ConnectInsulinkActivity.class);
                }else{
                    UIBroadcastReceiver.sendBroadcast(this, 73, null);
                }
                // 结束掉当前Activity
                finish();
                isCreate = false;
                break;
            // 点击有数据的按钮
            case R.id.confirm:
                // The records are saved as drug data before the pen is handled, and this branch
                // then does the same pen work as the no-data button.
                confirmSync();
                if (insulinkModel != null && insulinkModel.getFlag() == 1) {
                    insulinkModel.setFlag(0);
                    insulinkModel.setDeleted(true);
                    insulinkModel.markModify();
                    InsulinkDao.getInstance(appContext).updateModelInsulink(insulinkModel);
                    UIBroadcastReceiver.sendBroadcast(appContext, 68, null);
                    // 触发同步
                    SyncEventSender.sendSyncEvent(appContext, 4, appContext.getActiveUser().getSn(), true, false);
                    AppManager.getAppManager().finishActivity(ConnectInsulinkActivity.class);
                }else{
                    UIBroadcastReceiver.sendBroadcast(this, 73, null);
                }
                finish();
                isCreate = false;
                break;
            case R.id.delete:
                // Needs at least one selected record, which matches the delete button being
                // highlighted in refreshSelectionUi.
                if(selectedPlans.size()>=1)
                    showConfirmDialog(getString(R.string.delete_data));
                break;
            case R.id.merge:
                mergePlans();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume(){
        super.onResume();
        // 更新页面状态
        updateTitleAndEmptyState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen is gone, however it was left: RecordFragment may open it again.
        isCreate = false;
    }


    /**
     * 设置标题和右侧按钮，无数据时显示无数据布局
     */
    private void updateTitleAndEmptyState(){
        // 显示title
        setTitle(getString(R.string.sync_title));
        // Outside edit mode the right button is reset to "edit". In edit mode the cancel button
        // set by toggleEditMode is kept.
        if(!editing) {
            setRightIconNormal(getString(R.string.edit), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleEditMode();
                }
            }, true);
        }
        // 无数据时显示无数据提示
        if(plans==null || plans.size() == 0){
            haveDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            hiddenLeftIcon(true);
            hiddenRightIcon(true);

        }
    }

	/**
	 * 将全部胰岛笔数据保存为用药记录并同步，然后将这些数据标记为删除
	 */
	private void confirmSync() {
		ArrayList<ModelInsulinkPlan> changedPlans = new ArrayList<ModelInsulinkPlan>();
		// With no records, nothing is saved and no sync event is sent; the caller still finishes
		// the screen.
		if (plans == null || plans.size() < 1){
            return;
        }
		// 如果同步时，注射量若为0的话，则默认为0.1
		for (int i = 0; i < plans.size(); i++) {
			ModelInsulinkPlan model = plans.get(i);
			// A zero dose becomes 0.1 on the record itself, so the changed value is what gets
			// saved and then marked deleted.
			if (model.getDoseDose() == 0) {
                plans.get(i).setDoseDose(0.1f);
			}
			changedPlans.add(model);
		}
		// 保存或更新记录
		saveDoseRecords(changedPlans);

        // 发送同步，并将胰岛笔中的数据标记为删除
		SyncEventSender.sendSyncEvent(this,
				5012, appContext
						.getActiveUser().getSn(), true, false);
		for (int k = 0; k < plans.size(); k++) {
			plans.get(k).setDeleted(true);
		}
		InsulinkPlanDao.getInstance(appContext).updateInsulinkPlanArraylist(
                plans);
	}

	/**
	 * 计算用药记录
	 * 
	 * 时间点相同前提下，首先自动匹配各个时间点的用药记录，
     *  然后将插入到daily data 中，
	 * 若匹配不到则创建一条新的用药记录
	 * @param changedPlans 需要保存同步的胰岛笔数据
	 */
	private void saveDoseRecords(ArrayList<ModelInsulinkPlan> changedPlans) {
		// Holds at most one record per dose point and day: the one picked to merge into an
		// existing daily entry.
		ArrayList<ModelInsulinkPlan> mergePlan = new ArrayList<ModelInsulinkPlan>();

        // 遍历需要保存同步的胰岛笔数据

		for (int i = 0; i < changedPlans.size(); i++) {
            //标志如果变量记录中有与当前相同的时间点，则表示需要合并
			boolean flag = false;
			// A record whose dose point and day already have a picked record is skipped here. It
			// stays in changedPlans and becomes a new record at the end.
			if (mergePlan.size() > 0) {
				for (ModelInsulinkPlan plan : mergePlan) {
					if (plan.getDosePoint() == changedPlans.get(i)
							.getDosePoint()) {
						if (DateFormatUtils.getDateZero(changedPlans.get(i).getTime()).getTime() == DateFormatUtils
								.getDateZero(plan.getTime()).getTime()) {
							flag = true;
							break;
						}
					}
				}
			}

			if (!flag) {
				// This indexes the field plans, not changedPlans. The two line up only because
				// confirmSync builds changedPlans from plans in the same order and calls this
				// before anything is removed.
				ModelData modelData = DataDbHelper.getInstance(
						appContext).getModelDataFromInsulink(
						appContext.getActiveUser().getSn(),
						plans.get(i).getTime(),
                        TimePoint.getTimePointById(plans.get(i).getDosePoint()));
				//获取daily data,如果存在就进行合并，如果不存在，新建用药记录
                if (modelData != null) {
					// Collects every record with this dose point and day. Only the one whose time
					// is nearest the existing record's time is merged; the others stay in
					// changedPlans and later become new records.
					ArrayList<ModelInsulinkPlan> tempModelPlans = new ArrayList<ModelInsulinkPlan>();
					// The group always holds changedPlans.get(i) itself, so it is never empty when
					// passed to nearestKey, and found below comes out true.
					for (ModelInsulinkPlan plan : changedPlans) {
						if (plan.getDosePoint() == changedPlans.get(i)
								.getDosePoint()) {
							if (DateFormatUtils.getDateZero(changedPlans.get(i).getTime()).getTime() == DateFormatUtils
									.getDateZero(plan.getTime())
									.getTime()) {
								tempModelPlans.add(plan);
							}
						}
					}

					ArrayList<Long> tempList = new ArrayList<Long>();
					for (int m = 0; m < tempModelPlans.size(); m++) {
						tempList.add(tempModelPlans.get(m).getTime());
					}

                    // 查找与指定时间最接近的时间
					long key = nearestKey(tempList, modelData.getDataTime());

					ModelInsulinkPlan planModel = new ModelInsulinkPlan();
					boolean found = false;
					for (ModelInsulinkPlan model : tempModelPlans) {
						if (model.getTime() == key) {
							planModel = model;
							found = true;
							break;
						}
					}
					if (found) {
						mergePlan.add(planModel);
						Log.i("InsulinkLog", planModel.toString() + "cdecrevrgv");
					}
				}
			}

		}
		// 将选择匹配的用药记录合并进daily data
		mergeIntoDailyData(mergePlan);

        // 将匹配到已经合并进row data的数据排除掉
		changedPlans.removeAll(mergePlan);
		// 对用药点未匹配到row data的数据再逐个创建用药记录
		if (changedPlans != null && changedPlans.size() > 0) {
			for (int i = 0; i < changedPlans.size(); i++) {
				insertDrugData(changedPlans.get(i));
			}
		}
	}

    /**
     * 排序后查找与指定值最接近的元素
     * @param array 候选值
     * @param key 指定值
     * @return 最接近的值
     */
	public static long nearestKey(List<Long> array, long key) {
		// Sorts the caller's list in place, ascending, so the linear scan below can stop at the
		// first value above key.
		Collections.sort(array, new Comparator<Long>() {
			@Override
			public int compare(Long lhs, Long rhs) {

				return (int) (lhs - rhs);
			}
		});

		// A key at or below the smallest value gives the smallest value. A key at or above the
		// largest value gives the largest value.
		if (array.get(0) >= key)
			return array.get(0);
		else if (array.get(0) < key
				&& array.get(array.size() - 1) > key) {

			// The scan is linear. On equal distance the earlier value wins. Example:
			// with 100, 200, 300 and key 240, 200 is returned (40 away, against 60). Key 250 also
			// gives 200.
			for (int i = 0; i < array.size(); i++) {
				// The first value above key is compared with the one before it. Index i-1 exists
				// because this branch is entered only when the first value is below key.
				if (array.get(i) > key) {
					if (Math.abs(array.get(i) - key) < Math.abs(array
							.get(i - 1) - key))
						return array.get(i);
					else
						return array.get(i - 1);

				}
			}
		} else if (array.get(array.size() - 1) <= key)
			return array.get(array.size() - 1);

		return 0;

	}

    /**
     * 数据合并,将胰岛数据中的用药记录和daily data中的用药记录进行合并
     * @param mergePlan 需要进行合并的胰岛笔数据
     */
	private void mergeIntoDailyData(ArrayList<ModelInsulinkPlan> mergePlan) {

		// The record is looked up again with getOneDayUserLatestData, which is a different query
		// from the one saveDoseRecords used to choose it. If that query finds nothing, the record
		// becomes a new entry.
		for (int i = 0; i < mergePlan.size(); i++){
            //根据用户id,时间，时间点获取数据;先获取row data中的数据
            ModelData modelData = DataDbHelper.getInstance(appContext)
                    .getOneDayUserLatestData(appContext.getActiveUser().getSn(),
                            mergePlan.get(i).getTime(),
                            TimePoint.getTimePointById(mergePlan.get(i).getDosePoint()));

			if (modelData != null) {

                //封装成一个新的ModelDrug对象
                ModelDrug drug = new ModelDrug();
                drug.setUid(mergePlan.get(i).getUid());
                drug.setCount(mergePlan.get(i).getDoseDose());
                drug.setDrugType(DrugType.Insulin);
                drug.setFromType(FromType.Default);
                // Needs insulinkModel to be set; it is used without a null check. The pen's
                // insulin name is also what matches existing drug entries below.
                drug.setName(insulinkModel.getInsulin());
                drug.setUuid(insulinkModel.getUuid());
                drug.setToType(ToType.To_Data);
                drug.setDeleted(false);
                drug.markModify();

                // 获取dailydata的列表
                ArrayList<ModelDataBase> drugsList = modelData.getDrugList();
                boolean flag = false;
                if (drugsList != null && drugsList.size() > 0) {
                    // daily data单条数据已经有用药记录
                    for (int j = 0; j < drugsList.size(); j++) {
                        // Entries in the drug list are cast to ModelDrug. The first entry with the
                        // same name gets the pen's uuid and the added dose. Example: 60 + 45 =
                        // 105, which is capped at 99.9.
                        ModelDrug modelDrug = (ModelDrug) drugsList.get(j);
                        // 相同就合并
                        if (modelDrug.getName().equals(drug.getName())) {
                            // 重置绑定标识
                            modelDrug.setUuid(insulinkModel.getUuid());
                            flag = true;
                            /**
                             * 数据合并，如果当前drug已经存在
                             * 则将胰岛数据与daily data中的数据进行合并
                             * */
                            modelDrug.setCount(modelDrug.getCount()
                                    + drug.getCount());
                            // 大于99.9的话，则置为99.9
                            if (modelDrug.getCount() > 99.9f) {
                                modelDrug.setCount(99.9f);
                            }
                            break;

                        }
                    }
                    // 如果单条daily data中没有与胰岛数据相同的用药记录
                    if (!flag) {
                        modelData.getDrugList().add(drug);
                    }

                } else {
                    // 没有用药集合时新建
                    if (drugsList == null) {
                        drugsList = new ArrayList<ModelDataBase>();
                    }
                    drugsList.add(drug);
                    modelData.setDrugList(drugsList);
                }
                modelData.markModify();

                // 更新数据
                DataDbHelper.getInstance(appContext).updateData(modelData,
                        true);
            }else{
                // 新建一条用药记录
                insertDrugData(mergePlan.get(i));
            }

		}
	}

    /**
     * 新建一条用药记录插入到daily data中
     * @param plan 胰岛笔数据
     */
	private void insertDrugData(ModelInsulinkPlan plan) {
		// Builds a new daily entry holding one insulin drug. Like mergeIntoDailyData, it needs
		// insulinkModel to be set.
		ArrayList<ModelDataBase> drugs = new ArrayList<ModelDataBase>();
		ModelData insulinkData = new ModelData();
		ModelDrug drug = new ModelDrug();
		drug.setUid(plan.getUid());
		drug.setCount(plan.getDoseDose());
		drug.setDrugType(DrugType.Insulin);
		drug.setFromType(FromType.Default);
		drug.setName(insulinkModel.getInsulin());
		drug.setToType(ToType.To_Data);
		drug.setUuid(insulinkModel.getUuid());
		drug.setDeleted(false);
		drug.markModify();
		drugs.add(drug);
		// The time point here comes from the record's point name, while the lookups in
		// saveDoseRecords and mergeIntoDailyData use its dose point id.
		insulinkData.setTimePoint(TimePoint.getTimePointByName(plan.getPointName()));
		insulinkData.markModify();
		insulinkData.setDataTime(plan.getTime());
		insulinkData.setDrugList(drugs);
		insulinkData.setUid(appContext.getActiveUser().getSn());
		DataDbHelper.getInstance(appContext).insertData(insulinkData, true);
	}

	/**
	 * 将选中的记录合并为一条，剂量相加（最多99.9），其余标记为删除
	 */
    private void mergePlans() {
		// Does nothing with fewer than two selected records, which matches the merge button being
		// highlighted only above one selection.
		if (selectedPlans.size() >= 2) {

			// The first selected record is kept as the merged one. It is marked deleted with the
			// others, saved, then undeleted and saved again, so the later single update wins.
			ModelInsulinkPlan newModel = selectedPlans.get(0);

			float totalDose = 0.0f;
			int minPosition = 100;
			// Finds where in plans the merged record goes. Positions are read before any removal.
			// Example: plans A, B, C, D with C then A selected gives 0, so the merged C goes
			// first.
			for (int i = 0; i < selectedPlans.size(); i++) {
				ModelInsulinkPlan compareModel = selectedPlans.get(i);
				if (plans.indexOf(compareModel) < minPosition) {
					minPosition = plans.indexOf(compareModel);
				}
			}

			for (int i = 0; i < selectedPlans.size(); i++) {
				ModelInsulinkPlan tempModel = selectedPlans.get(i);
				totalDose += tempModel.getDoseDose();
				// After removing k records, the smallest removed index is at most the new size, so
				// the insert at minPosition stays in range.
				plans.remove(tempModel);
				tempModel.setDeleted(true);
			}
			InsulinkPlanDao.getInstance(appContext).updateInsulinkPlanArraylist(
					selectedPlans);

			if (totalDose > 99.9f) {
				totalDose = 99.9f;
			}
			// Example: doses 2.5 and 3.0 give 5.5. Totals above 99.9 are capped at 99.9, as in
			// mergeIntoDailyData.
			newModel.setDoseDose(totalDose);
			newModel.setDeleted(false);

			InsulinkPlanDao.getInstance(appContext).updateInsulinkPlan(newModel);

			if (selectedPlans != null && selectedPlans.size() > 0) {
				selectedPlans.clear();

			}

			plans.add(minPosition, newModel);

			adapter.notifyDataSetChanged();
			resetSelectAll();
			refreshSelectionUi();
			deleteButton.setText(getString(R.string.delete));

			// Setting editing first makes toggleEditMode take its leaving branch, so the screen
			// drops out of edit mode after a merge.
			editing = true;
			toggleEditMode();

		}
	}

	/**
	 * 请求胰岛笔信息更新
	 */
	private void requestUpdateInfo() {
		Map<String, String> params = new HashMap<String, String>();
		InsulinkVersion insulinkversion = InsulinkVersionManager.getInstance(
				appContext).queryInsulinkVerByUid();

		String version;
		// 获取本地保存的胰岛笔版本
		if (insulinkversion == null) {
			// 创建默认当前版本
			version = "0.0.0";
		} else {
			version = insulinkversion.getNewVersion();
		}
		Log.i("InsulinkLog", "Version" + version);
		params.put("ver", version);
		// 请求更新数据
		NetClient.getClient(this).requestJsonDataNew(
				ApiUrls.INSULINK_UPDATE_INFO, params, true,
				new RequestUICallback() {

					@Override
					public void requestCompleted(String rets) {
						if (!TextUtils.isEmpty(rets)) {
							try {
								JSONObject object = new JSONObject(rets);
								int ret = object.getInt("status");
						
								// Only status 1 is handled. The version from values is inserted
								// for the active user when none is stored yet; otherwise only the
								// stored row's newVersion is replaced.
								if (ret == 1) {
						
									JSONObject jsonObj = object.getJSONObject("values");
						
									if (jsonObj != null) {
						
										InsulinkVersion version =
												InsulinkVersion.parserInsulinkFirmwareInfo(InsulinkDataActivity.this,
												jsonObj);
						
										if (version != null) {
						
											String newVersion = version.getNewVersion();
											String activeSn =
													appContext.getActiveUser().getSn();
						
											InsulinkVersion activeVersion =
													InsulinkVersionManager.getInstance(
													appContext).queryInsulinkVerByUid();
						
											if (activeVersion == null) {
												InsulinkVersionManager.getInstance(appContext)
														.insertInsulinkVersion(version, activeSn);
											} else {
												activeVersion.setNewVersion(newVersion);
												InsulinkVersionManager.getInstance(appContext).updateInsulinkVersion(activeVersion,activeSn);
											}
										}
									}
								}
							} catch (JSONException e) {
								// A malformed response, or one without values, leaves the stored
								// version unchanged, as a request error does.
								Logger.printThrowable(e);
							}
						}
					}

					// A request error leaves the stored version as it was.
					@Override
					public void requestError(String err) {
					}
				});

	}

	@Override
	public void changed(ModelInsulinkPlan newModelPlan,
			ModelInsulinkPlan oldModelPlan) {
	}

	@Override
	public void select(ModelInsulinkPlan planModel) {
		// Tapping a selected record unselects it and also cancels select-all. The delete label
		// goes back to plain text when nothing is left selected, and otherwise shows the new
		// count.
		if (selectedPlans.contains(planModel)) {
			adapter.selectedAll(false);
			selectingAll = false;
			removeSelected(planModel);
			resetSelectAll();
			if (selectedPlans.size() == 0) {
				deleteButton.setText(getString(R.string.delete));
			} else {
				deleteButton
						.setText(getString(R.string.delete_cout, String.valueOf(
                                selectedPlans.size())));
			}
		} else {
			addSelected(planModel);
			deleteButton.setText(getString(R.string.delete_cout, String.valueOf(
                    selectedPlans.size())));
			// Picking the last unpicked record turns on select-all. Example: with 3 records, the
			// third pick switches the left button to its cancel state.
			if (selectedPlans.size() == plans.size()) {
				adapter.selectedAll(true);
				selectingAll = true;
				setSelectAllCancelIcon();
			}
		}

	}

	/**
	 * 刷新
	 */
    final void refreshSelectionUi() {
		// The delete button is highlighted from one selection and the merge button from two. These
		// match the checks in onClick and mergePlans.
		adapter.setSelectedData(selectedPlans);

		if (selectedPlans.size() > 0) {
			deleteButton.setBackgroundResource(R.drawable.insulink_selected_bg);
			if (selectedPlans.size() > 1) {

				mergeButton
						.setBackgroundResource(R.drawable.insulink_selected_cancel);
			} else {
				mergeButton
						.setBackgroundResource(R.drawable.insulink_unselect_bg);
			}

		} else {
			deleteButton.setText(getString(R.string.delete));

			deleteButton.setBackgroundResource(R.drawable.insulink_unselect_bg);
			mergeButton.setBackgroundResource(R.drawable.insulink_unselect_bg);
		}
	}

	/**
	 * 进入/破除全选模式
	 */
    final void toggleSelectAll() {
		// selectingAll is flipped after the branch, so the branch runs on the old state.
		// Unselecting all empties the selection, because plans holds every selectable record.
		if (!selectingAll) {
			setSelectAllCancelIcon();
			adapter.selectedAll(true);
			addAllSelected(plans);
		} else {
			resetSelectAll();
			removeAllSelected(plans);
		}
		selectingAll = !selectingAll;
	}

	private void addSelected(ModelInsulinkPlan planModel) {
		selectedPlans.add(planModel);
		adapter.notifyDataSetChanged();
		refreshSelectionUi();
	}

	private void removeSelected(ModelInsulinkPlan planModel) {
		selectedPlans.remove(planModel);
		adapter.notifyDataSetChanged();
		refreshSelectionUi();
	}

	private void addAllSelected(ArrayList<ModelInsulinkPlan> plans) {
		// Records picked by hand are already in the selection: each is kept once.
		selectedPlans.removeAll(plans);
		selectedPlans.addAll(plans);
		adapter.notifyDataSetChanged();
		refreshSelectionUi();
		deleteButton.setText(getString(R.string.delete_cout, String.valueOf(
                selectedPlans.size())));
	}

	private void removeAllSelected(ArrayList<ModelInsulinkPlan> plans) {
		// Uses removeAll, so records not in the selection are ignored.
		selectedPlans.removeAll(plans);
		adapter.notifyDataSetChanged();
		refreshSelectionUi();
	}



	private void showConfirmDialog(String tip) {
		dialog = new Dialog(this, R.style.WheelDialog2);
		WindowManager windowManager = getWindowManager();
		Window window = dialog.getWindow();
		android.view.WindowManager.LayoutParams layoutParams = window
				.getAttributes();
		// Setting y to the display height pushes the dialog toward the bottom of the screen. Its
		// width is set to full after show, once the window has its content.
		layoutParams.y = windowManager.getDefaultDisplay().getHeight();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.confirm_insulink_data_dialog,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tip);
		Button sure = (Button) view.findViewById(R.id.sure);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		tv.setText(tip);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

					// Confirming marks the selected records deleted and saves them before taking
					// them off the list. It then clears the selection, and shows the no-data
					// layout if nothing is left.
					for (int m = 0; m < selectedPlans.size(); m++) {
						selectedPlans.get(m).setDeleted(true);
					}
					InsulinkPlanDao.getInstance(InsulinkDataActivity.this)
							.updateInsulinkPlanArraylist(selectedPlans);
				plans.removeAll(selectedPlans);
				selectedPlans.clear();

				adapter.notifyDataSetChanged();
				refreshSelectionUi();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (plans == null || plans.size() == 0) {
					haveDataLayout.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
                    hiddenRightIcon(true);
				}
				// Setting editing first makes toggleEditMode take its leaving branch, so the
				// screen leaves edit mode after a delete.
				editing = true;
				toggleEditMode();

			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.setContentView(view);
		dialog.show();
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	public static boolean isCreate(){
		return isCreate;
	}

	private void setSelectAllCancelIcon() {
		// Differs from resetSelectAll only in the last argument to setLeftIcon. It leaves the
		// adapter's select state for the caller to set.
		setLeftIcon(getString(R.string.selectall), new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSelectAll();
			}
		}, true, true);
	}
}
