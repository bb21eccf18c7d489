/*
 * Serializable holder for one advert's id, movie id, weight, image url, target, link url, picture
 * type and description, read and written through plain accessors with no checks.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

public class AdvertInfo implements Serializable {
	/**
	 * Two spellings offered for target. setTarget accepts any string, including neither of these.
	 */
	public static final String TARGET_OUTER = "outer";
	public static final String TARGET_INNER = "inner";
	/**
	 * A fixed id keeps serialized adverts readable after compatible field changes.
	 */
	private static final long serialVersionUID = -8213120791511155430L;

	private String id;

	private String movieId;

	private String weight;

	private String imgUrl;

	private String target;

	private String toUrl;

	/**
	 * picType and desc start as empty strings, so their getters return non-null until they are set
	 * to null. Every other field starts null.
	 */
	private String picType = "";
    private String desc = "";
	public String getDesc() {
		return desc;
	}

	public String getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getMovieId() {
		return movieId;
	}

	public String getPicType() {
		return picType;
	}

	public String getTarget() {
		return target;
	}

	public String getToUrl() {
		return toUrl;
	}

	public String getWeight() {
		return weight;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public void setPicType(String picType) {
		this.picType = picType;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setToUrl(String toUrl) {
		this.toUrl = toUrl;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

}
