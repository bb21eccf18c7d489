/*
 * Serializable holder for one film's display data. Most of it is strings filled through setters,
 * plus a list of MPlayInfo entries for its showings. Most string fields default to empty strings,
 * so their getters return non-null until a caller sets null; the exceptions are noted below. The
 * two nested types, MPlayInfo and StagePhoto, are Serializable in their own right and carry public
 * fields instead of accessors.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;
import java.util.List;

/**
 * 电影实体类
 */
public class FilmInfo implements Serializable {
	/**
	 * Six distinct codes, 0 through 5. None of them equals -1, the starting value of mState.
	 */
	public static final int SEARCH = 2;
	public static final int LIKEING = 3;
	public static final int BILL = 4;
	public static final int TOBEPLAY = 0;
	public static final int PLAYING = 1;
	public static final int PLAYHOT = 5;

	/**
	 * A fixed id keeps serialized films readable after compatible field changes.
	 */
	private static final long serialVersionUID = -8277021409840163946L;
	private String mTitle = "";
	private String mFrontCover = "";
	private String mPlayTime = "";
	private String mStarring = "";
	private String mDirector = "";
	private String mType = "";
	private String mIntroduce = "";
	/**
	 * Score, fans and the other counts are kept as text, so callers must parse them before doing
	 * arithmetic.
	 */
	private String mScore = "";
	private String mFans = "";
	private String mId = "";
	private String mLongTime = "";
	/**
	 * Has no default, so getmAvailableDate returns null until it is set. Serializing a FilmInfo
	 * also requires the stored list implementation to be Serializable, as ArrayList is.
	 */
	private List<MPlayInfo> mAvailableDate;
	/**
	 * Starts at -1, outside the 0 to 5 range of the codes above.
	 */
	private int mState = -1;
	/**
	 * mStataType starts as "0" and mCanGroup as "N". These are the only string fields with
	 * non-empty defaults.
	 */
	private String mStataType = "0";
	private String mPreViewUrl = "";
	private String mCommentNum = "";
	private String mPlayingCinemaNum = "";
	private String mPlayType = "";
	private String mSourceType = "";
	private String mLowPrice = "";
	private String mArea = "";
	private String mWebUrl = "";
	private String mGroupByNum = "";
	private String mGroupMember = "";
	private String mCanGroup = "N";
	private String mShortComment = "";
	private String mDownLinkNum = "";
	/**
	 * These four count fields have no initializer and start null, unlike the empty-string defaults
	 * around them.
	 */
	private String mScoreTimes ;
	private String mActorNum;
	private String mStagePhotoNum;
	private String mShortVedioNum;
	private String mPicUrl = "";
	/**
	 * mPlaytimes is a separate field from mPlayTime above. getPlaytimes and getmPlayTime read
	 * different values.
	 */
	private String mPlaytimes = "";
	private String mTrend = "";
	private String mSharetimes = "";
	private String mShowings = "";

	/**
	 * One showing entry. Its fields are read and written directly. All start null except overdue,
	 * which starts false.
	 */
	public static class MPlayInfo implements Serializable {

		private static final long serialVersionUID = -4461420592534236694L;
		public String movieName;
		public String movieInfo;
		public String date;
		public String time;
		public String playInfo;
		public String type;
		public String price;
		public boolean overdue;
		public String room;
		public String movieId;
		public String howLong;
	}

	/**
	 * Every field defaults to an empty string, so a photo whose fields were never set yields ""
	 * rather than null.
	 */
	public static class StagePhoto implements Serializable {

		private static final long serialVersionUID = -7267015855076749800L;
		public String smallPhoto = "";
		public String bigPhoto = "";
		public String movieId = "";
	}

	/**
	 * Unlike most accessors here, this one drops the m prefix. The same goes for getSharetimes,
	 * setPlaytimes and setSharetimes.
	 */
	public String getPlaytimes() {
		return mPlaytimes;
	}

	public String getSharetimes() {
		return mSharetimes;
	}

	public String getmActorNum() {
		return mActorNum;
	}

