/*
 * Serializable record of a watched movie: ids, name, image, cast text, type, position, URL, URL
 * type and a score string, plus a MovieResourceInfo and a URL map. Every String field starts as an
 * empty string, so its getter returns "" rather than null unless a setter stores null; the two
 * object fields start null.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;
import java.util.Map;

public class PlayRecordInfo implements Serializable {
	private static final long serialVersionUID = -3723193488555561881L;
	private String mMovieId = "";
	private String mMovieName = "";
	private String mImage = "";
	private String mStaring = "";
	private String mType = "";
	private String mCurrentTime = "";
	private String url = "";
	private String urlType = "";
	/**
	 * 影片观看点系统返回值
	 */
	private String mscore = "";

	/** 连续剧 */
	private MovieResourceInfo movieResourceInfo;
	/** 电影 */
	private Map<String, String> urlMap;

	/**
	 * Returns the stored map itself, and gives null until setUrlMap is called.
	 */
	public Map<String, String> getUrlMap() {
		return urlMap;
	}

	/**
	 * Null until setMovieResourceInfo is called.
	 */
	public MovieResourceInfo getMovieResourceInfo() {
		return movieResourceInfo;
	}

	public String getMscore() {
		return mscore;
	}

	public String getUrl() {
		return url;
	}

	public String getUrlType() {
		return urlType;
	}

	public String getmCurrentTime() {
		return mCurrentTime;
	}

	public String getmImage() {
		return mImage;
	}

	public String getmMovieId() {
		return mMovieId;
	}

	public String getmMovieName() {
		return mMovieName;
	}

	public String getmStaring() {
		return mStaring;
	}

	public String getmType() {
		return mType;
	}

	public void setMovieResourceInfo(MovieResourceInfo movieResourceInfo) {
		this.movieResourceInfo = movieResourceInfo;
	}

	public void setMscore(String mscore) {
		this.mscore = mscore;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Keeps the caller's map by reference, so later changes made by the caller are visible through
	 * getUrlMap.
	 */
	public void setUrlMap(Map<String, String> urlMap) {
		this.urlMap = urlMap;
	}

	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}

	public void setmCurrentTime(String mCurrentTime) {
		this.mCurrentTime = mCurrentTime;
	}

	public void setmImage(String mImage) {
		this.mImage = mImage;
	}

	public void setmMovieId(String mMovieId) {
		this.mMovieId = mMovieId;
	}

	public void setmMovieName(String mMovieName) {
		this.mMovieName = mMovieName;
	}

	public void setmStaring(String mStaring) {
		this.mStaring = mStaring;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}
}
