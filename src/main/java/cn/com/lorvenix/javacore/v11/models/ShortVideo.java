/*
 * Serializable record of a short video, with public string fields for id, URL, image, description,
 * type and time.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;

/**
 * 小视频
 */
public class ShortVideo implements Serializable {
	private static final long serialVersionUID = -2316093347705592734L;
	public String id;
	public String url;
	public String image;
	public String desc;
	public String type;
	public String time;
}
