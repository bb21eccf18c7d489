/*
 * Serializable holder for an actor's id, name, photo address, photo list, origin, birthday and
 * profession, all stored as strings and exposed through plain getters and setters.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

/**
 * 演员信息
 */
public class ActorInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable while the field layout
	 * stays compatible; change it only when breaking that compatibility.
	 */
	private static final long serialVersionUID = 3810394717442781255L;
	private String mId;
	private String mName;
	private String mPhoto;
	/** 演员图片（小图）地址 */
	private String[] mPhotos;
	private String mAreFrom;
	private String mBirthDay;
	private String mProfession;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmPhoto() {
		return mPhoto;
	}

	public void setmPhoto(String mPhoto) {
		this.mPhoto = mPhoto;
	}

	public String[] getmPhotos() {
		return mPhotos;
	}

	/**
	 * Stores the caller's array itself, not a copy, so later changes to that array show through
	 * getmPhotos.
	 */
	public void setmPhotos(String[] mPhotos) {
		this.mPhotos = mPhotos;
	}

	public String getmAreFrom() {
		return mAreFrom;
	}

	public void setmAreFrom(String mAreFrom) {
		this.mAreFrom = mAreFrom;
	}

	public String getmBirthDay() {
		return mBirthDay;
	}

	public void setmBirthDay(String mBirthDay) {
		this.mBirthDay = mBirthDay;
	}

	public String getmProfession() {
		return mProfession;
	}

	public void setmProfession(String mProfession) {
		this.mProfession = mProfession;
	}
}
