/*
 * Edits one pen's plan: a list of rows, each a time point with a dose, plus the pen type and
 * insulin name on the ModelInsulink record. initData loads the record by uuid, or in the connect
 * flow takes it from the "insulink" extra and opens the pen-type dialog at once, then builds the
 * list adapter. timelist holds the time points not yet used by a row and feeds the time picker,
 * while timelistAll keeps the full set. Confirm validates every row. If the record is marked
 * modified, it stores the rows as a JSON array in the dose field, saves them, requests sync and
 * closes.
 */
package com.mirelor.insulink;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.IconWithTextbg;
import com.mirelor.common.ui.views.SingleChoiceData;
import com.mirelor.common.ui.views.SingleChoiceDialog;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.DialogUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.insulink.adapter.PlanListAdapter;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.dao.InsulinkDao;
import com.mirelor.sync.SyncEventSender;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class InsulinkPlanActivity extends BaseActivity implements View.OnClickListener,PlanListAdapter.LeftClickListener {
	ListView listContainer;
	Button addPlan;
	PlanListAdapter adapter;
	/**
	 * Record being edited; null when the uuid extra is missing or no record matches, unless the
	 * connect flow supplies one.
	 */
	ModelInsulink md = null;
	private static final int INSULIN_FLAG = 0;
	private static final int TIME_FLAG =1;
	private IconWithTextbg selectInsulin;
	private Button confirmButton;
	private IconWithTextbg selectPen;
	private String[] penText;
	private String[] insulinText;
	private String[] timeText;
	private SingleChoiceDialog singleChoiceDialog;

	/**
	 * Pen uuid from the extras; copied onto each new row added with the add button.
	 */
	private String deviceuid = null;
	private AppContext appContext;
	private Context context;
	/**
	 * Set only when the extras carry "from" equal to "connect"; it makes onKeyDown swallow the
	 * back key.
	 */
	private boolean isFromConnect = false;
	/**
	 * Plan rows; the adapter is built on this list, and confirm serializes it.
	 */
	List<ModelInsulinkPlan> list = new ArrayList<ModelInsulinkPlan>(); 
	/**
	 * Time points not yet taken by a row; starts as a copy of time_point_array and shrinks in
	 * initData.
	 */
	List<String> timelist = new ArrayList<String>();
	/**
	 * Full time point list, never shrunk; its size is the row count at which the add button turns
	 * grey.
	 */
	List<String> timelistAll = new ArrayList<String>();
	private List<String> singleChoiceStrings = new ArrayList<String>();
	private void initData(){
		penText = getResources().getStringArray(R.array.pen_mode);
		insulinText = getResources().getStringArray(R.array.insulin_type);
		timeText = getResources().getStringArray(R.array.time_point_array);
		for (int i = 0; i < timeText.length; i++) {
			timelist.add(timeText[i]);
			timelistAll.add(timeText[i]);
		}
		for (int i = 0; i < insulinText.length; i++) {
			singleChoiceStrings.add(insulinText[i]);
		}
		// context is set before showPenDialog, which builds its Dialog with it.
		context = InsulinkPlanActivity.this;
		appContext = (AppContext)context.getApplicationContext();
		Bundle bd = this.getIntent().getExtras();
		if(bd != null){
			deviceuid = bd.getString("uuid");
			if(deviceuid != null){
				// Loaded before the "from" check; in the connect flow it is replaced by the
				// parcelable record.
				md = InsulinkDao.getInstance(this).queryModelInsulinkByUUid(appContext.getActiveUser().getSn(), deviceuid, false);
			}
		    String from = bd.getString("from");
		    if (!StringUtils.isEmpty(from)&&from.equals("connect")){
		    	isFromConnect = true;
		    	hiddenBack(true);
		    	
		    	showPenDialog();
		    	md = bd.getParcelable("insulink");
		    	
		    	// The carried record's insulin is cleared, and both pickers show grey placeholder
		    	// text, so pen type and insulin are chosen afresh.
		    	md.setInsulin("");
		    	selectPen.setTextViewText(context.getString(R.string.select_mode_pen));
		    	selectPen.setTextViewColor(context.getResources().getColor(R.color.RGB_AAB2BD));
		    	selectInsulin.setTextViewText(context.getString(R.string.select_insulin));
		    	selectInsulin.setTextViewColor(context.getResources().getColor(R.color.RGB_AAB2BD));
		    }else{
		    	// Without a record there is nothing to edit: the screen closes before the adapter is set.
		    	if(md == null){
		    		finish();
		    		return;
		    	}
		    	// Type 0 means no type yet; types 1 and 2 map to penText[0] and penText[1],
		    	// matching what the pen dialog sets.
		    	if (md.getType()!=0){
		    		selectPen.setTextViewText(penText[md.getType()-1]);	
		    	}
		    	selectInsulin.setTextViewText(md.getInsulin());
		    	if (StringUtils.isEmpty(md.getInsulin())){
		    		selectInsulin.setTextViewText(context.getString(R.string.select_insulin));
			    	selectInsulin.setTextViewColor(context.getResources().getColor(R.color.RGB_AAB2BD));
		    	}
		    	// A dose equal to "1" is left unparsed, so the list stays empty and gets one blank
		    	// row below.
		    	if (!"1".equals(md.getDose())){
		    		list = ModelInsulinkPlan.fromJSONArray(md.getDose());	
		    	}
		    }
		}
		// The adapter always starts with at least one row, blank if nothing was loaded.
		if(list.size() == 0){
			list.add(new ModelInsulinkPlan());

		}
		adapter = new PlanListAdapter(InsulinkPlanActivity.this,list,md);
		listContainer.setAdapter(adapter);
		adapter.setLeftClick(this);
		View view = LayoutInflater.from(this).inflate(R.layout.insulinkplan_item_botton, null);
		addPlan = (Button) view.findViewById(R.id.add_plan);
		// The add button lives in a footer inflated here, so addPlan is set only from this point
		// on.
		listContainer.addFooterView(view);
		addPlan.setOnClickListener(this);
		// Recomputes the ListView height from its rows; repeated after every added row.
		AppUtils.setListViewHeightBasedOnChildren(listContainer);
		adapter.notifyDataSetChanged();
		listContainer.setOnItemLongClickListener(new PlanLongClickListener(this));
		// Drops each used point from timelist. With an array of 6 points and 2 filled rows, 4
		// remain for the time picker.
		for(int i = 0; i<list.size();i++){
			timelist.remove( list.get(i).getPointName());
		}
		
		// Only the colour changes; the add button still responds, and onClick checks timelist
		// itself.
		if(adapter.getDatas().size() == timelistAll.size()){
			addPlan.setTextColor(getResources().getColor(R.color.RGB_AAB2BD));
		}
	}
	
	/**
	 * Asks for confirmation; the listener is given this activity and the row position.
	 */
	final void confirmDelete(final int position){
		
		AppUtils.showTwoButtonDialog(context, getResources().getString(R.string.account_delete_test),
				new ConfirmDeleteListener(this,position));
	}
	
	/**
	 * 显示弹窗
	 */
	private void showChoiceDialog(List<String> list,TextView textView,String title,int flag, ModelInsulinkPlan row,int position) {
        // INSULIN_FLAG opens the insulin picker and TIME_FLAG opens the time picker for the row at
        // position. The listener receives the target view, flag, row and list.
        SingleChoiceData singleChoiceData = new SingleChoiceData(list, title, 1, null);
        singleChoiceDialog = new SingleChoiceDialog(context, singleChoiceData, false, new ChoiceSelectListener(this,textView,flag,position,title,list));
        singleChoiceDialog.show();
    }
	private void initViews(){
		listContainer = (ListView) findViewById(R.id.list_container);
		selectInsulin = (IconWithTextbg) findViewById(R.id.select_insulin);
		selectInsulin.setOnClickListener(this);
		selectPen = (IconWithTextbg) findViewById(R.id.select_pen);
		selectPen.setOnClickListener(this);
		selectPen.setLeftSTyle(2);
		selectInsulin.setLeftSTyle(2);
		selectPen.setLeftIconVisible(false);
		confirmButton = (Button) findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(this);
		
	}
	private Dialog typeDialog;
	/**
	 * Pen-type picker; touching outside doesn't close it. Its two rows report clicks to onClick,
	 * which sets the type and dismisses it.
	 */
	private void showPenDialog() {
		typeDialog = new Dialog(context ,R.style.WheelDialog2);
		LayoutInflater inflater = this.getLayoutInflater();  
		View view = inflater.inflate(R.layout.select_pen_dialog, null);
		typeDialog.setContentView(view);  
        

        Window window = typeDialog.getWindow();  
        LayoutParams lp = window.getAttributes();  
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay(); 
        
        // Offsets the window by the full screen height; the width is set to match the parent after
        // show.
        lp.y = display.getHeight();  
        RelativeLayout type_one = (RelativeLayout)view.findViewById(R.id.type_one);
        type_one.setOnClickListener(this);
        RelativeLayout type_two = (RelativeLayout)view.findViewById(R.id.type_two);
        type_two.setOnClickListener(this);
        typeDialog.setCanceledOnTouchOutside(false);  
        typeDialog.show();  
        typeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);  
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_plan:
			// Every existing row needs a time point and a nonzero dose before another can be
			// added; the first failing row shows a tip and stops.
			Iterator<ModelInsulinkPlan> iterator = adapter.getDatas().iterator();
			ModelInsulinkPlan row;
			while(iterator.hasNext()){
				row = iterator.next();
				if(!StringUtils.isEmpty(row.getPointName())){
					if(row.getDoseDose()== 0){
						DialogUtils.showDialogTips(context, getResources().getString(R.string.not_input_dose));
						return;
					}
				}else{
					DialogUtils.showDialogTips(context, getResources().getString(R.string.not_input_time));
					return;
				}
			}
			// With no unused points left, the button is only greyed. Otherwise a blank row
			// carrying the pen uuid is appended, and the list is redrawn and resized.
			if(timelist.size() == 0){
				addPlan.setTextColor(getResources().getColor(R.color.RGB_AAB2BD));
			}else{
					ModelInsulinkPlan mp = new ModelInsulinkPlan();
					mp.setUuid(deviceuid);
					list.add(mp);
					adapter.setDatas(list);
					adapter.notifyDataSetChanged();
					AppUtils.setListViewHeightBasedOnChildren(listContainer);
			}
			break;
		case R.id.confirmButton:
			Iterator<ModelInsulinkPlan> confirmIterator = adapter.getDatas().iterator();
			ModelInsulinkPlan confirmRow;
			while(confirmIterator.hasNext()){
				confirmRow = confirmIterator.next();
				if(!StringUtils.isEmpty(confirmRow.getPointName())){
					if(confirmRow.getDoseDose() == 0){
						
						DialogUtils.showDialogTips(context, getResources().getString(R.string.not_input_dose));
						return;
					}
				}else{
					DialogUtils.showDialogTips(context, getResources().getString(R.string.not_input_time));
					return;
				}
			}
			// An insulin has to be chosen even when nothing else changed.
			if(StringUtils.isEmpty(md.getInsulin())){
				
				DialogUtils.showDialogTips(context, getResources().getString(R.string.select_insulin));
				return;
			}
			// Nothing is written unless the record is flagged modified, as the type picks below
			// do; the screen closes either way.
			if(md.isModified()){
				JSONArray ja = new JSONArray();
				// Each row becomes one array element, and the array's string replaces the dose
				// field.
				for(int i= 0;i<list.size();i++){
					ja.put(ModelInsulinkPlan.getJsonStr(list.get(i)));
				}
				md.setDose(ja.toString());
				
				InsulinkDao.getInstance(context).insertModelInsulink(appContext.getActiveUser().getSn(),md);
				//上传同步
				if(AppUtils.isNetworkConnected(context)){
					SyncEventSender.sendSyncEvent(context, 4, appContext.getActiveUser().getSn(), true, false);
				}else{
					ToastUtils.ToastMessage(context, getResources().getString(R.string.not_sync_tip));
				}
				// Broadcast 68 goes out whether or not the sync was sent.
				UIBroadcastReceiver.sendBroadcast(appContext,68,null);
			}
			finish();
			break;
		case R.id.select_pen:

			showPenDialog();
			break;
		case R.id.select_insulin:
			// A null row and position -1: no plan row is involved when picking the insulin.
			showChoiceDialog(singleChoiceStrings,selectInsulin.getTextView(),selectInsulin.getTextViewText(),INSULIN_FLAG,null,-1);
			break;
		case R.id.type_one:
			if (typeDialog!=null&&typeDialog.isShowing()){
				selectPen.setTextViewText(penText[0]);
				// Sets type 1 and marks the record modified, so confirm will save it.
				md.setType(1);
				md.setModified(true);
				typeDialog.dismiss();
			}
			break;
		case R.id.type_two:
			if (typeDialog!=null&&typeDialog.isShowing()){
				selectPen.setTextViewText(penText[1]);
				md.setType(2);
				md.setModified(true);
				typeDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void leftclick(IconWithTextbg view, int position) {
		// With no unused time points, the tap is ignored and no picker opens.
		if(timelist == null || timelist.size() == 0)
			return;
		showChoiceDialog(timelist,view.getTextView(),view.getTextViewText(),TIME_FLAG,adapter.getDatas().get(position),position);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_insulin_plan);
    	this.setTitle(getString(R.string.set_insulink_plan));

    	// initViews comes first because initData writes to the views it finds.
    	initViews();
    	initData();
    }
    @Override
    public boolean onKeyDown(int code, KeyEvent key){
    	// back is blocked while the plan is set up right after connecting
    	if(code == KeyEvent.KEYCODE_BACK && isFromConnect){
    		return true;
    	}
    	return super.onKeyDown(code, key);
    }

}
