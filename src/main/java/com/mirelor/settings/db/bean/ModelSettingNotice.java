/*
 * Holds one notice recipient setting (name, mobile, email, on/off flag and NoticeType) and
 * converts it between a row of notice_table, a Parcel, and the server's JSON form. Base fields
 * such as uid, did and deleted belong to ModelDataBase, and each conversion hands them to the base
 * class before or after its own columns. The table is created without an email column, and
 * addEmailColumnSql adds it. getValues always puts email, so that column must exist before its
 * values are written.
 */
package com.mirelor.settings.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：提示接收用户信息
 */
public class ModelSettingNotice extends ModelDataBase {
    
    /**
     * 数据表名
     */
    public static final String TABLE = "notice_table";

    /**
     *名称
     */
    private String name;
    /**
     * 电话
     */
    private String mobile;
    /**
     * 是否通知.
     */
    private boolean isNotice;

    /**
     * 用户通知类别
     */
    private NoticeType type = NoticeType.NONE;

    /**
     * getCreateSql does not make a column for this field; it is stored only after
     * addEmailColumnSql runs. For EMAIL notices it also takes the JSON value field.
     */
    private String email;

    public ModelSettingNotice() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: base fields, name, mobile, the
     * notice flag as 1 or 0, the type id, then email. Changing one side without the other shifts
     * every later field.
     */
    ModelSettingNotice(Parcel in) {
        super(in);
        this.name = in.readString();
        this.mobile = in.readString();
        this.isNotice = (in.readInt()==1);
        this.type = NoticeType.getNoticeTypeById(in.readInt());
        this.email = in.readString();
    }

    public static final Parcelable.Creator<ModelSettingNotice> CREATOR = new Parcelable.Creator<ModelSettingNotice>() {
		@Override
		public ModelSettingNotice createFromParcel(Parcel source) {
			return new ModelSettingNotice(source);
		}

		@Override
		public ModelSettingNotice[] newArray(int size) {
			return new ModelSettingNotice[size];
		}
	};

    /**
     * Builds the CREATE TABLE statement from the common base columns of getCommSql, then name,
     * mobile, type and notice. type holds the NoticeType id and notice holds 0 or 1.
     */
    public static String getCreateSql(){
        StringBuilder sb = new StringBuilder();
        sb.append(" CREATE TABLE IF NOT EXISTS ")
                .append(TABLE)
                .append("(");
        sb.append(getCommSql());
        sb.append("name").append(" VARCHAR ,");
        sb.append("mobile").append(" VARCHAR ,");
        sb.append("type").append(" SMALLINT ,");
        sb.append("notice").append(" SMALLINT)");
        return sb.toString();
    }

    /**
     * ALTER TABLE ADD fails if the column already exists, so this must run only once per database.
     */
    public static String addEmailColumnSql(){
        StringBuilder sb = new StringBuilder();
        sb.append("ALTER TABLE ");
        sb.append(TABLE);
        sb.append(" ADD email TEXT;");
        return sb.toString();
    }

    /**
     * Fills the given notice from a cursor over this table. A column absent from the cursor (index
     * -1) leaves that field as it was, so rows read without an email column keep email unchanged.
     * Base fields are read last through ModelDataBase, whereas the instance method reads them
     * first.
     */
    public static void getValuesFromCursor(ModelSettingNotice notice, Cursor cursor) {
        int index = cursor.getColumnIndex("name");
        if(index > -1){
        	notice.setName(cursor.getString(index));
        }
        index = cursor.getColumnIndex("mobile");
        if(index > -1){
        	notice.setMobile(cursor.getString(index));
        }
        index = cursor.getColumnIndex("notice");
        if(index > -1){
        	notice.setNotice(cursor.getInt(index)>0);
        }
        index = cursor.getColumnIndex("type");
        if(index > -1){
            notice.setType(NoticeType.getNoticeTypeById(cursor.getInt(index)));
        }

        index = cursor.getColumnIndex("email");
        if(index > -1){
            notice.setEmail(cursor.getString(index));
        }
        ModelDataBase.getValuesFromCursor(notice, cursor);
    }

	/**
	 * @param othersObj 要比较的数据
	 */
	@Override
	public boolean equals(Object othersObj) {
		// Falls back from the base comparison to a field match. other must have a uid and the same
		// type. CONTACTS then compare did, or mobile if either did is null; FRIEND compares did
		// only; EMAIL compares did, or else email. Example: two CONTACTS notices with null did and
		// the same mobile are equal. NONE never matches here.
		boolean equal = false;
		if(super.equals(othersObj)){
			equal = true;
		}else{
			ModelSettingNotice other = (ModelSettingNotice) othersObj;
			if(other.getUid() != null){
				if(other.getType() == getType()){
					if(other.getType() == NoticeType.CONTACTS){
						if (other.getDid() != null && getDid() != null) {
							return other.getDid().equals(getDid());
						} else if (other.getMobile() != null
								&& getMobile() != null) {
							return other.getMobile().equals(getMobile());
						}
					}else if(other.getType() == NoticeType.FRIEND){
						if (other.getDid() != null && getDid() != null) {
							return other.getDid().equals(getDid());
						}
					}else if(other.getType() == NoticeType.EMAIL){
						if (other.getDid() != null && getDid() != null) {
							return other.getDid().equals(getDid());
						} else if (other.getEmail() != null
								&& getEmail() != null) {
							return other.getEmail().equals(getEmail());
						}
					}
				}
			}
		}
		return equal;
	}

