/*
 * Reads and writes pen records through the content resolver at the insulink table URI, and every
 * query and update filters by a user id (uid). One shared instance holds the context captured on
 * the first getInstance call with a non-null context. insertModelInsulink looks a row up by uid
 * and uuid, including soft-deleted rows. It then either inserts a new row or copies the incoming
 * fields onto the stored record and passes that record to updateModelInsulink. Reads skip rows
 * whose deleted column is non-zero, except the uuid lookup when asked and the modified-rows query.
 */
package com.mirelor.insulink.dao;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.insulink.InsulinkContract;
import com.mirelor.insulink.bean.ModelInsulink;

import java.util.ArrayList;

public class InsulinkDao {

	private static InsulinkDao sSingleton = null;

	/**
	 * Used to reach the content resolver and, in queryCurrentUserInsulinkList, the application
	 * object.
	 */
	private Context mContext;

	private InsulinkDao(Context context) {
		mContext = context;
	}

	/**
	 * The instance is created once under the class lock; a null context before creation returns
	 * null, and contexts passed after creation are ignored.
	 */
	public static InsulinkDao getInstance(Context context) {
		synchronized (InsulinkDao.class) {
			if (null == sSingleton) {
				if (null != context) {
					sSingleton = new InsulinkDao(context);
				}
			}
			return sSingleton;
		}
	}

	
	/**
	 * 获得更大固件版本
	 */
	public String getLargestFirmWareVer(String uid){
		Cursor c = null;
		String ret = null;

		// An empty uid returns null, unlike the "0.0.0" returned when no row exists or the query
		// throws.
		if (StringUtils.isEmpty(uid)) {
			return ret;
		}

		// Only live rows (deleted = 0) of this user count; sorting beVersion descending puts the
		// largest value first, so reading one row is enough.
		StringBuilder buff = new StringBuilder();
		buff.append("uid").append("= ? and ").append("deleted").append("= 0");
		String[] args = {uid};
		StringBuilder orderby = new StringBuilder();
		orderby.append("beVersion").append(" DESC ");
		try {
			c = mContext.getContentResolver().query(InsulinkContract.InsulinkTable.AUTHORITY_URI, null, buff.toString(), args, orderby.toString());
			if (null != c && c.moveToNext()) {
				// Concatenating with an empty string turns whatever getBeVersion returns into
				// text.
				ret = "" + ModelInsulink.getFromCusor(c).getBeVersion();
			}else{
				ret = "0.0.0";
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
			ret = "0.0.0";
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (null != c && !c.isClosed()) {
				c.close();
			}
		}
		return ret;
	}
	
	/**
	 * 获得最大版本号
	 */
	public String getLargestVer(String uid){
		Cursor c = null;
		String ret = null;

		if (StringUtils.isEmpty(uid)) {
			return ret;
		}

		// This method has the same shape as getLargestFirmWareVer but sorts on ver, and it falls
		// back to "0" when there is no row or an error; an empty uid still returns null.
		StringBuilder buff = new StringBuilder();
		buff.append("uid").append("= ? and ").append("deleted").append("= 0");
		String[] args = {uid};
		StringBuilder orderby = new StringBuilder();
		orderby.append("ver").append(" DESC ");
		try {
			c = mContext.getContentResolver().query(InsulinkContract.InsulinkTable.AUTHORITY_URI, null, buff.toString(), args, orderby.toString());
			if (null != c && c.moveToNext()) {
				ret = "" + ModelInsulink.getFromCusor(c).getVer();
			}else{
				ret = "0";
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
			ret = "0";
		} finally {
			if (null != c && !c.isClosed()) {
				c.close();
			}
		}
		return ret;
	}

	public long insertModelInsulink(String uid, ModelInsulink modelInsulink) {
		long ret = 0;
		if (null == modelInsulink) {
			return ret;
		}
		// Passing true includes soft-deleted rows, so an existing row for this uid and uuid is
		// overwritten, with its deleted flag copied from the incoming model, instead of a second
		// row being added.
		ModelInsulink tmp = queryModelInsulinkByUUid(uid, modelInsulink.getUuid(), true);
		if (null == tmp) {
			// insert
			Uri uri = mContext.getContentResolver().insert(InsulinkContract.InsulinkTable.AUTHORITY_URI, modelInsulink.getValues());
			if (null != uri) {
				try {
					// The new row id is parsed from the returned URI; the update branch leaves the
					// result at 0.
					ret = ContentUris.parseId(uri);
				} catch (Exception e) {
					Logger.printThrowable(e);
				}
			}

		} else {
			// update
			tmp.setTime(modelInsulink.getTime());
			// The fields are copied onto the stored record rather than updating with the incoming
			// model, so the stored record's uid is what updateModelInsulink matches on.
			tmp.setPoint(modelInsulink.getPoint());
			tmp.setDose(modelInsulink.getDose());
			tmp.setModified(modelInsulink.isModified());
			tmp.setModifyTime(modelInsulink.getModifyTime());
			tmp.setDeleted(modelInsulink.isDeleted());
			tmp.setVer(modelInsulink.getVer());
			tmp.setType(modelInsulink.getType());
			tmp.setName(modelInsulink.getName());
			tmp.setInsulin(modelInsulink.getInsulin());
			tmp.setUuid(modelInsulink.getUuid());
			tmp.setBeVersion(modelInsulink.getBeVersion());
			tmp.setLastUpdateTime(modelInsulink.getLastUpdateTime());
			tmp.setFlag(modelInsulink.getFlag());
			updateModelInsulink(tmp);
		}
		return ret;
	}


	/**
	 * 查询当前用户的插扎笔数据列表
	 */
	public ArrayList<String> queryCurrentUserInsulinkList() {
		// The active user's sn is used as the uid value for the lookup.
		String sn = ((AppContext) mContext.getApplicationContext()).getActiveUser().getSn();
		ArrayList<ModelInsulink> list = queryModelInsulinkBySN(sn);
		ArrayList<String> uuidList = new ArrayList<String>();
		// The list is null for an empty sn or a failed query; the user then has no pens.
		if (list != null) {
			for (ModelInsulink insulink : list) {
				uuidList.add(insulink.getUuid());
			}
		}
		return uuidList;
	}
	
	
	/** 查询插扎笔数据
	 */
	public ArrayList<ModelInsulink> queryModelInsulinkBySN(String uid) {
		ArrayList<ModelInsulink> arrayList = null;
		Cursor c = null;

		// An empty uid or a failed query returns null, while no matching rows give an empty list.
		if (StringUtils.isEmpty(uid)) {
			return null;
		}
		arrayList = new ArrayList<ModelInsulink>();
		StringBuilder buff = new StringBuilder();
		buff.append("uid").append("= ? and ").append("deleted").append("= 0");
		String[] args = {uid};
		try {
			c = mContext.getContentResolver().query(InsulinkContract.InsulinkTable.AUTHORITY_URI, null, buff.toString(), args, null);
			while (null != c && c.moveToNext()) {
				arrayList.add(ModelInsulink.getFromCusor(c));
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


	/**
	 * 查询插扎笔数据
	 */
	public ModelInsulink queryModelInsulinkByUUid(String uid, String uuid, boolean isContainDelete) {
		ModelInsulink modelInsulink = null;
		Cursor c = null;

		if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(uuid)) {
			return modelInsulink;
		}
		StringBuilder buff = new StringBuilder();
		buff.append("uid").append("= ? and ").append("uuid").append("= ? ");
		// When isContainDelete is false only live rows match; with true a soft-deleted row can be
		// returned. Only the first matching row is read, and an error returns null.
		if (!isContainDelete) {
			buff.append(" and ").append("deleted").append(" = ").append(0);
		}
		String[] args = {uid, uuid};

		try {
			c = mContext.getContentResolver().query(InsulinkContract.InsulinkTable.AUTHORITY_URI, null, buff.toString(), args, null);
			if (null != c && c.moveToNext()) {
				modelInsulink = ModelInsulink.getFromCusor(c);
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (null != c && !c.isClosed()) {
				c.close();
			}
		}
		return modelInsulink;
	}

	/**
	 * 查询插扎笔是否更新过
	 */
	public ArrayList<ModelInsulink> queryModelInsulinkModifyBySN(String uid) {
		ArrayList<ModelInsulink> arrayList = null;
		Cursor c = null;

		if (StringUtils.isEmpty(uid)) {
			return null;
		}
		arrayList = new ArrayList<ModelInsulink>();
		StringBuilder buff = new StringBuilder();
		// Rows flagged modified = 1 are selected with no deleted filter, so soft-deleted rows that
		// are still marked modified are returned too. The null and empty results follow
		// queryModelInsulinkBySN.
		buff.append("uid").append("= ? and ").append("modified").append("= " + 1);
		String[] args = {uid};
		try {
			c = mContext.getContentResolver().query(InsulinkContract.InsulinkTable.AUTHORITY_URI, null, buff.toString(), args, null);
			while (null != c && c.moveToNext()) {
				arrayList.add(ModelInsulink.getFromCusor(c));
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


	public long updateModelInsulink(ModelInsulink modelInsulink) {
		long ret = 0;
		if (null == modelInsulink) {
			return ret;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("uid").append(" = ?");
		sb.append(" AND ");
		sb.append("uuid").append(" = ?");
		// Rows are matched on the model's uid and uuid, and the return is the row count the
		// resolver reports as updated.
		String[] args = {String.valueOf(modelInsulink.getUid()), String.valueOf(modelInsulink.getUuid())};

		ret = mContext.getContentResolver().update(InsulinkContract.InsulinkTable.AUTHORITY_URI, modelInsulink.getValues(), sb.toString(), args);
		return ret;
	}


}
