/*
 * Holds one movie's playback entry: identifiers, a display name, a direct URL and a map from
 * quality label to playback URL. Callers fill it through setters or addFromUrl, then read either
 * one label's URL or a default pick made by getFromUrlDefault and getUrlTypeDefault around
 * PIXEL_TYPE_N. equals and hashCode both look only at mName, so two entries with the same name
 * count as one in sets and list lookups, whatever their URLs.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: MovieResourceInfo
 * @Description: 影片播放信息
 */
public class MovieResourceInfo implements Serializable {
	private static final long serialVersionUID = 2852801285928831065L;
	// 切换播放源功能option标签中需显示的内容
	private String mName;
	// 影片id
	private String mMovieId;
	// 影片名称
	private String mMovieName;
	// 播放类型
	private String mType;
	// 播放链接
	private String mUrl;
	private String mNum;
	private String mTime;
	// 视频来源
	private String mSource;
	// 片源播放类型
	private String mPlayType;
	private String mSpeed;

	// 【标清】【高清】【蓝光】
	private String mFrom;
	/**
	 * 点播地址 map<From,url>
	 */
	private Map<String, String> mFromUrl = new HashMap<String, String>();

	/**
	 * Overwrites any URL already stored under the same key in the current map, including a map
	 * installed by setFromUrl.
	 */
	public void addFromUrl(String key, String value) {
		mFromUrl.put(key, value);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MovieResourceInfo other = (MovieResourceInfo) obj;
		// A null name equals only another null name; every other field is ignored, matching
		// hashCode.
		if (mName == null) {
			if (other.mName != null)
				return false;
		} else if (!mName.equals(other.mName))
			return false;
		return true;
	}

	public String getFrom() {
		return mFrom;
	}

	public String getFromUrl(String key) {
		return mFromUrl.get(key);
	}

	// 默认值：优先标清，否则取第一个
	public String getFromUrlDefault() {
		// An empty map gives null. Otherwise the PIXEL_TYPE_N URL wins; failing that, the first
		// entry of HashMap iteration is used, whose order is not defined.
		if (mFromUrl.size() == 0)
			return null;
		String url = mFromUrl.get(PIXEL_TYPE_N);
		if (url == null) {
			Map.Entry<String, String> map = mFromUrl.entrySet().iterator().next();
			return map.getValue();
		} else {
			return mFromUrl.get(PIXEL_TYPE_N);
		}
	}

	/**
	 * Returns the live map, so changes the caller makes show up in later lookups here.
	 */
	public Map<String, String> getFromUrls() {
		return mFromUrl;
	}

	/**
	 * Starts as "N" until setMobileplay changes it.
	 */
	private String mobileplay = "N";

	public String getMobileplay() {
		return mobileplay;
	}

	public String getMovieName() {
		return mMovieName;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @return the num
	 */
	public String getNum() {
		return mNum;
	}

	public String getPlayType() {
		return mPlayType;
	}

	public String getSource() {
		return mSource;
	}

	public String getSpeed() {
		return mSpeed;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return mTime;
	}

	public String getType() {
		return mType;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return mUrl;
	}

	// 默认值：优先标清，否则取第一个
	public String getUrlTypeDefault() {

		// Picks the same entry as getFromUrlDefault but returns its key, so on an unchanged map
		// the two calls name the same entry; for example {PIXEL_TYPE_HD→a, PIXEL_TYPE_N→b} gives b
		// there and PIXEL_TYPE_N here.
		if (mFromUrl.size() == 0)
			return null;
		String url = mFromUrl.get(PIXEL_TYPE_N);
		if (url == null) {
			Map.Entry<String, String> map = mFromUrl.entrySet().iterator().next();
			return map.getKey();
		} else {
			return PIXEL_TYPE_N;
		}
	}

	public String getmMovieId() {
		return mMovieId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes mName alone, so objects that are equal under equals share a hash code; a null
		// name contributes 0, giving 31.
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		return result;
	}

	public void setFrom(String from) {
		this.mFrom = from;
	}

	/**
	 * Replaces the map reference itself, so later addFromUrl calls write into the caller's map.
	 */
	public void setFromUrl(Map<String, String> from) {
		this.mFromUrl = from;
	}

	public void setMobileplay(String mobileplay) {
		this.mobileplay = mobileplay;
	}

	public void setMovieId(String id) {
		this.mMovieId = id;
	}

	public void setMovieName(String name) {
		this.mMovieName = name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.mName = name;
	}

	/**
	 * @param num
	 *            the num to set
	 */
	public void setNum(String num) {
		this.mNum = num;
	}

	public void setPlayType(String playType) {
		this.mPlayType = playType;
	}

	public void setSource(String source) {
		this.mSource = source;
	}

	public void setSpeed(String speed) {
		this.mSpeed = speed;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(String time) {
		this.mTime = time;
	}

	public void setType(String type) {
		this.mType = type;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.mUrl = url;
	}

	// 像素类型
	public final static String PIXEL_TYPE_L = "流畅"; // l
	public final static String PIXEL_TYPE_N = "标清"; // n
	public final static String PIXEL_TYPE_HD = "高清"; // hd
	public final static String PIXEL_TYPE_HHD = "蓝光"; // hhd
	public final static String PIXEL_TYPE_TS = "TS";

	public final static String PIXEL_TYPE_TS_CASS = "ts";

}
