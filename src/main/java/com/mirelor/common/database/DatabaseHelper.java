/*
 * Creates every table of the app's database by running each bean's create statement, in order,
 * when the database file is first made.
 */
package com.mirelor.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirelor.rankinglist.provider.RankingDao;

import com.mirelor.data.db.DataContract;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataInfo;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.bean.ModelFood;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.settings.db.bean.ModelSettingNotice;

/**
 * The app's one SQLite database, behind {@link DatabaseProvider}. Each table is made by its bean's
 * getCreateSql(); a bean that gains a table adds its statement to {@link #createStatements()}.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    static final String NAME = "mirelor.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database the next time it
     * is opened.
     */
    static final int VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    static String[] createStatements() {
        // Run in this order: ModelFood makes two tables of the same shape, one under the food path
        // and one under the sport path, and ModelSettingNotice's email-column statement follows
        // that bean's create statement.
        return new String[]{
                ModelData.getCreateSql(),
                ModelDrug.getCreateSql(),
                ModelFood.getCreateSql(DataContract.FoodTable.PATH),
                ModelFood.getCreateSql(DataContract.SportTable.PATH),
                ModelDataSettings.getCreateSql(),
                ModelDataInfo.getCreateSql(),
                ModelInsulink.getCreateSql(),
                ModelInsulinkPlan.getCreateSql(),
                InsulinkVersion.getCreateSql(),
                RankingDao.CREATE_SQL,
                ModelSettingNotice.getCreateSql(),
                ModelSettingNotice.addEmailColumnSql(),
        };
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves no
        // tables behind.
        for (String sql : createStatements()) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
