/*
 * Lists the notice kinds, each with a stored numeric id and a display name, and maps an id or a
 * name back to a constant, using NONE as the fallback.
 */
package com.mirelor.settings.db.bean;

public enum NoticeType {
    
	NONE(0,"None"),
	CONTACTS(1,"Contacts"),
    FRIEND(2,"Friend"),
    EMAIL(3,"Email");
	
	private int typeId;
	private String displayName;
	
	private NoticeType(int typeId,String displayName){
		this.typeId = typeId;
		this.displayName = displayName;
	}
	
	/**
	 * Any id other than 1, 2 or 3, e.g. 7, yields NONE.
	 */
	public static NoticeType getNoticeTypeById(int typeId){
		if(CONTACTS.getTypeId() == typeId){
			return CONTACTS;
		}
        if(FRIEND.getTypeId() == typeId){
            return FRIEND;
        }
        if(EMAIL.getTypeId() == typeId){
            return EMAIL;
        }
		return NONE;
	}
	
	/**
	 * Matches the display name exactly and with case; null gives NONE.
	 */
	public static NoticeType getNoticeTypeByName(String name){
		if(CONTACTS.getName().equals(name)){
			return CONTACTS;
		}
        if(FRIEND.getName().equals(name)){
            return FRIEND;
        }
        if(EMAIL.getName().equals(name)){
            return EMAIL;
        }
		return NONE;
	}
	
	public String getName(){
		return displayName;
	}
	
	public int getTypeId(){
		return typeId;
	}
}
