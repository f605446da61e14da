/*
 * Fills a user record from a database Cursor, on top of the fields the base model reads. Each
 * column is looked up by name and read only when present, so a query that omits a column leaves
 * that field at its previous value. The stal column is stored encrypted and is decrypted with the
 * class's KEY.
 */
package com.mirelor.oldVersion.model;

import android.database.Cursor;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.CryptoUtils;
import com.mirelor.common.utils.StringUtils;

/**
 * UserModel:用户数据对象model
 */
public class UserModel extends BaseModel {
	/**
	 * Name of the table that holds the user rows.
	 */
	public static final String TABLE = "users";
	private static final String KEY = "name";
	private String displayName;
	private String email;
	private String stal;
	private String password;
	private boolean tempUser;
	private boolean active;
	private String userClass;

	public String getDisplayName() {
		return displayName;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}

	public String getStal() {
		return stal;
	}

	public String getUserClass() {
		return userClass;
	}

	@Override
	public void getValuesFromCursor(Cursor cursor) {
		super.getValuesFromCursor(cursor);
		int di = cursor.getColumnIndex("displayname");
		if (di > -1)
			this.displayName = cursor.getString(di);

		int ei = cursor.getColumnIndex("email");
		if (ei > -1)
			this.email = cursor.getString(ei);

		// Integer flags: any value above 0 counts as true, and 0 or a negative value counts as
		// false.
		int ti = cursor.getColumnIndex("temp");
		if (ti > -1)
			this.tempUser = cursor.getInt(ti) > 0;

		int ai = cursor.getColumnIndex("actived");
		if (ai > -1)
			this.active = cursor.getInt(ai) > 0;

		int si = cursor.getColumnIndex("stal");
		if (si > -1) {
			String storedStal = cursor.getString(si);
			// Null or empty stored values are skipped. A failed decryption is logged and leaves
			// stal unchanged.
			if (!StringUtils.isEmpty(storedStal)) {
				try {
					this.stal = CryptoUtils.decrypt(KEY, storedStal);
				} catch (Exception e) {
					Logger.printThrowable(e);
				}
			}
		}

		int ci = cursor.getColumnIndex("userclass");
		if (ci > -1)
			this.userClass = cursor.getString(ci);

		int psdindex = cursor.getColumnIndex("password");
		if (psdindex > -1)
			this.password = cursor.getString(psdindex);

	}

	public boolean isActive() {
		return active;
	}

	public boolean isTempUser() {
		return tempUser;
	}

}
