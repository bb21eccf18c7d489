/*
 * Groups four public serializable lists, three of SpecialInfo and one of search strings, each null
 * until assigned.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecialInfoList implements Serializable {
	private static final long serialVersionUID = -1385127257751523632L;
	public ArrayList<SpecialInfo> channelList;
	public ArrayList<SpecialInfo> movietypelist;
	public ArrayList<String> searchlist;
	public ArrayList<SpecialInfo> typelist;
}
