/*
 * Describes one table column: its name, a type code, primary-key, autoincrement, unique and null
 * flags, and a default value. getValue renders these as the column-definition text that
 * DatabaseColumns places after the column name in CREATE TABLE. Every constructor funnels into
 * initValue, so any flag that is not given is false and the default is null. The setters let
 * DatabaseColumns clear the primary and unique flags when several columns form one composite key.
 */
package com.pingan.paimkit.core.dbkit;

import android.text.TextUtils;

public class DBProperty {
	private String mKey;
	private String mDefaultValue;

	private int mType; 
	private boolean mPrimaryKey;
	private boolean mAutoinc;
	private boolean mUnique;
	private boolean mAllowNull;

	/**
	 * Type codes for mType. NULL, or any value outside these, makes getValue emit no type keyword,
	 * so the column has no declared type.
	 */
	public static final int PROPERTY_TYPE_NULL = 0;
	public static final int PROPERTY_TYPE_INTEGER = 1;
	public static final int PROPERTY_TYPE_FLOAT = 2;
	public static final int PRPERTY_TYPE_STRING = 3;
	public static final int PRPERTY_TYPE_BLOB = 4;

	public DBProperty(String key, int type) {
		initValue(key, type, false, false, false, false, null);
	}
	
	public DBProperty(String key, int type,String default_value) {
		initValue(key, type, false, false, false, false, default_value);
	}

	public DBProperty(String key, int type, boolean primary) {
		initValue(key, type, primary, false, false, false, null);
	}

	public DBProperty(String key, int type, boolean primary,
			boolean autoinc) {
		initValue(key, type, primary, autoinc, false, false, null);

	}
	
	public DBProperty(String key, int type, boolean primary,
			boolean autoinc, boolean unique) {
		initValue(key, type, primary, autoinc, unique, false, null);

	}

	public DBProperty(String key, int type, boolean primary,
			boolean autoinc, boolean unique, boolean allow_null,
			String default_value) {
		initValue(key, type, primary, autoinc, unique, allow_null,
				default_value);
	}
	

	private void initValue(String key, int type, boolean primary,
			boolean autoinc, boolean unique, boolean allow_null,
			String default_value) {
		mKey = key;
		mType = type;
		mPrimaryKey = primary;
		mAutoinc=autoinc;
		mUnique = unique;
		mAllowNull = allow_null;
		mDefaultValue = default_value;
	
	}

	public String getKey() {
		return mKey;
	}

	public String getValue() {
		StringBuffer strBuffer = new StringBuffer();
		// For INTEGER with primary and autoinc set and nulls not allowed, the result is "INTEGER
		// PRIMARY KEY  AUTOINCREMENT NOT NULL "; SQLite ignores the extra spaces.
		switch (mType) {
		case PROPERTY_TYPE_INTEGER:
			strBuffer.append("INTEGER");
			break;
		case PROPERTY_TYPE_FLOAT:
			strBuffer.append("REAL");
			break;
		case PRPERTY_TYPE_STRING:
			strBuffer.append("TEXT");
			break;
		case PRPERTY_TYPE_BLOB:
			strBuffer.append("BLOB");
			break;
		}

		strBuffer.append(" ");
		if (mPrimaryKey) {
			strBuffer.append("PRIMARY KEY ");
			strBuffer.append(" ");
		}

		// AUTOINCREMENT is written only for an INTEGER primary key, which is the only column
		// SQLite accepts it on.
		if (mType == PROPERTY_TYPE_INTEGER && mPrimaryKey && mAutoinc) {
			strBuffer.append("AUTOINCREMENT");
			strBuffer.append(" ");
		}

		if (mUnique) {
			strBuffer.append("UNIQUE");
			strBuffer.append(" ");
		}

		// 如果字段为主键则不能为null
		if (mPrimaryKey && !mAllowNull) {
			strBuffer.append("NOT NULL");
			strBuffer.append(" ");
		} else if (mAllowNull) {
			strBuffer.append("NOT NULL");
			strBuffer.append(" ");
		}
		
		
		// The default text goes in verbatim, so a text default has to carry its own SQL quotes; a
		// null or empty default adds nothing.
		if (!TextUtils.isEmpty(mDefaultValue)) {
			strBuffer.append("DEFAULT");
			strBuffer.append(" ");
			strBuffer.append(mDefaultValue);
		}
		DBLog.v(null, strBuffer.toString());
		return strBuffer.toString();
	}

	public int getType() {
		return mType;
	}

	public String getDefaultValue() {
		return mDefaultValue;
	}

	public boolean isPrimaryKey() {
		return mPrimaryKey;
	}

	public void setmKey(String mKey) {
		this.mKey = mKey;
	}

	public void setmDefaultValue(String mDefaultValue) {
		this.mDefaultValue = mDefaultValue;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public void setmPrimaryKey(boolean mPrimaryKey) {
		this.mPrimaryKey = mPrimaryKey;
	}

	public void setmAutoinc(boolean mAutoinc) {
		this.mAutoinc = mAutoinc;
	}

	public void setmUnique(boolean mUnique) {
		this.mUnique = mUnique;
	}

	public void setmAllowNull(boolean mAllowNull) {
		this.mAllowNull = mAllowNull;
	}
	
	

	public boolean isAutoinc() {
		return mAutoinc;
	}

	public boolean isUnique() {
		return mUnique;
	}

	public boolean isAllowNull() {
		return mAllowNull;
	}

}
