/*
 * Stores injection-plan rows for a pen through the content resolver at the plan table URI, keyed
 * by user id, pen uuid and time, with dose as an extra key in lookups. One shared instance holds
 * the context from the first getInstance call with a non-null context. insertInsulinkData looks a
 * plan up on uid, uuid, time and dose, then either inserts it or updates the stored row.
 * insertInsulinkDataByType always inserts. updateInsulinkPlan deletes a matching stored row
 * through deleteInsulinkPlan before updating by uid, uuid and time. getModelData turns a list of
 * plans into insulin drug entries without touching the database.
 */
package com.mirelor.insulink.dao;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.model.DrugType;
import com.mirelor.foodsport.db.model.FromType;
import com.mirelor.foodsport.db.model.ToType;
import com.mirelor.insulink.InsulinkContract;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：实现插扎笔计划数据库操作
 */
public class InsulinkPlanDao {
    private static InsulinkPlanDao sSingleton = null;

    private Context mContext;

    private InsulinkPlanDao(Context context) {
        mContext = context;
    }

    /**
     * The instance is created once under the class lock; a null context before creation returns
     * null, and later contexts are ignored.
     */
    public static InsulinkPlanDao getInstance(Context context) {
        synchronized (InsulinkPlanDao.class) {
            if (null == sSingleton) {
                if (null != context) {
                    sSingleton = new InsulinkPlanDao(context);
                }
            }
            return sSingleton;
        }
    }

    /**
     * 功能说明: 删除插扎笔计划数据
     */
    public long deleteInsulinkPlan(ModelInsulinkPlan modelInsulinkPlan) {
        long ret = 0;
        // delete
        if (null != modelInsulinkPlan) {
            // This removes every row of this user and pen at the plan's time, whatever its dose; a
            // null plan deletes nothing and returns 0. Otherwise the return is the deleted row
            // count.
            StringBuilder builder = new StringBuilder();
            builder.append("uid").append(" = ?");
            builder.append(" AND ").append("uuid").append(" = ?");
            builder.append(" AND ").append("time").append(" = ?");
            String[] args = {String.valueOf(modelInsulinkPlan.getUid()), String.valueOf(modelInsulinkPlan.getUuid()), String.valueOf(modelInsulinkPlan.getTime())};
            ret = mContext.getContentResolver().delete(InsulinkContract.PlanTable.AUTHORITY_URI, builder.toString(), args);
        }
        return ret;
    }

    /**
     * 功能说明: 由计划生成胰岛素用药数据，无计划时返回 null
     */
    public ModelData getModelData(List<ModelInsulinkPlan> list, ModelInsulink modelInsulink) {
        // One insulin drug entry is built per plan, taking the plan's uid and dose and the pen's
        // insulin name, so list and modelInsulink must be non-null. For example, three plans give
        // three entries, each set not deleted and passed through markModify.
        ModelData modelData = new ModelData();
        ArrayList<ModelDataBase> dataBaseList = new ArrayList<ModelDataBase>();
        for (int i = 0; i < list.size(); i++) {
            ModelDrug modelDrug = new ModelDrug();
            modelDrug.setUid(list.get(i).getUid());
            modelDrug.setCount(list.get(i).getDoseDose());
            modelDrug.setDrugType(DrugType.Insulin);
            modelDrug.setFromType(FromType.Default);
            modelDrug.setName(modelInsulink.getInsulin());
            modelDrug.setToType(ToType.To_Data);
            modelDrug.setDeleted(false);
            modelDrug.markModify();

            dataBaseList.add(modelDrug);
        }
        modelData.setDrugList(dataBaseList);
        // An empty plan list yields null instead of a record with no drugs.
        modelData = dataBaseList.size() == 0 ? null : modelData;
        return modelData;
    }

    /**
     * 功能说明: 统计已删除的计划数量
     */
    public int getSyncCount(String uid, String uuid) {
        ArrayList<ModelInsulinkPlan> arrayList = new ArrayList<>();
        Cursor c = null;
        StringBuilder buff = new StringBuilder();
        int count = 0;

        // Soft-deleted plans (deleted = 1) for the pen are counted by loading every matching row
        // and taking the list size; any error gives 0.
        buff.append("uid").append(" = ? and ").append("uuid").append(" = ? and ").append("deleted").append(" = " + 1);
        String[] args = {uid, uuid};

        try {
            c = mContext.getContentResolver().query(InsulinkContract.PlanTable.AUTHORITY_URI, null, buff.toString(), args, null);
            while (null != c && c.moveToNext()) {
                arrayList.add(ModelInsulinkPlan.getFromCusor(c));
            }
            count = arrayList.size();
        } catch (Exception e) {
            count = 0;
            Logger.printThrowable(e);
        } finally {
            if (null != c && !c.isClosed()) {
                c.close();
            }
        }
        return count;
    }

    public long insertInsulinkData(ModelInsulinkPlan modelInsulinkPlan, String uid, String uuid) {
        long ret = 0;
        if (null == modelInsulinkPlan) {
            return ret;
        }
        // Existing plans are matched on uid, uuid, time and dose, so a plan at the same time with
        // a different dose counts as new and is inserted.
        ModelInsulinkPlan tmp = queryInsulinkPlanByUid(uid, uuid, modelInsulinkPlan.getTime(), modelInsulinkPlan.getDoseDose());
        if (null == tmp) {
            // insert
            Uri uri = mContext.getContentResolver().insert(InsulinkContract.PlanTable.AUTHORITY_URI, modelInsulinkPlan.getValues());
            if (null != uri) {
                try {
                    ret = ContentUris.parseId(uri);
                } catch (Exception e) {
                    Logger.printThrowable(e);
                }
            }

        } else {
            // update
            tmp.setPointName(modelInsulinkPlan.getPointName());
            tmp.setDoseDose(modelInsulinkPlan.getDoseDose());
            tmp.setDosePoint(modelInsulinkPlan.getDosePoint());
            updateInsulinkPlan(tmp);
        }
        return ret;
    }

