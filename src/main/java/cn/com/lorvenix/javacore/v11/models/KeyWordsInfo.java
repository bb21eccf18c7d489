/*
 * Serializable search tag with id, name, image and type, whose equality and hash code depend only
 * on the id and the name.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

/**
 * 搜索实类
 */
public class KeyWordsInfo implements Serializable {
	
	private static final long serialVersionUID = -3608181259799300288L;
	private String mTabId = "";
	private String mTabName = "";
	private String mImg = "";
	private String mType="";

	public String getTabId() {
		return mTabId;
	}
	
	public String getTabName() {
		return mTabName;
	}
	
	public String getmImg() {
		return mImg;
	}
	
	public String getmType() {
		return mType;
	}
	
	public void setTabId(String mTabId) {
		this.mTabId = mTabId;
	}
	
	public void setTabName(String mTabName) {
		this.mTabName = mTabName;
	}
	
	public void setmImg(String mImg) {
		this.mImg = mImg;
	}
	
	public void setmType(String mType) {
		this.mType = mType;
	}
	
	/**
	 * Computes 31*(31+hash(id))+hash(name), with a null field counting as 0; two null fields give
	 * 961. It matches equals, so both ignore mImg and mType. Changing the id or name after adding
	 * the tag to a hash set moves the tag to a different bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mTabId == null) ? 0 : mTabId.hashCode());
		result = prime * result
				+ ((mTabName == null) ? 0 : mTabName.hashCode());
		return result;
	}
	
	/**
	 * Two tags are equal when their ids and names match, and a null matches only a null. The
	 * getClass test means a subclass instance is never equal to a plain one. For example, two tags
	 * with id "1" and name "a" but different images are equal, so a HashSet keeps only the first.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		KeyWordsInfo other = (KeyWordsInfo) obj;
		if (mTabId == null) {
			if (other.mTabId != null)
				return false;
		} else if (!mTabId.equals(other.mTabId))
			return false;
		if (mTabName == null) {
			if (other.mTabName != null)
				return false;
		} else if (!mTabName.equals(other.mTabName))
			return false;
		return true;
	}
}
