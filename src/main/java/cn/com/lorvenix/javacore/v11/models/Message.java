/*
 * Serializable record of one message: id, sender id and name, time, content, count, portrait,
 * type, and ids linking it to a source, an object and another message. All are strings that start
 * null. Accessors copy values in and out without checks. Their names mix two styles, such as
 * getContent for mContent but getmTime for mTime.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

public class Message implements Serializable {
	/**
	 * A fixed id keeps serialized messages readable after compatible field changes.
	 */
	private static final long serialVersionUID = -6699486783304965023L;
	private String mId;
	private String mUserId;
	private String mUserName;
	private String mTime;
	private String mContent;
	/**
	 * The count is stored as text, so callers must parse it before doing arithmetic.
	 */
	private String mCount;
	private String mPortrait;// 头像地址
	private String mType;
	/**
	 * mFromid, mObjectid and mMessageid are separate from mId and mUserId, and each has its own
	 * getter and setter.
	 */
	private String mFromid;
	private String mObjectid;
	private String mMessageid;

	public String getContent() {
		return mContent;
	}

	public String getCount() {
		return mCount;
	}

	public String getFromid() {
		return mFromid;
	}

	public String getId() {
		return mId;
	}

	public String getMessageid() {
		return mMessageid;
	}

	public String getObjectid() {
		return mObjectid;
	}

	public String getType() {
		return mType;
	}

	public String getmPortrait() {
		return mPortrait;
	}

	public String getmTime() {
		return mTime;
	}

	public String getmUserId() {
		return mUserId;
	}

	public String getmUserName() {
		return mUserName;
	}

	/**
	 * Like every setter here, this stores the given value as is, null included.
	 */
	public void setContent(String mContent) {
		this.mContent = mContent;
	}

	public void setCount(String mCount) {
		this.mCount = mCount;
	}

	public void setFromid(String mFromid) {
		this.mFromid = mFromid;
	}

	public void setId(String mId) {
		this.mId = mId;
	}

	public void setMessageid(String mMessageid) {
		this.mMessageid = mMessageid;
	}

	public void setObjectid(String mObjectid) {
		this.mObjectid = mObjectid;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public void setmPortrait(String mPortrait) {
		this.mPortrait = mPortrait;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public void setmUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

}
