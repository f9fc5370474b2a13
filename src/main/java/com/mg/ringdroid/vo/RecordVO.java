/*
 * Serializable record of one saved call recording: contact, call type and time, file path,
 * category id and name, flags for upload, encryption, collection, hiding and newness, a date and
 * an unread count. The string constants give key names for these fields, with ID holding "_id".
 * Equality compares only the id.
 */
package com.mg.ringdroid.vo;

import java.io.Serializable;

public class RecordVO implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * changes to the class, instead of relying on a computed class hash.
     */
    private static final long serialVersionUID = 1L;
    private String mContactNum;//号码
    private String mContactName;//姓名
    private int mCallType;//呼叫类型
    private String mRecordPath;//录音路径
    private int mCallTime;//通话时间
    private boolean mIsSelect;//是否选中
    private int mUploadFlag;//上传标记
    /**
     * The record identifier compared by equals. It is 0 until setId is called.
     */
    private int id;
    private int mClassifyid;//分类id
    /**
     * The encryption and collection flags are ints, unlike the boolean hidden and new flags, so
     * callers set and read them as numbers.
     */
    private int mIsencrypt;
    private int mIscollect;
    private boolean mIshiddle;//隐藏标志
    private String mRecordName;//录音名称
    private String mClassifyNmae;//分类名称
    private boolean mIsnew;//是否新录音
    private long mRecordDate;//录音日期
    private int mUnReadCount;// 未读的录音数

    /**
     * Each constant names one field, though the strings differ from the field names, e.g.
     * UPLOADFLAG is "isupload". mIsSelect and mClassifyNmae have no key.
     */
    public static final String ID = "_id";
    public static final String CONTACTNAME = "contactName";
    public static final String CONTACTNUM = "contactNum";
    public static final String CALLTYPE = "callType";
    public static final String RECORDPATH = "recordPath";
    public static final String CALLTIME = "callTime";
    public static final String UPLOADFLAG = "isupload";
    public static final String CLASSIFYID = "classifyid";
    public static final String ENCRYPTFLAG = "isencrypt";
    public static final String HIDDLEFLAG = "ishiddle";
    public static final String COLLECTFLAG = "iscollect";
    public static final String RECORDNAME = "recordName";
    public static final String ISNEW = "isnew";
    public static final String RECORDDATE = "recorddate";
    public static final String UNREADCOUNT = "unread_count";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContactName() {
        return mContactName;
    }

    public void setContactName(String contactName) {
        this.mContactName = contactName;
    }

    public String getContactNum() {
        return mContactNum;
    }

    public void setContactNum(String contactNum) {
        this.mContactNum = contactNum;
    }

    public int getCallType() {
        return mCallType;
    }

    public void setCallType(int callType) {
        this.mCallType = callType;
    }

    public String getRecordPath() {
        return mRecordPath;
    }

    public void setRecordPath(String recordPath) {
        this.mRecordPath = recordPath;
    }

    public int getCallTime() {
        return mCallTime;
    }

    public void setCallTime(int callTime) {
        this.mCallTime = callTime;
    }

    public boolean isSelect() {
        return mIsSelect;
    }

    public void setSelect(boolean isSelect) {
        this.mIsSelect = isSelect;
    }

    public int getUploadFlag() {
        return mUploadFlag;
    }

    public void setUploadFlag(int uploadFlag) {
        this.mUploadFlag = uploadFlag;
    }

    public int getClassifyid() {
        return mClassifyid;
    }

    public void setClassifyid(int classifyid) {
        this.mClassifyid = classifyid;
    }

    public int getIsencrypt() {
        return mIsencrypt;
    }

    public void setIsencrypt(int isencrypt) {
        this.mIsencrypt = isencrypt;
    }

    public int getIscollect() {
        return mIscollect;
    }

    public void setIscollect(int iscollect) {
        this.mIscollect = iscollect;
    }

    public boolean getIshiddle() {
        return mIshiddle;
    }

    public void setIshiddle(boolean ishiddle) {
        this.mIshiddle = ishiddle;
    }

    public String getRecordName() {
        return mRecordName;
    }

    public void setRecordName(String recordName) {
        this.mRecordName = recordName;
    }

    public boolean isIsnew() {
        return mIsnew;
    }

    public void setIsnew(boolean isNew) {
        this.mIsnew = isNew;
    }

    public long getRecordDate() {
        return mRecordDate;
    }

    public void setRecordDate(long recordDate) {
        this.mRecordDate = recordDate;
    }

    public int getUnReadCount() {
        return mUnReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.mUnReadCount = unReadCount;
    }

    @Override
	public boolean equals(Object o) {

		// Only ids are compared. Two records that both hold id 5 are equal even with different
		// paths or names. Two records whose id was never set both hold 0 and so compare equal.
		// When the ids differ, the result is left to Object identity.
		RecordVO temp = (RecordVO) o;
		if (temp.getId() == id) {
			return true;
		}
		return super.equals(o);
	}

	public String getClassifyNmae() {
		return mClassifyNmae;
	}

	public void setClassifyNmae(String classifyNmae) {
		this.mClassifyNmae = classifyNmae;
	}

}
