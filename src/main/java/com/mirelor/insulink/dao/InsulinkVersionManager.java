/*
 * Keeps one firmware version row in the table behind InsulinkContract.VersionTable.AUTHORITY_URI,
 * reached through the ContentResolver of the context handed to the first getInstance call.
 * insertInsulinkVersion reads the current row with queryInsulinkVerByUid. It then either merges
 * the new values into that row and writes it back with updateVersion, or inserts a new row. The sn
 * overloads set the inherited uid on the argument before delegating.
 */
package com.mirelor.insulink.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.insulink.InsulinkContract;
import com.mirelor.insulink.bean.InsulinkVersion;

public class InsulinkVersionManager {
    private static InsulinkVersionManager sSingleton = null;
    private Context appContext = null;

    private InsulinkVersionManager(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * The first call with a non-null context creates the instance, and later contexts are ignored.
     * Until then, a call with a null context returns null.
     */
    public static InsulinkVersionManager getInstance(Context context) {
        synchronized (InsulinkDao.class) {
            if (sSingleton == null && context != null) {
                sSingleton = new InsulinkVersionManager(context);
            }
        }
        return sSingleton;
    }

    /**
     * 插入
     */
    public long insertInsulinkVersion(InsulinkVersion insulinkversion) {
        // Returns the new row id after an insert, but the updated-row count after a merge. It
        // returns 0 for a null argument, a null insert uri or an id that cannot be parsed.
        long id = 0;
        if (insulinkversion != null) {
            InsulinkVersion insulink_ver = queryInsulinkVerByUid();
            if (insulink_ver != null) {
                // Empty md5, href, note, update_time and min_ver, and a build of 0, keep the
                // stored values. newVersion is always replaced, even by an empty string.
                if (!StringUtils.isEmpty(insulinkversion.getMd5()))
                    insulink_ver.setMd5(insulinkversion.getMd5());
                insulink_ver.setNewVersion(insulinkversion.getNewVersion());
                if (!StringUtils.isEmpty(insulinkversion.getHerf()))
                    insulink_ver.setHerf(insulinkversion.getHerf());
                if (!StringUtils.isEmpty(insulinkversion.getNote()))
                    insulink_ver.setNote(insulinkversion.getNote());
                if (!StringUtils.isEmpty(insulinkversion.getUpdate_time()))
                    insulink_ver.setUpdate_time(insulinkversion.getUpdate_time());
                if (!StringUtils.isEmpty(insulinkversion.getMin_ver()))
                    insulink_ver.setMin_ver(insulinkversion.getMin_ver());
                if (insulinkversion.getBuild() != 0)
                    insulink_ver.setBuild(insulinkversion.getBuild());
                // Only the fields copied above move into the stored object, and that stored object
                // is what gets written back.
                return updateVersion(insulink_ver);
            } else {
                ContentResolver resolver = appContext.getContentResolver();
                Uri uri = resolver.insert(InsulinkContract.VersionTable.AUTHORITY_URI,
                        insulinkversion.getValues());
                if (uri != null) {

                    try {
                        // ContentUris.parseId throws when the uri's last segment is not a number;
                        // the failure is logged and 0 is returned.
                        id = ContentUris.parseId(uri);
                    } catch (Exception e) {
                        Logger.printThrowable(e);
                    }
                }
            }
        }
        return id;
    }

    public InsulinkVersion queryInsulinkVerByUid() {
        InsulinkVersion insulinkVersion = null;
        Cursor cursor = null;

        try {
            ContentResolver resolver = appContext.getContentResolver();

            // No selection or sort order is given, so the row read is whichever the provider
            // returns first, whatever its uid.
            cursor = resolver
                    .query(InsulinkContract.VersionTable.AUTHORITY_URI, null, null, null, null);


            if (cursor != null && cursor.moveToNext()) {
                insulinkVersion = InsulinkVersion.getFromCusor(cursor);
            }
            // Returning inside try still runs the finally block, so the cursor is closed on every
            // path. An empty table, a null cursor or any exception gives null.
            return insulinkVersion;
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * 更新
     */
    public long updateVersion(InsulinkVersion insulinkVersion) {
        int ret = 0;
        if (insulinkVersion != null) {
            ContentResolver resolver = appContext.getContentResolver();

            // With no where clause, the provider decides which rows the values reach; the count it
            // reports is returned widened to long.
            ret = resolver.update(InsulinkContract.VersionTable.AUTHORITY_URI,
                    insulinkVersion.getValues(), null, null);
        }

        return ret;
    }

    /** Inserts or merges the version row as insertInsulinkVersion(version), recording sn. */
    public long insertInsulinkVersion(InsulinkVersion insulinkversion, String sn) {
        if (insulinkversion != null)
            insulinkversion.setUid(sn);
        return insertInsulinkVersion(insulinkversion);
    }

    /** Rewrites the version row as updateVersion(version), recording sn. */
    public long updateInsulinkVersion(InsulinkVersion insulinkversion, String sn) {
        if (insulinkversion != null)
            insulinkversion.setUid(sn);
        return updateVersion(insulinkversion);
    }
}