	public String getmArea() {
		return mArea;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object.
	 */
	public List<MPlayInfo> getmAvailableDate() {
		return mAvailableDate;
	}

	public String getmCanGroup() {
		return mCanGroup;
	}

	public String getmCommentNum() {
		return mCommentNum;
	}

	public String getmDirector() {
		return mDirector;
	}

	public String getmDownLinkNum() {
		return mDownLinkNum;
	}

	public String getmFans() {
		return mFans;
	}

	public String getmFrontCover() {
		return mFrontCover;
	}

	public String getmGroupByNum() {
		return mGroupByNum;
	}

	public String getmGroupMember() {
		return mGroupMember;
	}

	public String getmId() {
		return mId;
	}

	public String getmIntroduce() {
		return mIntroduce;
	}

	public String getmLongTime() {
		return mLongTime;
	}

	public String getmLowPrice() {
		return mLowPrice;
	}

	public String getmPicUrl() {
		return mPicUrl;
	}

	public String getmPlayTime() {
		return mPlayTime;
	}

	public String getmPlayType() {
		return mPlayType;
	}

	public String getmPlayingCinemaNum() {
		return mPlayingCinemaNum;
	}

	public String getmPreViewUrl() {
		return mPreViewUrl;
	}

	public String getmScore() {
		return mScore;
	}

	public String getmScoreTimes() {
		return mScoreTimes;
	}

	public String getmShortComment() {
		return mShortComment;
	}

	public String getmShortVedioNum() {
		return mShortVedioNum;
	}

	public String getmShowings() {
		return mShowings;
	}

	public String getmSourceType() {
		return mSourceType;
	}

	public String getmStagePhotoNum() {
		return mStagePhotoNum;
	}

	public String getmStarring() {
		return mStarring;
	}

	public String getmStataType() {
		return mStataType;
	}

	public int getmState() {
		return mState;
	}

	public String getmTitle() {
		return mTitle;
	}

	public String getmTrend() {
		return mTrend;
	}

	public String getmType() {
		return mType;
	}

	public String getmWebUrl() {
		return mWebUrl;
	}

	public void setPlaytimes(String mPlaytimes) {
		this.mPlaytimes = mPlaytimes;
	}

	public void setSharetimes(String mSharetimes) {
		this.mSharetimes = mSharetimes;
	}


	public void setmActorNum(String mActorNum) {
		this.mActorNum = mActorNum;
	}

	public void setmArea(String mArea) {
		this.mArea = mArea;
	}

	/**
	 * Keeps the caller's list by reference without copying it, so later changes to that list show
	 * up here.
	 */
	public void setmAvailableDate(List<MPlayInfo> mAvailableDate) {
		this.mAvailableDate = mAvailableDate;
	}

	public void setmCanGroup(String mCanGroup) {
		this.mCanGroup = mCanGroup;
	}

	public void setmCommentNum(String mCommentNum) {
		this.mCommentNum = mCommentNum;
	}

	public void setmDirector(String mDirector) {
		this.mDirector = mDirector;
	}

	public void setmDownLinkNum(String mDownLinkNum) {
		this.mDownLinkNum = mDownLinkNum;
	}

	public void setmFans(String mFans) {
		this.mFans = mFans;
	}

	public void setmFrontCover(String mFrontCover) {
		this.mFrontCover = mFrontCover;
	}

	public void setmGroupByNum(String mGroupByNum) {
		this.mGroupByNum = mGroupByNum;
	}

	public void setmGroupMember(String mGroupMember) {
		this.mGroupMember = mGroupMember;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public void setmIntroduce(String mIntroduce) {
		this.mIntroduce = mIntroduce;
	}

	public void setmLongTime(String mLongTime) {
		this.mLongTime = mLongTime;
	}

	public void setmLowPrice(String mLowPrice) {
		this.mLowPrice = mLowPrice;
	}

	public void setmPicUrl(String mPicUrl) {
		this.mPicUrl = mPicUrl;
	}

	public void setmPlayTime(String mPlayTime) {
		this.mPlayTime = mPlayTime;
	}

	public void setmPlayType(String mPlayType) {
		this.mPlayType = mPlayType;
	}

	public void setmPlayingCinemaNum(String mPlayingCinemaNum) {
		this.mPlayingCinemaNum = mPlayingCinemaNum;
	}

	public void setmPreViewUrl(String mPreViewUrl) {
		this.mPreViewUrl = mPreViewUrl;
	}

	public void setmScore(String mScore) {
		this.mScore = mScore;
	}

	public void setmScoreTimes(String mScoreTimes) {
		this.mScoreTimes = mScoreTimes;
	}

	public void setmShortComment(String mShortComment) {
		this.mShortComment = mShortComment;
	}

	public void setmShortVedioNum(String mShortVedioNum) {
		this.mShortVedioNum = mShortVedioNum;
	}

	public void setmShowings(String mShowings) {
		this.mShowings = mShowings;
	}

	public void setmSourceType(String sourceType) {
		this.mSourceType = sourceType;
	}

	public void setmStagePhotoNum(String mStagePhotoNum) {
		this.mStagePhotoNum = mStagePhotoNum;
	}

	public void setmStarring(String mStarring) {
		this.mStarring = mStarring;
	}

	public void setmStataType(String mStataType) {
		this.mStataType = mStataType;
	}

	/**
	 * Accepts any int. Nothing limits it to the six codes above or to -1.
	 */
	public void setmState(int mState) {
		this.mState = mState;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setmTrend(String mTrend) {
		this.mTrend = mTrend;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public void setmWebUrl(String mWebUrl) {
		this.mWebUrl = mWebUrl;
	}

}