    public long insertInsulinkDataByType(ModelInsulinkPlan modelInsulinkPlan, String uid, String uuid, int type) {
        long ret = 0;
        if (null == modelInsulinkPlan) {
            return ret;
        }
        // type 2 halves the dose before storing
        if (type == 2) {
            // The caller's object is changed in place: a dose of 8 is stored as 4, and the caller
            // sees 4 afterwards.
            modelInsulinkPlan.setDoseDose(modelInsulinkPlan.getDoseDose() / 2);
        }
        // insert
        Uri uri = mContext.getContentResolver().insert(InsulinkContract.PlanTable.AUTHORITY_URI, modelInsulinkPlan.getValues());
        if (null != uri) {
            try {
                ret = ContentUris.parseId(uri);
            } catch (Exception e) {
                Logger.printThrowable(e);
            }
        }
        return ret;
    }

    public ArrayList<ModelInsulinkPlan> queryInsulinkData(String uid, String uuid, boolean isContainDelete) {
        ArrayList<ModelInsulinkPlan> arrayList = null;
        Cursor c = null;

        // Only uid is checked for emptiness. An empty uid or a failed query returns null, and no
        // match gives an empty list; isContainDelete false limits results to deleted = 0.
        if (StringUtils.isEmpty(uid))
            return null;
        arrayList = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        builder.append("uid").append(" = ? and ").append("uuid").append(" = ? ");
        if (!isContainDelete) {
            builder.append(" and ").append("deleted").append(" = ").append(0);
        }
        String[] args = {uid, uuid};
        try {
            c = mContext.getContentResolver().query(InsulinkContract.PlanTable.AUTHORITY_URI, null, builder.toString(), args, null);
            while (null != c && c.moveToNext()) {

                arrayList.add(ModelInsulinkPlan.getFromCusor(c));
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
            arrayList = null;
        } finally {
            if (null != c && !c.isClosed()) {
                c.close();
            }
        }
        return arrayList;
    }

    public ModelInsulinkPlan queryInsulinkPlanByUid(String uid, String uuid, long time, float dose) {
        ModelInsulinkPlan modelInsulinkPlan = null;
        Cursor c = null;

        if (StringUtils.isEmpty(uid)) {
            return modelInsulinkPlan;
        }
        StringBuilder builder = new StringBuilder();
        // Time and dose are written into the SQL text as literals rather than bound; for example,
        // time 1000 and dose 4.0 give "time = 1000 and dose = 4.0".
        builder.append("uid").append(" = ? and ").append("uuid").append(" = ? and ").append("time").append(" = ").append("" + time);
        builder.append(" and ").append("dose").append(" = ").append("" + dose);
        String[] args = {uid, uuid};
        try {
            c = mContext.getContentResolver().query(InsulinkContract.PlanTable.AUTHORITY_URI, null, builder.toString(), args, null);
            // Only the first matching row is returned; an empty uid or an error returns null.
            if (null != c && c.moveToNext()) {
                modelInsulinkPlan = ModelInsulinkPlan.getFromCusor(c);
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            if (null != c && !c.isClosed()) {
                c.close();
            }
        }
        return modelInsulinkPlan;
    }

    public long updateInsulinkPlan(ModelInsulinkPlan modelInsulinkPlan) {
        long ret = 0;
        if (null == modelInsulinkPlan) {
            return ret;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("uid").append(" = ?");
        builder.append(" AND ").append("uuid").append(" = ?");
        builder.append(" AND ").append("time").append(" = ?");
        String[] args = {String.valueOf(modelInsulinkPlan.getUid()), String.valueOf(modelInsulinkPlan.getUuid()), String.valueOf(modelInsulinkPlan.getTime())};

        ModelInsulinkPlan stored = queryInsulinkPlanByUid(modelInsulinkPlan.getUuid(), modelInsulinkPlan.getUuid(), modelInsulinkPlan.getTime(), modelInsulinkPlan.getDoseDose());
        if (null != modelInsulinkPlan) {
            // Any stored row found is deleted by its uid, uuid and time, and the plan's id is
            // reset to 0 before its values are written by the update below.
            deleteInsulinkPlan(stored);
            modelInsulinkPlan.setId(0);
        }
        // The update matches uid, uuid and time from the plan and returns the resolver's updated
        // row count.
        ret = mContext.getContentResolver().update(InsulinkContract.PlanTable.AUTHORITY_URI, modelInsulinkPlan.getValues(), builder.toString(), args);

        return ret;
    }

    public long updateInsulinkPlanArraylist(ArrayList<ModelInsulinkPlan> arrayList) {
        long ret = 0;
        if (null == arrayList) {
            return ret;
        }

        // Plans are updated in list order and only the last call's count is returned; an empty or
        // null list returns 0.
        for (int i = 0; i < arrayList.size(); i++) {
            ret = updateInsulinkPlan(arrayList.get(i));
        }
        return ret;
    }

}
