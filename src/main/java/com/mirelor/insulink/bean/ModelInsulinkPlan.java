/*
 * Defines one row of the insulin plan table: a dose amount, a dose point with its display name, a
 * time and a uuid. The same fields cross two formats. JSON from a response string is parsed by
 * fromJSONArray and fromJSON, and getJsonStr writes JSON back out. Database rows are written
 * through getValues into the table that getCreateSql defines, and read back through getFromCusor
 * and getValuesFromCursor. Only dose, point and point name go through JSON; time and uuid exist
 * only in the database columns.
 */
package com.mirelor.insulink.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelInsulinkPlan extends ModelDataBase {
    public static final String TABLE = "insulinkplan_table";
    private float doseDose;
    private int dosePoint;
    private String pointName;
    private long time;
    private String uuid;

    /**
     * Missing keys do not throw: with no "dose" the dose becomes NaN, with no "point" the point
     * becomes 0, and with no "pointname" the name becomes an empty string.
     */
    public static ModelInsulinkPlan fromJSON(JSONObject jsonObject) {
        ModelInsulinkPlan modelInsulinkPlan = new ModelInsulinkPlan();
        float dose = (float)jsonObject.optDouble("dose");
        int point = jsonObject.optInt("point");
        String pointName = jsonObject.optString("pointname");
        modelInsulinkPlan.setDoseDose(dose);
        modelInsulinkPlan.setDosePoint(point);
        modelInsulinkPlan.setPointName(pointName);
        return modelInsulinkPlan;
    }

    /**
     * A parse failure is logged, not thrown. If the string is not a JSON array the result is
     * empty. If element 2 of 3 is not an object, only the element parsed before it is returned.
     */
    public static ArrayList<ModelInsulinkPlan> fromJSONArray(String response) {
        ArrayList<ModelInsulinkPlan> modelInsulinkPlanArrayList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(response);
            if(jsonArray != null && jsonArray.length() > 0) {
                for(int i = 0; i < jsonArray.length(); ++i) {
                    modelInsulinkPlanArrayList.add(fromJSON(jsonArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }

        return modelInsulinkPlanArrayList;
    }

    /**
     * These column names must match the keys in getValues and getValuesFromCursor. A mismatch
     * there is not reported: the cursor reader skips any column it cannot find, and that field
     * keeps its default. The dose column holds one decimal place, so a dose like 4.5 fits.
     */
    public static String getCreateSql() {
        StringBuilder sqlBuffer = new StringBuilder();
        sqlBuffer.append(" CREATE TABLE IF NOT EXISTS ").append(TABLE).append("(");
        sqlBuffer.append(getCommSql());
        sqlBuffer.append("uuid").append(" TEXT,");
        sqlBuffer.append("point_name").append(" TEXT,");
        sqlBuffer.append("point").append(" INTEGER,");
        sqlBuffer.append("time").append(" LONG,");
        sqlBuffer.append("dose").append(" DECIMAL(5,1))");
        return sqlBuffer.toString();
    }

    /**
     * The cursor must already be on the wanted row; this only reads the current position.
     */
    public static ModelInsulinkPlan getFromCusor(Cursor cursor) {
        ModelInsulinkPlan modelInsulinkPlan = newInstance();
        modelInsulinkPlan.getValuesFromCursor(cursor);
        return modelInsulinkPlan;
    }

    /**
     * Dose and point are written as strings, e.g. "4.5" and "2". fromJSON's optDouble and optInt
     * parse such numeric strings, so the output can be read back. Returns null, not a partial
     * object, if a put fails.
     */
    public static JSONObject getJsonStr(ModelInsulinkPlan modelInsulinkPlan) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("dose", "" + modelInsulinkPlan.getDoseDose());
            jsonObject.put("point", "" + modelInsulinkPlan.getDosePoint());
            jsonObject.put("pointname", modelInsulinkPlan.getPointName());
        } catch (JSONException e) {
            Logger.printThrowable(e);
            jsonObject = null;
        }

        return jsonObject;
    }

    public static ModelInsulinkPlan newInstance() {
        return new ModelInsulinkPlan();
    }

    public float getDoseDose() {
        return this.doseDose;
    }

    public int getDosePoint() {
        return this.dosePoint;
    }

    public String getPointName() {
        return this.pointName;
    }

    public long getTime() {
        return this.time;
    }

    public String getUuid() {
        return this.uuid;
    }

    @Override
    public ContentValues getValues() {
        // Starts from the base class values and adds this class's columns under the same names
        // used in getCreateSql.
        ContentValues contentValues = super.getValues();
        contentValues.put("time", this.time);
        contentValues.put("point", this.dosePoint);
        contentValues.put("point_name", this.pointName);
        contentValues.put("dose", this.doseDose);
        contentValues.put("uuid", this.uuid);
        return contentValues;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        // The base class reads its columns first. Each lookup below returns -1 when the query did
        // not select that column, so a narrow projection leaves the matching fields unchanged.
        super.getValuesFromCursor(cursor);
        int index = cursor.getColumnIndex("uuid");
        if(index > -1) {
            this.setUuid(cursor.getString(index));
        }

        index = cursor.getColumnIndex("time");
        if(index > -1) {
            this.setTime(cursor.getLong(index));
        }

        index = cursor.getColumnIndex("point");
        if(index > -1) {
            this.setDosePoint(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("point_name");
        if(index > -1) {
            this.setPointName(cursor.getString(index));
        }

        index = cursor.getColumnIndex("dose");
        if(index > -1) {
            this.setDoseDose(cursor.getFloat(index));
        }

        // The integer flags become booleans by being positive: 1 gives true and 0 gives false.
        index = cursor.getColumnIndex("deleted");
        if(index > -1) {
            this.setDeleted(cursor.getInt(index) > 0);
        }

        index = cursor.getColumnIndex("modifyTime");
        if(index > -1) {
            this.setModifyTime(cursor.getLong(index));
        }

        index = cursor.getColumnIndex("modified");
        if(index > -1) {
            this.setModified(cursor.getInt(index) > 0);
        }

    }

    public void setDoseDose(float doseDose) {
        this.doseDose = doseDose;
    }

    public void setDosePoint(int dosePoint) {
        this.dosePoint = dosePoint;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "ModelInsulinkPlan{pointName=\'" + this.pointName + '\'' + ", dosePoint=" + this.dosePoint + ", doseDose=" + this.doseDose + ", time=" + this.time + ", uuid=\'" + this.uuid + '\'' + '}';
    }
}
