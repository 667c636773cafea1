/*
 * Serializable item bean holding a score, two selection flags, a type, a name, a numeric id and a
 * question number (stNumber). Equality and hashing use only tempId, so two instances with the same
 * id count as one in sets, maps and list lookups.
 */
package com.xh.module_base.bean;

import java.io.Serializable;

public class BaseClass implements Serializable{
	private static final long serialVersionUID = 1L;
	
	
	int fraction;
	boolean isChoose;
	boolean isClickChooseFraction;
	long tempId;
	String tempName;
	int type;
	/**
	 * 题目编号
	 */
	int stNumber; 

	public int getStNumber() {
		return stNumber;
	}

	public void setStNumber(int stNumber) {
		this.stNumber = stNumber;
	}


	@Override
	public boolean equals(Object o) {
		if (o != null) {
			BaseClass baseClass = (BaseClass) o;
			// Only tempId is compared, so score, name, flags and stNumber may differ between equal
			// objects.
			if(this.tempId == baseClass.getTempId()){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Folds the high 32 bits onto the low 32, matching Long.hashCode; e.g. tempId 0x100000002
		// gives 1 ^ 2 = 3.
		return (int) (tempId ^ (tempId >>> 32));
	}

	public long getTempId() {
		return tempId;
	}
	public void setTempId(long tempId) {
		this.tempId = tempId;
	}
	public int getFraction() {
		return fraction;
	}
	public void setFraction(int fraction) {
		this.fraction = fraction;
	}
	public boolean isChoose() {
		return isChoose;
	}
	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
	public boolean isClickChooseFraction() {
		return isClickChooseFraction;
	}
	public void setClickChooseFraction(boolean isClickChooseFraction) {
		this.isClickChooseFraction = isClickChooseFraction;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTempName() {
		return tempName;
	}
	public void setTempName(String tempName) {
		this.tempName = tempName;
	}
	
	
}