    @Override
    public int hashCode(){
        // Built from the type alone: equals matches on id, did, mobile or email, whichever both
        // have, so the type is all that equal notices surely share.
        return AppUtils.getHashCode(getType(), new String[0]);
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
		return mobile;
	}

    public String getName() {
		return name;
	}

    public NoticeType getType() {
        return type;
    }

	@Override
	public ContentValues getValues() {
		// Starts from the base columns. notice goes in as a boolean and type as its numeric id,
		// which is what the cursor readers decode with >0 and getNoticeTypeById.
		ContentValues values = super.getValues();
        values.put("name", name);
        values.put("mobile", mobile);
        values.put("notice", isNotice);
        values.put("type", type.getTypeId());
        values.put("email",email);
		return values;
	}

	@Override
	public void getValuesFromCursor(Cursor cursor) {
		super.getValuesFromCursor(cursor);
        int index = cursor.getColumnIndex("name");
        if(index > -1){
        	setName(cursor.getString(index));
        }
        index = cursor.getColumnIndex("mobile");
        if(index > -1){
        	setMobile(cursor.getString(index));
        }
        index = cursor.getColumnIndex("notice");
        if(index > -1){
        	setNotice(cursor.getInt(index)>0);
        }
        index = cursor.getColumnIndex("type");
        if(index > -1){
            setType(NoticeType.getNoticeTypeById(cursor.getInt(index)));
        }

        index = cursor.getColumnIndex("email");
        if(index > -1){
            setEmail(cursor.getString(index));
        }
	}
	
	/**
	 * Does nothing unless cid is present and non-empty. A cid with a dash, e.g. 12-34, becomes the
	 * did whole. One without a dash but containing C, e.g. C7, also becomes the did. Any other,
	 * e.g. 42, leaves did unchanged.
	 */
	public void getValuesFromJson(JSONObject json){
		if(json.has("cid")){
			String cid = json.optString("cid");
			if(cid.length() > 0){
				if(cid.contains("-")){
					setDid(cid);
				}else{
                    if(cid.contains("-") == false && cid.contains("C")){
                        setDid(cid);
                    }else {
                        String[] cidParts = cid.split("-");
                        if (cidParts.length > 1) {
                            setDid(cidParts[1]);
                        }
                    }
				}
				if(json.has("name")){
					setName(json.optString("name"));
				}
				if(json.has("state")){
					setNotice(json.optInt("state") > 0);
				}
				// class is read before value so that the type decides where value is copied.
				if(json.has("class")){
                    setType(NoticeType.getNoticeTypeById(json.optInt("class")));
				}
                // value always goes to mobile. For FRIEND it also becomes the did, and for EMAIL
                // the email; a later email key then overwrites that email.
                if(json.has("value")){
                    String value = json.optString("value");
                    setMobile(value);
                    if(type == NoticeType.FRIEND){
                        setDid(value);
                    }
                    if(type == NoticeType.EMAIL){
                        setEmail(value);
                    }
                }
                if(json.has("deleted")){
                    setDeleted(json.optInt("deleted") > 0);
                }

                if(json.has("email")){
                    setEmail(json.optString("email"));
                }

			}
		}
	}

    public boolean isNotice() {
		return isNotice;
	}

    /**
     * A did already containing a dash or C is sent as cid unchanged; any other is prefixed with
     * the uid and a dash, e.g. uid u1 and did 9 give u1-9. value carries email for EMAIL, and
     * otherwise mobile, or the did when mobile is null.
     */
    @Override
    public JSONObject jsonFormat() {
        JSONObject json = new JSONObject();
        try {
            if (getDid().contains("-") || getDid().contains("C")) {
                if (getDid().contains("C")) {
                    json.put("cid", getDid());
                } else {
                    json.put("cid", getDid());

                }
            } else {
                json.put("cid", getUid() + "-" + getDid());
            }
            json.put("name", name);
            json.put("state", isNotice ? 1 : 0);
            json.put("deleted", isDeleted() ? 1 : 0);
            json.put("class", type.getTypeId());
            if (type.getTypeId() == NoticeType.EMAIL.getTypeId()) {
                json.put("value", email);
            } else {
                json.put("value", mobile == null? getDid():mobile);
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        return json;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
	 * 被提醒手机
	 * 
	 * @param mobile
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * 被提醒人的姓名
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

    /**
	 * 是否通知
	 * 
	 * @param notice
	 *            true 或者 false
	 */
	public void setNotice(boolean notice) {
		this.isNotice = notice;
	}

    public void setType(NoticeType type) {
        this.type = type;
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor's read order.
		super.writeToParcel(dest, flags);
		dest.writeString(this.name);
		dest.writeString(this.mobile);
		dest.writeInt(this.isNotice?1:0);
		dest.writeInt(this.type.getTypeId());
		dest.writeString(this.email);
	}

}
