/*
 * Plain mutable holder for the details of one call: contact number and name, call type, call time,
 * category id and recording name, with no logic beyond getters and setters.
 */
package com.mg.ringdroid.vo;

public class MessageVO {

	/**
	 * The class declares no constructor, so every field starts at null or 0 until it is set.
	 */
	private String mContactNum, mContactName;
	private int mCallType;
	private int mCallTime;
	private int mClassifyid;
	private String mRecordName;

	public String getContactName() {
		return mContactName;
	}

	public void setContactName(String mContactName) {
		this.mContactName = mContactName;
	}

	public String getContactNum() {
		return mContactNum;
	}

	public void setContactNum(String mContactNum) {
		this.mContactNum = mContactNum;
	}

	public int getCallType() {
		return mCallType;
	}

	public void setCallType(int mCallType) {
		this.mCallType = mCallType;
	}

	public int getCallTime() {
		return mCallTime;
	}

	public void setCallTime(int mCallTime) {
		this.mCallTime = mCallTime;
	}

	public int getClassifyid() {
		return mClassifyid;
	}

	public void setClassifyid(int mClassifyid) {
		this.mClassifyid = mClassifyid;
	}

	public String getRecordName() {
		return mRecordName;
	}

	public void setRecordName(String mRecordName) {
		this.mRecordName = mRecordName;
	}

}
