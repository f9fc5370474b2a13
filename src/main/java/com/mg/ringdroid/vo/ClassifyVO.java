/*
 * Serializable holder for one category: its name, numeric id and a selection flag. CLASSIFYNAME
 * and CLASSIFYID give string keys named after the two stored fields.
 */
package com.mg.ringdroid.vo;

import java.io.Serializable;

public class ClassifyVO implements Serializable {
	private String mClassifyName;
	private int mClassifyid;
	private boolean mIsSelect;
	public static final String CLASSIFYNAME = "classifyName";
	public static final String CLASSIFYID = "classifyid";
	public String getClassifyName() {
		return mClassifyName;
	}

	public void setClassifyName(String mClassifyName) {
		this.mClassifyName = mClassifyName;
	}

	public int getClassifyid() {
		return mClassifyid;
	}

	public void setClassifyid(int mClassifyid) {
		this.mClassifyid = mClassifyid;
	}

	public boolean isSelect() {
		return mIsSelect;
	}

	public void setSelect(boolean mIsSelect) {
		this.mIsSelect = mIsSelect;
	}

}
