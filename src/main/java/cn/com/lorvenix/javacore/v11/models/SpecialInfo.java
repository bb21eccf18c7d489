/*
 * Serializable description of one topic entry: id, title, image, names, type strings, group id, a
 * total count and a terminal flag. equals and hashCode use only specialtype, so entries of the
 * same topic type collapse together in sets and list lookups regardless of title or id. The public
 * kind and isNew fields are read and written directly, without accessors.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

/**
 * 专题
 */
public class SpecialInfo implements Serializable {
	private static final long serialVersionUID = 5374052480371770421L;

	/**
	 * Transient, so it is not serialized and reads back as false after deserialization.
	 */
	public transient boolean isNew;

	/**
	 * 最终类型
	 */
	private boolean isTerminal = false;

	/**
	 * 分组ID 从0开始
	 */
	private String groupid = "0";

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SpecialInfo other = (SpecialInfo) obj;
		// Two entries whose specialtype is null are equal to each other.
		if (specialtype == null) {
			if (other.specialtype != null)
				return false;
		} else if (!specialtype.equals(other.specialtype))
			return false;
		return true;
	}

	public String getDisplayimage() {
		return displayimage;
	}

	public String getGroupId() {
		return groupid;
	}

	public String getId() {
		return id;
	}

	public String getMovienames() {
		return movienames;
	}

	public String getSpecialtype() {
		return specialtype;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 总数
	 */
	public int getTotal() {
		return total;
	}

	public String getType() {
		return type;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null specialtype contributes 0, so the hash is 31; otherwise it is 31 plus the
		// string's hash.
		result = prime * result + ((specialtype == null) ? 0 : specialtype.hashCode());
		return result;
	}

	public boolean isTerminal() {
		return isTerminal;
	}

	private String displayimage;

	private String id;

	public String kind;
	/** 对应的名称 */
	private String movienames;

	// 专题 类型
	private String specialtype;
	/**
	 * 专题名称
	 */
	private String title;
	/**
	 * 总数
	 */
	private int total;
	private String type;

	public void setDisplayimage(String displayimage) {
		this.displayimage = displayimage;
	}

	public void setGroupId(String groupid) {
		this.groupid = groupid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMovienames(String movienames) {
		this.movienames = movienames;
	}

	public void setSpecialtype(String specialtype) {
		this.specialtype = specialtype;
	}

	/**
	 * 
	 * @param isTerminal
	 *            boolean
	 */
	public void setTerminal(boolean isTerminal) {
		this.isTerminal = isTerminal;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 总数
	 *            设置数值
	 */
	public void setTotal(int total) {
		this.total = total;
	}

	public void setType(String type) {
		this.type = type;
	}

}
