/*
 * Serializable record of one download: source url, local path, total and received byte counts, a
 * state code, and movie display fields. SdDatabaseHelper stores each of these as one row of its
 * download table, keyed by url, and sets them back through these setters when it rebuilds that
 * table.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

public class DownLoadInfo implements Serializable {
	/**
	 * 下载排队
	 */
	public static final int WATING = 3;
	/**
	 * 下载暂停
	 */
	public static final int PAUSE = 0;
	/**
	 * 正在下载
	 */
	public static final int DOWNING = 1;
	/**
	 * 下载完成
	 */
	public static final int OVER = 2;

	/**
	 * ERROR is -1, so it cannot clash with the four non-negative state codes above.
	 */
	public final static int ERROR = -1;

	private static final long serialVersionUID = -3723193488555561882L;

	private String url;
	private String localPath;
	private long length;
	/**
	 * Progress counted against length. SdDatabaseHelper treats downSize at least equal to length
	 * as one condition for keeping a download OVER.
	 */
	private long downSize;
	
	private boolean isRang = true;// 是否按 Range 断点续传
	
	private String movieName;

	private String movieId;

	/**
	 * Starts at 0, which is PAUSE, so a new instance reads as paused until setState runs. setState
	 * accepts any int, not only the listed codes.
	 */
	private int state;

	private String image;
	private String staring;
	
	/**
	 * score and urlType are the two fields whose columns onUpgrade adds to older download tables.
	 */
	private String score;
	private String urlType;
	public long getDownSize() {
		return downSize;
	}

	public String getImage() {
		return image;
	}

	public long getLength() {
		return length;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getMovieId() {
		return movieId;
	}

	public String getMovieName() {
		return movieName;
	}

	public String getScore() {
		return score;
	}

	public String getStaring() {
		return staring;
	}

	public int getState() {
		return state;
	}

	public String getUrl() {
		return url;
	}

	public String getUrlType() {
		return urlType;
	}

	public boolean isRang() {
		return isRang;
	}

	public void setDownSize(long downSize) {
		this.downSize = downSize;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public void setRang(boolean isRang) {
		this.isRang = isRang;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setStaring(String staring) {
		this.staring = staring;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}
}
