/*
 * Imports glucose readings from an S Health read result into the local data store. Each row whose
 * pkg_name is not "com.mirelor" becomes a ModelData for the active user. It is marked as coming
 * from S Health, timed from start_time, and given the syncer's time point. The row is then
 * inserted through DataDbHelper. A successful insert sends sync event 5012, and a failed one shows
 * a toast. Notification event 5014 is sent when the value is neither high nor low. The cursor is
 * closed in finally on every path, including early returns.
 */
package com.mirelor.third.shealth;

import android.database.Cursor;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.DataDbHelper;
import com.mirelor.data.db.bean.DataFrom;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.device.DeviceService;
import com.mirelor.sync.SyncEventSender;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

/**
 * S Health 读取数据的回调方法
 */
class HealthReadResultCallback implements HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>{
    final SHealthDataSyncer syncer;
    HealthReadResultCallback(SHealthDataSyncer syncer){
        this.syncer = syncer;
    }
    @Override
    public void onResult(HealthDataResolver.ReadResult readResult) {
        Cursor c = null;
        try {
            // Only status 1 is read; any other status returns silently, without a log.
            if (readResult.getStatus() == 1) {
                c = readResult.getResultCursor();
            } else {
                return;
            }
            if (c == null) {
                Logger.e("SHealthSDK", "null cursor!");
                return;
            }

            for (; c.moveToNext(); ) {
                String pkg_name = c.getString(c.getColumnIndex("pkg_name"));
                // Rows written by package "com.mirelor" are skipped, so only other apps' records
                // are imported.
                if (!"com.mirelor".equals(pkg_name)) {
                    ModelData model = new ModelData();
                    model.setUid(syncer.userManager.getActiveUser().getSn());
                    model.setDataFrom(DataFrom.DATA_FROM_SHEALTH);
                    model.markModify();
                    model.setDataTime(c.getLong(c.getColumnIndex("start_time")));
                    model.setTimePointFromUserSet(syncer.timePoint);
                    Float blood = c.getFloat(c.getColumnIndex("glucose"));
                    model.setValue(blood);

                    model.setFoodType(DataCommon.getFoodTypeByTimePointHaveExtra(model.getTimePoint()));

                    DataDbHelper helper = DataDbHelper.getInstance(syncer.context);
                    long id = helper.insertData(model, true);

                    // An id above zero means the row was stored; the id is copied back onto the
                    // model before the sync event is sent.
                    if (id > 0) {
                        model.setId(id);
                        SyncEventSender.sendSyncEvent(syncer.context, 5012,
                                syncer.userManager.getActiveUser().getSn(), true, false);
                    } else {
                        ToastUtils.ToastMessage(syncer.context, R.string.data_insert_failed);
                    }

                    // This check runs whether or not the insert succeeded. The notification fires
                    // only when the value is neither high nor low.
                    if (!DeviceService.isHighValue(blood) && !DeviceService.isLowValue(blood)) {
                        // 添加状态栏提醒
                        SyncEventSender.setNotificationEvent(syncer.context,
                                5014, model.getUid(),
                                model.getTimePoint(), model.getValue(), model.getDataTime());
                    }
                }
            }
        } finally {
            // The null check covers the early returns, where no cursor was ever obtained.
            if(c != null){
                c.close();
            }
        }
    }
}
