/*
 * Shows one pen's stored details and offers plan editing, version upgrade and factory recovery
 * from it. onCreate reads the uuid extra, and refreshData loads the pen record for the active user
 * plus the version record from InsulinkVersionManager, then fills the views; onResume repeats the
 * load. The version record's newest and minimum versions are compared with the pen's version
 * through AppUtils.compareVersion. That comparison decides whether the version row is flagged and
 * whether the upgrade dialog or the recovery screen may open. onClick routes clicks to
 * ActivityRouter routes or to the bottom dialog.
 */
package com.mirelor.insulink;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityRouter;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.DateFormatUtils;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.dao.InsulinkDao;
import com.mirelor.insulink.dao.InsulinkVersionManager;

public class InsulinkDetailActivity extends BaseActivity implements View.OnClickListener {
    private AppContext appContext;
    private TextView insulinNameView;
    private TextView insulinkNameView;
    private ImageWithText planView;
    private TextView insulinkTimeView;
    private TextView snView;
    private ImageWithText versionView;
    private TextView joinTimeView;
    private ImageWithText recoveryView;
    /**
     * Null until refreshData finds the record; onClick checks it before acting.
     */
    private ModelInsulink insulink = null;
    private String insulinkUuid;
    private Context context;
    private InsulinkDao insulinDao;

    private InsulinkVersionManager versionDao;
    /**
     * May be null; refreshData then falls back to "0.0.0", and onClick does nothing for upgrade or
     * recovery.
     */
    private InsulinkVersion versionInfo;
    private void initViews() {
        insulinNameView = (TextView) findViewById(R.id.insulin_name);
        insulinkNameView = (TextView) findViewById(R.id.insulink_name);
        planView = (ImageWithText) findViewById(R.id.insulink_plan);
        planView.setOnClickListener(this);
        insulinkTimeView = (TextView) findViewById(R.id.insulink_time);
        snView = (TextView) findViewById(R.id.insulink_sn);
        versionView = (ImageWithText) findViewById(R.id.insulink_version);
        versionView.setOnClickListener(this);
        joinTimeView = (TextView) findViewById(R.id.join_time);
        recoveryView = (ImageWithText) findViewById(R.id.insulink_recovery);
        recoveryView.setOnClickListener(this);
    }

    private void refreshData(){
        versionInfo = versionDao.queryInsulinkVerByUid();
        // The lookup is scoped to the active user's sn; if no record matches, every view keeps its
        // earlier text.
        insulink = insulinDao.queryModelInsulinkByUUid(appContext.getActiveUser().getSn(),insulinkUuid, false);
        if(insulink != null){
            insulinNameView.setText(insulink.getInsulin());
            insulinkNameView.setText(getString(R.string.connect_insulink_title) + "(" + insulink.getInsulin() + ")");
            planView.setLeftText(getString(R.string.insulink_name_bind));
            planView.setRightText(insulink.getInsulin());
            // Stored times are in seconds; multiplying by 1000L gives milliseconds in long
            // arithmetic.
            insulinkTimeView.setText(DateFormatUtils.formatDate(insulink.getLastUpdateTime()*1000L, "yyyy.MM.dd HH:mm"));
            snView.setText(insulink.getUuid());
            // Defaults used when no version record exists, so the comparison below still gets
            // version strings.
            String insulinkVersion = "0.0.0";
            String insulinkMinVersion = "0.0.0";
            if(versionInfo != null){
                insulinkVersion = versionInfo.getNewVersion();
                insulinkMinVersion = versionInfo.getMin_ver();
            }
            versionView.setLeftText(getString(R.string.insulink_Version_bind, insulink.getBeVersion()));
            // The flag is true only when AppUtils.compareVersion(newest, pen's) returns true and
            // the pen's version is not below min_ver.
            boolean flag = AppUtils.compareVersion(insulinkVersion,insulink.getBeVersion())
                    && !AppUtils.compareVersion(insulinkMinVersion, insulink.getBeVersion());
            versionView.setRightFlag(flag);
            //绑定时间
            int time = (int) ((System.currentTimeMillis()  - insulink.getTime()*1000L)/86400000L);//毫秒转换成天

            // Only counts above 1 use join_times; 0 and 1 use join_time.
            if(time > 1){
                joinTimeView.setText(getString(R.string.join_times ,time));
            }else{
                joinTimeView.setText(getString(R.string.join_time ,time));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.insulink_plan:
                Bundle bd = new Bundle();
                bd.putString("uuid", insulinkUuid);
                // Passes this pen's uuid under the "uuid" key, the same key onCreate reads.
                ActivityRouter.getInstance(context).showActivity(25013, bd);
                break;
            case R.id.insulink_recovery:
                //最低兼容版本小于当前注入笔版本才可以恢复出厂设置
                if(versionInfo != null && insulink != null && !AppUtils.compareVersion(versionInfo.getMin_ver(), insulink.getBeVersion())){
                    ActivityRouter.getInstance(context).showActivity(25016);
                }
                break;
            case R.id.insulink_version:
                //最低兼容版本小于当前注入笔版本才可以升级
                if(versionInfo != null && insulink != null && AppUtils.compareVersion(versionInfo.getNewVersion(),insulink.getBeVersion())){
                    // Both tests must pass: the newest-version test and the same minimum-version
                    // test used for recovery. Otherwise the click does nothing.
                    if(!AppUtils.compareVersion(versionInfo.getMin_ver(), insulink.getBeVersion())){
                        AppUtils.showBottomDialog(this,
                                getString(R.string.update_version, versionInfo.getNewVersion()),
                                getString(R.string.update_changes,versionInfo.getNote()),
                                getString(R.string.upgrade),
                                getString(R.string.not_upgrade),
                                new UpdateConfirmListener(this),
                                new UpdateCancelListener(this),
                                getString(R.string.update_title),true);
                    }
                }
                break;
        }

    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_bind);
        this.setTitle(getString(R.string.connect_insulink_title));
        initViews();
        context = this;
        insulinDao = InsulinkDao.getInstance(context);
        versionDao = InsulinkVersionManager.getInstance(context);
        appContext = (AppContext) context.getApplicationContext();
        Bundle bd = getIntent().getExtras();
        if(bd != null){
            insulinkUuid = bd.getString("uuid");
            if(insulinkUuid != null){
                // Runs only after the views, DAOs and appContext are set above, since it uses all
                // of them; onResume then loads again.
                refreshData();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes to the front, so the rows show the currently stored
        // records.
        refreshData();
    }
}
